/*
 * Opens MessageTempActivity's editor with null in place of a template, passing the fragment's
 * saveTemplateUrl and request code 2504 from the fragment's activity.
 */
package app.chat.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity;

public class MessageTempClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public MessageTempClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MessageTempActivity.startEdit(fragment.getActivity(), null, fragment.saveTemplateUrl, 2504);
    }
}
