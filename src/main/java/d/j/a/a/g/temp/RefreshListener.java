package d.j.a.a.g.temp;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;
import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.e_2;

public class RefreshListener implements e_2 {
    public final TempSettingActivity activity;

    public RefreshListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f_2 refreshLayout) {
        // Reloads the current state from the start, driven by the pull gesture.
        activity.loadTemplates(activity.state, false, true);
    }
}
