/*
 * An item click listener whose onItemClick does nothing, so list taps have no effect wherever it
 * is set.
 */
package app.income;

import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;

/**
 * 无操作项点击监听器
 */
public class NoOpItemClickListener implements BaseListAdapter.OnItemClickListener {

    public NoOpItemClickListener(IncomeActivity activity) {
    }

    @Override
    public void onItemClick(int position) {

    }
}
