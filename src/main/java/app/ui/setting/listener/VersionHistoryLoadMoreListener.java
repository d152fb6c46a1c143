package app.ui.setting.listener;

import com.dornezo.yunyutong.doctor.ui.setting.VersionHistoryActivity;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.e_2;

/**
 * Loading more fetches the next page, with the second flag set to true.
 */
public class VersionHistoryLoadMoreListener implements e_2 {
    public final VersionHistoryActivity activity;

    public VersionHistoryLoadMoreListener(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f_2 refreshLayout) {
        VersionHistoryActivity.refresh(this.activity, false, true);
    }
}
