package d.j.a.a.g.temp;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class LoadMoreListener implements OnLoadMoreListener {
    public final TempSettingActivity activity;

    public LoadMoreListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Appends the next page for the current state, driven by the load-more gesture.
        activity.loadTemplates(activity.currentState, false, true);
    }
}
