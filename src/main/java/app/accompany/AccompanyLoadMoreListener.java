package app.accompany;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.e_2;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 陪诊预约加载更多事件监听器
 */
public class AccompanyLoadMoreListener implements e_2 {
    public final AccompanyActivity activity;

    public AccompanyLoadMoreListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f_2 refreshLayout) {
        activity.loadAppointList(activity.viewPager.getCurrentItem() - 1, false, true);
    }
}
