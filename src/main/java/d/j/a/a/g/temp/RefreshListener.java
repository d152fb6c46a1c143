/*
 * Reloads the current state's templates on pull-to-refresh, using the same loadTemplates call as
 * the load-more listener except that its last flag is false.
 */
package d.j.a.a.g.temp;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RefreshListener implements OnRefreshListener {
    public final TempSettingActivity activity;

    public RefreshListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.loadTemplates(activity.currentState, false, false);
    }
}
