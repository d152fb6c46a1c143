/*
 * Runs one request off the caller's thread. It reports progress, failure and finish to the
 * ResponseHandler as messages. The request itself goes to SharedHelpers.postJson together with a
 * ResponseCallback that points back to this task. Whatever the outcome, the config's headers are
 * cleared afterwards.
 */
package app.http;

import b.b.k.SharedHelpers;

import okhttp3.OkHttpClient;

import java.util.ArrayList;

public class RequestTask implements Runnable {

    public OkHttpClient client;

    public ArrayList<RequestParam> params;

    public RequestConfig config;

    public ResponseHandler dispatcher;

    public RequestTask(OkHttpClient client, ArrayList<RequestParam> params, RequestConfig config, ResponseHandler dispatcher) {
        this.client = client;
        this.params = params;
        this.config = config;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        ResponseHandler responseHandler = this.dispatcher;
        if (responseHandler != null) {
            // Message code 2 is sent before the request is handed off.
            responseHandler.sendMessage(responseHandler.obtainMessage(2, null));
        }
        try {
            SharedHelpers.postJson(null, client, params, config, new ResponseCallback(this));
        } catch (Exception e) {
            ResponseHandler responseHandler2 = this.dispatcher;
            if (responseHandler2 != null) {
                responseHandler2.sendMessage(responseHandler2.obtainMessage(ResponseHandler.MSG_FAILURE, new Object[]{e, "请求失败"}));
                this.dispatcher.sendFinish();
            }
            // This runs even when there is no dispatcher, so headers never carry over to the next
            // request.
            this.config.clearHeaders();
        }
    }
}
