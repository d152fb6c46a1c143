/*
 * Shows the doctor picker, but first loads the doctor list when none is cached.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;

public class InterpretFetchClick implements View.OnClickListener {

    public final InterpretActivity activity;

    public InterpretFetchClick(InterpretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With an empty doctors list, loadDoctorList(true) runs instead of opening a picker with
        // nothing in it.
        if (activity.doctors.size() == 0) {
            activity.loadDoctorList(true);
        } else {
            InterpretActivity.showDoctorPicker(activity);
        }
    }
}
