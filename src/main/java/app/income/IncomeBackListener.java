/*
 * Passes a click on the income screen's back control to the activity's onBackPressed, so it acts
 * like the system back key.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;

/**
 * 返回键监听器
 */
public class IncomeBackListener implements View.OnClickListener {

    public final IncomeActivity activity;

    public IncomeBackListener(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
