/*
 * Moves the blood detail pager when a tab button is checked: the blood tab shows page 0 and the
 * diet tab page 1. Any other id does nothing.
 */
package app.chat.dialog;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.blood.BloodDetailActivity;

public class BloodTabListener implements RadioGroup.OnCheckedChangeListener {
    public final BloodDetailActivity activity;

    public BloodTabListener(BloodDetailActivity bloodDetailActivity) {
        this.activity = bloodDetailActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rbBlood) {
            activity.viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rbDiet) {
            activity.viewPager.setCurrentItem(1);
        }
    }
}
