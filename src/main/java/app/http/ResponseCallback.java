package app.http;

import f.e0;

import java.io.IOException;

/**
 * Request callback. Both outcomes notify the task's dispatcher, if there is one, and then always
 * clear the headers on the task's RequestConfig.
 */
public class ResponseCallback implements f.f_2 {
    public final RequestTask task;

    public ResponseCallback(RequestTask requestTask) {
        this.task = requestTask;
    }

    @Override
    public void onFailure(f.e_2 call, IOException exception) {
        ResponseHandler responseHandler = this.task.dispatcher;
        if (responseHandler != null) {
            responseHandler.deliver(responseHandler.buildMessage(1, new Object[]{exception, "请求失败"}));
            this.task.dispatcher.finish();
        }
        this.task.callback.clearHeaders();
    }

    @Override
    public void onResponse(f.e_2 call, e0 response) throws IOException {
        if (this.task.dispatcher != null) {
            String body = response.g.A();
            ResponseHandler responseHandler = this.task.dispatcher;
            // Success is delivered as message code 0 carrying a fixed 200 and the body text.
            // Failures use code 1.
            responseHandler.deliver(responseHandler.buildMessage(0, new Object[]{200, body}));
            this.task.dispatcher.finish();
        }
        this.task.callback.clearHeaders();
    }
}
