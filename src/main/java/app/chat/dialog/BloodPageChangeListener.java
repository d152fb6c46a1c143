/*
 * Keeps the blood detail screen's tab group in step with its pager by checking the radio button
 * that matches the selected page; scroll callbacks do nothing. It is the mirror of
 * BloodTabListener.
 */
package app.chat.dialog;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.blood.BloodDetailActivity;

public class BloodPageChangeListener implements ViewPager.OnPageChangeListener {
    public final BloodDetailActivity activity;

    public BloodPageChangeListener(BloodDetailActivity bloodDetailActivity) {
        this.activity = bloodDetailActivity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 map to tabs; any other position leaves the checked button unchanged.
        if (position == 0) {
            activity.tabGroup.check(R.id.rbBlood);
        } else if (position == 1) {
            activity.tabGroup.check(R.id.rbDiet);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
