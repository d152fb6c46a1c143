/*
 * Cancels the dialog whose button was clicked, with no other effect on the screen.
 */
package app.accompany;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(AccompanyDetailActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
