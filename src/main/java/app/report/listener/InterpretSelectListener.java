/*
 * Records which doctor was picked from a bottom-sheet list on InterpretActivity and shows that
 * doctor's label.
 */
package app.report.listener;

import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;

import app.ui.dialog.ListBottomSheetDialog;

public class InterpretSelectListener implements ListBottomSheetDialog.OnItemSelectListener {
    public final InterpretActivity activity;

    public InterpretSelectListener(InterpretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        // index is a position in activity.doctors, so that list must not change between building
        // the sheet and the pick.
        activity.selectedDoctorIndex = index;
        activity.doctorNameView.setText(activity.doctors.get(index).label);
    }
}
