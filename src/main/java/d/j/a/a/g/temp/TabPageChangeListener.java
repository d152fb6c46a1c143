package d.j.a.a.g.temp;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;
import com.dornezo.yunyutong.doctor.widget.ExRecyclerView;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final TempSettingActivity activity;

    public TabPageChangeListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void b(int state) {}

    /**
     * Rebinds the activity's current views to the selected page before loading, since callbacks
     * use these fields.
     */
    @Override
    public void c(int position) {
        activity.currentAdapter = activity.adapters.get(position);
        // The list is cleared first so the previous contents never show while loading.
        activity.currentAdapter.clearItems();
        View view = activity.pages.get(position);
        activity.recyclerView = (ExRecyclerView) view.findViewById(R.id.rvTempList);
        activity.tvTempNull = (TextView) view.findViewById(R.id.tvTempNull);
        activity.addButton = (TextView) view.findViewById(R.id.tvAddTemp);
        activity.refreshLayout = (d.i.a.b.d.a.f_2) view.findViewById(R.id.refreshLayout);
        // Page index maps directly to state 0–3; other indexes leave state unchanged.
        if (position == 0) {
            // Checking the radio also fires TabCheckListener, which sets the same page again.
            activity.stateGroup.check(R.id.rbTempNormal);
            activity.state = 0;
        } else if (position == 1) {
            activity.stateGroup.check(R.id.rbTempSuspect);
            activity.state = 1;
        } else if (position == 2) {
            activity.stateGroup.check(R.id.rbTempException);
            activity.state = 2;
        } else if (position == 3) {
            activity.stateGroup.check(R.id.rbTempUnInterpretable);
            activity.state = 3;
        }
        activity.loadTemplates(activity.state, true, false);
    }
}
