/*
 * Fills the amount field with the largest sum allowed right now, the smaller of maxWithdraw and
 * canWithdraw; with 500 and 320 it writes 320.0.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.WithdrawActivity;

public class MaxAmountClickListener implements View.OnClickListener {
    public final WithdrawActivity activity;

    public MaxAmountClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.etPrice.setText("" + Math.min(activity.maxWithdraw, activity.canWithdraw));
    }
}
