/*
 * Asks for confirmation before an interpretation reply is sent. A click opens a tips dialog, and
 * only its confirm button calls InterpretActivity.submitReply, while cancel just closes the
 * dialog.
 */
package app.report.listener;

import android.content.DialogInterface;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;

import app.ui.dialog.DialogUtils;

public class InterpretConfirmClick implements View.OnClickListener {

    public final InterpretActivity activity;

    public InterpretConfirmClick(InterpretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each button label is passed next to its own listener, with the confirm pair before the
        // cancel pair.
        DialogUtils.showBaseDialog(activity, activity.getString(R.string.tips),
                activity.getString(R.string.confirm_reply_tips),
                activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, and only then is the reply submitted for
                        // this activity.
                        dialog.dismiss();
                        InterpretActivity.submitReply(activity);
                    }
                }, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
