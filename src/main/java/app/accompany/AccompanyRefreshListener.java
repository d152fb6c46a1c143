package app.accompany;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.g_2;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 陪诊预约刷新事件监听器
 */
public class AccompanyRefreshListener implements g_2 {
    public final AccompanyActivity activity;

    public AccompanyRefreshListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(f_2 refreshLayout) {
        activity.loadAppointList(activity.viewPager.getCurrentItem() - 1, false, false);
    }
}
