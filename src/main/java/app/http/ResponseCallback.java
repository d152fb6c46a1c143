/*
 * Receives the OkHttp result for a RequestTask and sends the task's dispatcher a success or
 * failure message followed by a finish message. In both cases the task's config headers are
 * cleared at the end.
 */
package app.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class ResponseCallback implements Callback {
    public final RequestTask task;

    public ResponseCallback(RequestTask requestTask) {
        this.task = requestTask;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        ResponseHandler responseHandler = this.task.dispatcher;
        if (responseHandler != null) {
            responseHandler.sendMessage(responseHandler.obtainMessage(ResponseHandler.MSG_FAILURE, new Object[]{exception, "请求失败"}));
            // Finish follows failure, so the handler sees the outcome before the end signal.
            this.task.dispatcher.sendFinish();
        }
        this.task.config.clearHeaders();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (this.task.dispatcher != null) {
            // The body is read only when someone is listening for it; string() reads the whole
            // body.
            String body = response.body().string();
            ResponseHandler responseHandler = this.task.dispatcher;
            // The status sent is the constant 200; it is not read from the response.
            responseHandler.sendMessage(responseHandler.obtainMessage(ResponseHandler.SUCCESS_MESSAGE, new Object[]{200, body}));
            this.task.dispatcher.sendFinish();
        }
        this.task.config.clearHeaders();
    }
}
