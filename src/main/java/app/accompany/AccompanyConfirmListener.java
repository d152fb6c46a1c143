/*
 * Handles a confirming dialog button: it calls the detail activity's static finishOrder with the
 * stored activity, then cancels the dialog that was clicked.
 */
package app.accompany;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

public class AccompanyConfirmListener implements DialogInterface.OnClickListener {

    public final AccompanyDetailActivity activity;

    public AccompanyConfirmListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccompanyDetailActivity.finishOrder(this.activity);
        dialog.cancel();
    }
}
