/*
 * Keeps the main accompany screen in step with its ViewPager. When a page is selected, the
 * activity's shared recyclerView, emptyView, refreshLayout and adapter fields are pointed at that
 * page's views. The matching radio tab is then checked and the page's list is reloaded. Other
 * listeners read these fields, so they act on the page that was just selected.
 */
package app.accompany;

import android.view.View;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 陪诊预约界面主界面分页变化事件监听器
 */
public class AccompanyPageChangeListener implements ViewPager.OnPageChangeListener {
    public final AccompanyActivity activity;

    public AccompanyPageChangeListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        View view = activity.pageViews.get(position);
        activity.recyclerView = view.findViewById(R.id.rvList);
        activity.emptyView = view.findViewById(R.id.tvMessageNull);
        activity.refreshLayout = view.findViewById(R.id.refreshLayout);
        activity.adapter = activity.adapters.get(position);
        // Clearing first keeps the previous contents from showing while the reload runs; the
        // reload gets position - 1, so page 0 gives -1.
        activity.adapter.clearItems();
        ((RadioButton) activity.menuGroup.getChildAt(position)).toggle();
        activity.loadAppointList(position - 1, true, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
