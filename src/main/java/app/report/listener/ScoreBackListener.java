/*
 * Closes the score screen by finishing the activity it was built with when the attached view is
 * clicked.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;

public class ScoreBackListener implements View.OnClickListener {

    public final ScoreActivity activity;

    public ScoreBackListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
