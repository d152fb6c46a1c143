/*
 * Asks the user to confirm before a reply is sent from ScoreActivity. A two-button dialog is built
 * from string resources for the tip, confirm and cancel texts. Both buttons dismiss the dialog
 * first, and only the confirm button goes on to call ScoreActivity.submitReply.
 */
package app.report.listener;

import android.content.DialogInterface;
import android.view.View;

import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;

public class ConfirmReplyClickListener implements View.OnClickListener {
    public final ScoreActivity activity;

    public ConfirmReplyClickListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showBaseDialog(this.activity, this.activity.getString(R.string.tips), this.activity.getString(R.string.confirm_reply_tips), this.activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before submitReply is called, so it is already gone when
                // the submission starts.
                dialog.dismiss();
                ScoreActivity.submitReply(ConfirmReplyClickListener.this.activity);
            }
        }, this.activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
