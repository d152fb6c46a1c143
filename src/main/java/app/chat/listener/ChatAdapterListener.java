/*
 * Keeps the chat fragment as the template adapter's callback; the shown class body adds no
 * behaviour of its own.
 */
package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import app.chat.dialog.TempAdapter;

public class ChatAdapterListener implements TempAdapter.TempCallback {
    public final ChatFragment fragment;

    public ChatAdapterListener(ChatFragment fragment) {
        this.fragment = fragment;
    }
}
