/*
 * Handles the row actions on the daily order screen. The detail page opens with request code 3001
 * and the booking page with 3002. When a service starts, the whole list for the selected date is
 * reloaded instead of removing a single row, using the same flags as the date picker and the
 * next-day button.
 */
package app.accompany;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

/**
 * 表单中条目点击事件监听器
 */
public class DailyOrderActionListener implements OrderListAdapter.OnOrderActionListener {
    public final DailyOrderActivity activity;

    public DailyOrderActionListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrderDetailClick(int index) {
        DailyOrderActivity.getDetailRequestCode();
        AccompanyDetailActivity.start(activity, index, 3001);
    }

    // 点击协助预约点击事件
    @Override
    public void onHelpReservationClick(AccompanyRecord model) {
        DailyOrderActivity.getAppointmentRequestCode();
        AppointmentActivity.start(activity, model, 3002);
    }

    // 服务启动时的回调
    @Override
    public void onServiceStarted(int position) {
        // Because the list is reloaded, the started order's new state comes from the server rather
        // than from a local edit.
        activity.loadOrders(activity.selectedDate, true, false);
    }
}
