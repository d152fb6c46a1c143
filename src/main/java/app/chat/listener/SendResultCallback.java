package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.e_2;

/**
 * On refresh it reloads templates with an empty query. The two flags are passed as false, true,
 * the reverse of the send button.
 */
public class SendResultCallback implements e_2 {
    public final ChatFragment fragment;

    public SendResultCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(f_2 refreshLayout) {
        ChatFragment.loadTemplates(fragment, "", false, true);
    }
}
