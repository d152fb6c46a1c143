/*
 * Pull-to-refresh listener. It reloads reports with the flags false, false and then calls
 * loadAlreadyDealCount, so each pull updates both the list and that count.
 */
package d.j.a.a.g.guard;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class RefreshListener implements OnRefreshListener {
    public final GuardManagerActivity activity;

    public RefreshListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        GuardManagerActivity.reloadReports(activity, false, false);
        activity.loadAlreadyDealCount();
    }
}
