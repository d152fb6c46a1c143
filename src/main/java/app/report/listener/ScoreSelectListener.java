/*
 * Stores the doctor picked from a bottom-sheet list as ScoreActivity's doctorPosition and shows
 * that doctor's label.
 */
package app.report.listener;

import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;

import app.ui.dialog.ListBottomSheetDialog;

public class ScoreSelectListener implements ListBottomSheetDialog.OnItemSelectListener {

    public final ScoreActivity activity;

    public ScoreSelectListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // position indexes activity.doctors, so that list must match the one the sheet was built
        // from.
        activity.doctorPosition = position;
        activity.doctorText.setText(activity.doctors.get(position).label);
    }
}
