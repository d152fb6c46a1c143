/*
 * Empties the withdraw amount field, so a following withdraw click finds unparsable text and shows
 * the limits.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.WithdrawActivity;

public class ClearAmountClickListener implements View.OnClickListener {
    public final WithdrawActivity activity;

    public ClearAmountClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.etPrice.setText("");
    }
}
