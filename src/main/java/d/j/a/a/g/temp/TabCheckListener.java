/*
 * Moves the pager to the page whose index equals the checked radio button's child position,
 * ignoring checkedId; checking the third child, for example, selects page 2.
 */
package d.j.a.a.g.temp;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final TempSettingActivity activity;

    public TabCheckListener(TempSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the group must be a RadioButton, or this cast throws.
            RadioButton radio = (RadioButton) group.getChildAt(i);
            if (radio.isChecked()) {
                activity.viewPager.setCurrentItem(i);
            }
        }
    }
}
