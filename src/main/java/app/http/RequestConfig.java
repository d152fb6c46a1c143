/*
 * Carries one request's URL, body and optional header list; clearHeaders empties that list and
 * drops the reference.
 */
package app.http;

import java.util.ArrayList;

public class RequestConfig {


    public String url;
    public String body;
    public ArrayList<RequestParam> headers;

    public RequestConfig(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public void clearHeaders() {
        if (headers != null) {
            headers.clear();
            headers = null;
        }
    }

}
