/*
 * Closes the report playback screen by finishing the activity it was built with when the attached
 * view is clicked.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

public class PlayBackListener implements View.OnClickListener {
    public final PlayReportActivity activity;

    public PlayBackListener(PlayReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
