package app.accompany;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.g_2;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

/**
 * 日表刷新事件监听器
 */
public class DailyOrderRefreshListener implements g_2 {
    public final DailyOrderActivity activity;

    public DailyOrderRefreshListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(f_2 refreshLayout) {
        activity.loadOrders(activity.selectedDate, false, false);
    }
}
