/*
 * Delivers HTTP results to onSuccess and onFailure in one of two ways. With a looper, it goes
 * through an Android Handler on the looper given to the constructor; with a null looper, it runs
 * synchronously on the calling thread. Each message carries an Object array: on success index 1
 * holds the body, and on failure index 0 holds the error and index 1 the text.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseHandler {

    public Handler handler;

    public final static int SUCCESS_MESSAGE = 0;

    final static int MSG_FAILURE = 1;


    protected final static int MSG_FINISH = 3;


    private class HttpHandler extends Handler {
        HttpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            ResponseHandler.this.dispatchMessage(message);
        }
    }

    public ResponseHandler(Looper looper) {
        if (looper != null) {
            handler = new HttpHandler(looper);
        }
    }

    public void dispatchMessage(Message message) {
        Object[] responses;
        // MSG_FINISH and any other code match no case, so the message sendFinish sends does
        // nothing here.
        switch (message.what) {
            case SUCCESS_MESSAGE:
                responses = (Object[]) message.obj;
                onSuccess((String) responses[1]);
                break;
            case MSG_FAILURE:
                responses = (Object[]) message.obj;
                onFailure((Throwable) responses[0], (String) responses[1]);
                break;
        }
    }

    public Message obtainMessage(int responseMessage, Object response) {
        Message msg;
        if (this.handler != null) {
            msg = this.handler.obtainMessage(responseMessage, response);
        } else {
            msg = new Message();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }

    public void sendFinish() {
        sendMessage(obtainMessage(MSG_FINISH, null));
    }

    public void sendMessage(Message msg) {
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        } else {
            dispatchMessage(msg);
        }
    }


    /**
     * throw null raises a NullPointerException, so a subclass has to override both callbacks
     * before any result can reach it.
     */
    public void onFailure(Throwable error, String content) {
        throw null;
    }

    public void onSuccess(String content) {
        throw null;

    }


}
