/*
 * On pull-up, loads more records for the page currently shown in vpRecord.
 */
package app.income;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;

/**
 * 上拉加载监听器
 */
public class IncomeLoadMoreListener implements OnLoadMoreListener {

    public final IncomeActivity activity;

    public IncomeLoadMoreListener(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Sets reqCount to 1 to match the single load started here, while refresh sets 2 for its
        // two loads. The last flag is true only on this path.
        activity.reqCount = 1;
        activity.loadRecords(activity.vpRecord.getCurrentItem(), false, true);
    }
}
