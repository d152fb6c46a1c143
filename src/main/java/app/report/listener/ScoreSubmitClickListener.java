/*
 * Handles the score submit tap: with no doctors loaded yet it asks ScoreActivity to load the
 * doctor list, passing true, and otherwise it shows the doctor picker at once.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;

public class ScoreSubmitClickListener implements View.OnClickListener {
    public final ScoreActivity activity;

    public ScoreSubmitClickListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.doctors.size() == 0) {
            this.activity.loadDoctorList(true);
        } else {
            ScoreActivity.showDoctorPicker(this.activity);
        }
    }
}
