/*
 * A response handler whose success and failure callbacks both return at once; the fragment passed
 * in is not kept.
 */
package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import app.http.MainThreadResponseHandler;

public class ChatErrorCallback extends MainThreadResponseHandler {
    public ChatErrorCallback(ChatFragment fragment) {
    }

    @Override
    public void onFailure(Throwable errorTrace, String errorResponse) {

    }

    @Override
    public void onSuccess(String response) {
    }
}
