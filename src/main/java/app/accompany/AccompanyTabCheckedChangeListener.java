/*
 * Moves the ViewPager to the tab the user checked. It scans the radio group's children and sets
 * the pager to the index of the checked one. The pager index is the child's position, so the group
 * must hold only RadioButtons, in the same order as the pages.
 */
package app.accompany;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 陪诊顶部选项卡切换监听器
 */
public class AccompanyTabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final AccompanyActivity activity;

    public AccompanyTabCheckedChangeListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (radioButton.isChecked()) {
                activity.viewPager.setCurrentItem(i);
            }
        }
    }
}
