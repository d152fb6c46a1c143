/*
 * Closes the fragment's template dialog with cancel() rather than dismiss(), so any cancel
 * listener on that dialog also runs.
 */
package app.chat.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

public class CancelButtonListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public CancelButtonListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tempDialog.cancel();
    }
}
