/*
 * On pull-down, reloads both the summary and the records of the current vpRecord page.
 */
package app.income;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;

/**
 * 下拉刷新监听器
 */
public class IncomeRefreshListener implements OnRefreshListener {

    public final IncomeActivity activity;

    public IncomeRefreshListener(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Set to 2 before the loads start, to match the two requests this method makes.
        activity.reqCount = 2;
        activity.loadSummary();
        activity.loadRecords(activity.vpRecord.getCurrentItem(), false, false);
    }
}
