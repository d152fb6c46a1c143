/*
 * Makes the selected pager page the active one on the settings screen: it repoints the activity's
 * adapter and list views to that page, syncs the state radio group and currentState, then loads
 * that state's templates.
 */
package d.j.a.a.g.temp;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final TempSettingActivity activity;

    public TabPageChangeListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // adapters and pageViews are both indexed by page position; the page's old items are
        // cleared before the reload.
        activity.adapter = activity.adapters.get(position);
        activity.adapter.clearItems();
        View view = activity.pageViews.get(position);
        activity.recyclerView = view.findViewById(R.id.rvTempList);
        activity.emptyView = view.findViewById(R.id.tvTempNull);
        activity.addTempView = view.findViewById(R.id.tvAddTemp);
        activity.refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pages 0 to 3 map to states 0 to 3; any other position keeps the previous currentState.
        if (position == 0) {
            activity.stateGroup.check(R.id.rbTempNormal);
            activity.currentState = 0;
        } else if (position == 1) {
            activity.stateGroup.check(R.id.rbTempSuspect);
            activity.currentState = 1;
        } else if (position == 2) {
            activity.stateGroup.check(R.id.rbTempException);
            activity.currentState = 2;
        } else if (position == 3) {
            activity.stateGroup.check(R.id.rbTempUnInterpretable);
            activity.currentState = 3;
        }
        // Runs last so the load and its callbacks use the views and adapter just set above.
        activity.loadTemplates(activity.currentState, true, false);
    }
}
