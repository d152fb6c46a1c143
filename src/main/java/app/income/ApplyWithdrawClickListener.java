/*
 * Validates the amount typed on the withdraw screen and, if it passes, asks for confirmation
 * before handing it to WithdrawActivity.submitWithdraw. It reads the entered text and the
 * activity's minWithdraw, maxWithdraw and canWithdraw fields. The amount sent is the one parsed at
 * click time, captured by the confirm button's listener.
 */
package app.income;

import android.content.DialogInterface;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.WithdrawActivity;

import app.ui.dialog.DialogUtils;

public class ApplyWithdrawClickListener implements View.OnClickListener {
    public final WithdrawActivity activity;

    public ApplyWithdrawClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty or non-numeric amount shows the limits instead.
        final float amount;
        try {
            amount = Float.parseFloat(activity.etPrice.getText().toString());
        } catch (NumberFormatException e) {
            DialogUtils.showKnowDialog(activity, activity.getString(R.string.withdraw_limit_tips, activity.minWithdraw + "", activity.maxWithdraw + ""));
            return;
        }
        // Balance is checked before the maximum. With canWithdraw 80 and maxWithdraw 100, an
        // amount of 90 reports insufficient balance. With canWithdraw 200, an amount of 150
        // reports the maximum instead.
        if (amount > activity.canWithdraw) {
            DialogUtils.showKnowDialog(activity, activity.getString(R.string.your_balance_is_insufficient));
        } else if (amount > activity.maxWithdraw) {
            DialogUtils.showKnowDialog(activity, activity.getString(R.string.withdraw_max_tips, activity.maxWithdraw));
        }else{
            DialogUtils.showBaseDialog(activity, activity.getString(R.string.tips), activity.getString(R.string.withdraw_confirm_tips, amount+""), activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Submission runs only from the confirm button; the cancel button just closes
                    // the dialog.
                    WithdrawActivity.submitWithdraw(activity, amount);
                    dialog.cancel();
                }
            }, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
    }
}
