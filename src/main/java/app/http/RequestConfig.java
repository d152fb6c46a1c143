package app.http;

import java.util.ArrayList;

public class RequestConfig {


    public String tag;
    public String label;
    public ArrayList<RequestParam> headers;

    public RequestConfig(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }

    /**
     * Also drops the list reference, so later calls see null and do nothing.
     */
    public void clearHeaders() {
        if (headers != null) {
            headers.clear();
            headers = null;
        }
    }

}
