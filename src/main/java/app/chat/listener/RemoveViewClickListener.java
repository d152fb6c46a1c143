/*
 * On click, opens the template editor with a new template holding the chat fragment's pending
 * text, the fragment's save URL and request code 2504. It then removes the fragment's floating
 * image from the given container.
 */
package app.chat.listener;

import android.view.View;
import android.view.ViewGroup;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.ChatFragmentHost;
import com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity;

import app.chat.model.MessageTempModel;

public class RemoveViewClickListener implements View.OnClickListener {
    public final ChatFragmentHost owner;
    public final ViewGroup container;

    public RemoveViewClickListener(ChatFragmentHost chatFragmentHost, ViewGroup viewsParent) {
        this.owner = chatFragmentHost;
        this.container = viewsParent;
    }

    @Override
    public void onClick(View view) {
        ChatFragment chat = owner.getChat();
        MessageTempModel template = new MessageTempModel();
        template.content = chat.pendingText;
        MessageTempActivity.startEdit(chat.getActivity(), template, chat.saveTemplateUrl, 2504);
        container.removeView(chat.floatingImage);
        // Clearing the field leaves the fragment with no reference to the detached view.
        chat.floatingImage = null;
    }
}
