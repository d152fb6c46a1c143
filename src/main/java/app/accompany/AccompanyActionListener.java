/*
 * Handles the three row actions that OrderListAdapter raises on the main accompany screen: opening
 * an order's detail page, opening the assisted-booking page, and reacting after a service has been
 * started. The detail page opens with request code 2001 and the booking page with 2002. After a
 * service starts, the row is removed only when the pager shows page 1. If that empties the list,
 * the empty view replaces the list and load-more is turned off.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;

/**
 * 陪诊主界面中条目点击事件监听器
 */
public class AccompanyActionListener implements OrderListAdapter.OnOrderActionListener {
    public final AccompanyActivity activity;
    public final OrderListAdapter adapter;

    public AccompanyActionListener(AccompanyActivity activity, OrderListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onOrderDetailClick(int index) {
        AccompanyActivity.getDetailRequestCode();
        AccompanyDetailActivity.start(activity, index, 2001);
    }

    // 点击协助预约点击事件
    @Override
    public void onHelpReservationClick(AccompanyRecord model) {
        AccompanyActivity.getAppointmentRequestCode();
        AppointmentActivity.start(activity, model, 2002);
    }

    // 服务启动时的回调
    @Override
    public void onServiceStarted(int position) {
        // On any other page the started row stays in the list unchanged.
        if (activity.viewPager.getCurrentItem() == 1) {
            adapter.removeItem(position);
            if (adapter.getItemCount() == 0) {
                activity.recyclerView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.refreshLayout.setEnableLoadMore(false);
            }
        }
    }
}
