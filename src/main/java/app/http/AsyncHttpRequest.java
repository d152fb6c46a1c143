package app.http;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * The pool's unit of work: runs a RequestTask and can be cancelled or removed from the queue.
 */
public class AsyncHttpRequest extends FutureTask<Object> {

    public AsyncHttpRequest(OkHttpClient client, ArrayList<RequestParam> params, RequestConfig config, ResponseHandler dispatcher) {
        // RequestTask runs as a Runnable with a null result, so get() only signals completion and
        // returns null.
        super(new RequestTask(client, params, config, dispatcher), null);
    }
}
