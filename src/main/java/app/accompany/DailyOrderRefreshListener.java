/*
 * Pull-to-refresh handler for the daily order list; it reloads the orders for
 * activity.selectedDate with both flags false and leaves the selected date unchanged.
 */
package app.accompany;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

/**
 * 日表刷新事件监听器
 */
public class DailyOrderRefreshListener implements OnRefreshListener {
    public final DailyOrderActivity activity;

    public DailyOrderRefreshListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.loadOrders(activity.selectedDate, false, false);
    }
}
