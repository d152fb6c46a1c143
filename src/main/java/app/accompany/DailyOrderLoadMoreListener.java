package app.accompany;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.e_2;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

/**
 * 日表加载更多事件监听器
 */
public class DailyOrderLoadMoreListener implements e_2 {
    public final DailyOrderActivity activity;

    public DailyOrderLoadMoreListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f_2 refreshLayout) {
        activity.loadOrders(activity.selectedDate, false, true);
    }
}
