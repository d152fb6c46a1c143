/*
 * Handles taps on an incoming message's avatar by passing them to the chat fragment's history
 * listener through the adapter's host; nothing happens when that listener is null.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.ChatFragmentHost;

public class ChatTipClickListener implements View.OnClickListener {

    public final ChatAdapter adapter;

    public ChatTipClickListener(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ChatFragmentHost host = (ChatFragmentHost) adapter.listener;
        ChatFragment.HistoryListener historyListener= host.fragment.listener;
        if (historyListener != null) {
            historyListener.onAvatarClick();
        }
    }
}
