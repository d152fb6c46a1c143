/*
 * Keeps the pager in step with the radio tabs. Checking rbIncome shows page 0, and any other
 * checked id shows page 1.
 */
package app.income;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;

/**
 * 记录/提现 切换监听器
 */
public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final IncomeActivity activity;

    public TabCheckListener(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only two pages exist, so any id other than rbIncome is treated as the withdraw tab.
        if (checkedId == R.id.rbIncome) {
            activity.vpRecord.setCurrentItem(0);
        } else {
            activity.vpRecord.setCurrentItem(1);
        }
    }
}
