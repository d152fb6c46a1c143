/*
 * Closes the ViewDialog it was built with by calling cancel on it whenever the clicked view fires
 * on the ID card screen.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

import app.ui.dialog.ViewDialog;

public class CancelDialogClickListener implements View.OnClickListener {
    public final ViewDialog dialog;

    public CancelDialogClickListener(SendIDCardActivity activity, ViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
