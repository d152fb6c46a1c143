/*
 * Opens the mother's detail screen, passing the activity's interpretDetail, which
 * PlayReportCallback fills from the report response.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.MomDetailActivity;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

public class PlayMomDetailClick implements View.OnClickListener {

    public final PlayReportActivity activity;

    public PlayMomDetailClick(PlayReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MomDetailActivity.launch(activity, activity.interpretDetail);
    }
}
