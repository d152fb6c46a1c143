/*
 * Load-more handler for the daily order list; it asks for more orders of activity.selectedDate
 * with flags false and true. Refresh passes false and false, and a date change passes true and
 * false.
 */
package app.accompany;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

/**
 * 日表加载更多事件监听器
 */
public class DailyOrderLoadMoreListener implements OnLoadMoreListener {
    public final DailyOrderActivity activity;

    public DailyOrderLoadMoreListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.loadOrders(activity.selectedDate, false, true);
    }
}
