/*
 * Opens the guide screen for the current chat when a guide bubble is tapped, using the fragment's
 * context and orderId reached through the adapter's ChatFragmentHost.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.ChatFragmentHost;
import com.dornezo.yunyutong.doctor.ui.blood.GuideTodayActivity;

public class GuideClickListener implements View.OnClickListener {

    public final ChatAdapter adapter;

    public GuideClickListener(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ChatFragmentHost host = (ChatFragmentHost) adapter.listener;
        // For an inquiry chat orderId holds the inquiry id.
        GuideTodayActivity.startWithOrderId(host.fragment.getContext(), host.fragment.orderId);
    }
}
