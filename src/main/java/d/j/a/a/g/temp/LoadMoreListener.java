package d.j.a.a.g.temp;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;
import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.g_2;

public class LoadMoreListener implements g_2 {
    public final TempSettingActivity activity;

    public LoadMoreListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(f_2 refreshLayout) {
        // Appends the next page for the current state.
        activity.loadTemplates(activity.state, false, false);
    }
}
