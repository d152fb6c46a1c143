/*
 * Pull-to-refresh hook for the version history list. It calls VersionHistoryActivity.startLoad
 * with both flags false, while the load-more listener differs only by passing true as the last
 * flag.
 */
package app.ui.setting.listener;

import com.dornezo.yunyutong.doctor.ui.setting.VersionHistoryActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class VersionHistoryRefreshListener implements OnRefreshListener {
    public final VersionHistoryActivity activity;

    public VersionHistoryRefreshListener(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        VersionHistoryActivity.startLoad(this.activity, false, false);
    }
}
