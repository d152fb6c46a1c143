/*
 * Pull-to-refresh handler for the main accompany list; it reloads the current page with the first
 * argument set to the page index minus one, so page 1 gives 0. Both flags are false here.
 */
package app.accompany;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 陪诊预约刷新事件监听器
 */
public class AccompanyRefreshListener implements OnRefreshListener {
    public final AccompanyActivity activity;

    public AccompanyRefreshListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.loadAppointList(activity.viewPager.getCurrentItem() - 1, false, false);
    }
}
