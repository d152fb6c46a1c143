/*
 * Cancels the given dialog on click; the fragment argument is accepted but not stored, so only the
 * dialog reference is kept.
 */
package app.chat.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import app.ui.dialog.ViewDialog;

public class DismissClickListener implements View.OnClickListener {
    public final ViewDialog dialog;

    public DismissClickListener(ChatFragment fragmentHolder, ViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
