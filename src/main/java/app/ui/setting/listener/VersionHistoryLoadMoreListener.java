/*
 * Bridges the refresh layout's load-more gesture to VersionHistoryActivity.startLoad, passing
 * false and then true. The refresh listener makes the same call with false and false, so the last
 * flag is what tells the two apart.
 */
package app.ui.setting.listener;

import com.dornezo.yunyutong.doctor.ui.setting.VersionHistoryActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class VersionHistoryLoadMoreListener implements OnLoadMoreListener {
    public final VersionHistoryActivity activity;

    public VersionHistoryLoadMoreListener(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        VersionHistoryActivity.startLoad(this.activity, false, true);
    }
}
