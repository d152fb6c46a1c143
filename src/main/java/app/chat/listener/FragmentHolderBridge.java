package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import d.k.a.a.b.e.c_2;

/**
 * Holds the fragment for the callback interface it implements.
 */
public class FragmentHolderBridge implements c_2 {
    public final ChatFragment fragment;

    public FragmentHolderBridge(ChatFragment fragment) {
        this.fragment = fragment;
    }
}
