/*
 * Load-more listener for the refresh layout. When the layout triggers a load-more, it calls
 * reloadReports with the flags false, true, unlike the filter listeners (true, false) and
 * pull-to-refresh (false, false).
 */
package d.j.a.a.g.guard;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class LoadMoreListener implements OnLoadMoreListener {
    public final GuardManagerActivity activity;

    public LoadMoreListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        GuardManagerActivity.reloadReports(activity, false, true);
    }
}
