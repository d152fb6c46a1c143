/*
 * Chooses what a withdraw tap does from the activity's state. With cash_switch off, it only shows
 * cashSwitchOffTips. With cash_switch on and needCompleteId set, a tips dialog offers to open
 * SendIDCardActivity. Otherwise it starts WithdrawActivity with the minimum, maximum and available
 * amounts.
 */
package app.income;

import android.content.DialogInterface;
import android.view.View;

import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;
import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;
import com.dornezo.yunyutong.doctor.ui.income.WithdrawActivity;

/**
 * 提现按钮点击监听器
 */
public class WithdrawClickListener implements View.OnClickListener {

    public final IncomeActivity activity;

    public WithdrawClickListener(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cash_switch) {
            if (activity.needCompleteId) {
                DialogUtils.showTipsDialog(activity, activity.getString(R.string.complete_info_tips), activity.getString(R.string.go_complete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the ID card screen with OP_COMPLETE_ID_CODE so the activity can
                        // recognise its result, then closes the dialog.
                        BaseActivity.launchForResult(activity, SendIDCardActivity.class, activity.OP_COMPLETE_ID_CODE);
                        dialog.cancel();
                    }
                }, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and leaves needCompleteId unchanged.
                        dialog.cancel();
                    }
                });
            } else {
                // OP_WITHDRAW_CODE tags the withdraw screen's result when it comes back to the
                // activity.
                WithdrawActivity.startWithdrawForResult(activity, activity.minCashMoney, activity.maxCashMoney, activity.canCashMoney, activity.OP_WITHDRAW_CODE);
            }
        } else {
            DialogUtils.showKnowDialog(activity, activity.cashSwitchOffTips);
        }
    }
}
