package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import d.k.a.a.b.e.e_2;

/**
 * Implements the callback with no behavior; the fragment argument is ignored.
 */
public class NoopCallback implements e_2 {
    public NoopCallback(ChatFragment fragment) {
    }
}
