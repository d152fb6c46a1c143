/*
 * Runnable that hands one chat message to the fragment's UI handler: it wraps the message as obj
 * in a Message with what 2522 and sends it through the host's fragment.
 */
package app.chat.listener;

import android.os.Message;

import com.dornezo.yunyutong.doctor.ui.ChatFragmentHost;

import app.chat.model.ChatMessage;

public class MessageDispatchTask implements Runnable {
    public final ChatFragmentHost handler;
    public final ChatMessage message;

    public MessageDispatchTask(ChatFragmentHost handler, ChatMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        Message uiMessage = new Message();
        uiMessage.what = 2522;
        uiMessage.obj = message;
        handler.fragment.uiHandler.sendMessage(uiMessage);
    }
}
