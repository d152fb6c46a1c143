/*
 * Handles a choice in the doctor filter radio group. It stores the chosen button's tag as the
 * activity's doctorFilter, copies the button's label into doctorText, then reloads reports and
 * hides the dialog.
 */
package d.j.a.a.g.guard;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;

public class DoctorFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final GuardManagerActivity activity;

    public DoctorFilterListener(GuardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int childCount = activity.doctorGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = activity.doctorGroup.getChildAt(i);
            // Dividers in the group are plain Views, so the instanceof check skips them. Tags are
            // Integers set by DoctorListCallback: -1 for the first button and the doctor_id for
            // each other button. If no button matches, the filter and label keep their old values,
            // but the reload below still runs.
            if (child instanceof RadioButton && child.getId() == checkedId) {
                activity.doctorFilter = (Integer) child.getTag();
                activity.doctorText.setText(((RadioButton) child).getText());
                break;
            }
        }
        activity.loadReports(true, false);
        activity.hideDialog();
    }
}
