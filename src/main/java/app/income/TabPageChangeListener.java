/*
 * Keeps the income screen in step with the selected pager page. It checks the matching radio
 * button and points the activity's shared rvList, ivMessageNull and adapter at that page's views.
 * It then reloads that page's records. The scroll callbacks do nothing.
 */
package app.income;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.IncomeActivity;

/**
 * 记录/提现 切换页监听器
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    public final IncomeActivity activity;

    public TabPageChangeListener(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // RadioGroup.check does nothing for the id already checked, so this does not set off
        // another round with TabCheckListener.
        if (position == 0) {
            activity.rgRecord.check(R.id.rbIncome);
        } else {
            activity.rgRecord.check(R.id.rbWithdraw);
        }
        // views and adapters are indexed by page position, so each must hold an entry for every
        // page.
        View v = activity.views.get(position);
        activity.rvList = v.findViewById(R.id.rvList);
        activity.ivMessageNull = v.findViewById(R.id.ivMessageNull);
        activity.adapter = activity.adapters.get(position);
        // A single load is started, so reqCount is 1. The second argument is true only when
        // switching pages.
        activity.reqCount = 1;
        activity.loadRecords(position, true, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
