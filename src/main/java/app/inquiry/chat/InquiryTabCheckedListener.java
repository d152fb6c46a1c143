/*
 * Keeps the pager in step with the tab bar: when a button is checked, the pager moves to the page
 * at that button's position in the group.
 */
package app.inquiry.chat;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

public class InquiryTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final InquiryActivity activity;

    public InquiryTabCheckedListener(InquiryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The index comes from scanning the children, not from checkedId, so the buttons must be
        // in the same order as the pages.
        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(j);
            if (button.isChecked()) {
                activity.viewPager.setCurrentItem(j);
            }
        }
    }
}
