/*
 * Closes the mother's detail screen by finishing the activity it was built with when the attached
 * view is clicked.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.MomDetailActivity;

public class MomBackListener implements View.OnClickListener {
    public final MomDetailActivity activity;

    public MomBackListener(MomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
