package app.ui.setting.listener;

import com.dornezo.yunyutong.doctor.ui.setting.VersionHistoryActivity;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.g_2;

/**
 * Pull-to-refresh reloads the history with the second flag set to false, meaning not a load-more.
 */
public class VersionHistoryRefreshListener implements g_2 {
    public final VersionHistoryActivity activity;

    public VersionHistoryRefreshListener(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(f_2 refreshLayout) {
        VersionHistoryActivity.refresh(this.activity, false, false);
    }
}
