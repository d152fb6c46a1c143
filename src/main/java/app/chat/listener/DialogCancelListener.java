/*
 * Clears the fragment's tempDialogShown flag whenever the dialog it is registered on is cancelled,
 * whether by back press, an outside touch or a cancel() call.
 */
package app.chat.listener;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ChatFragment fragment;

    public DialogCancelListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.tempDialogShown = false;
    }
}
