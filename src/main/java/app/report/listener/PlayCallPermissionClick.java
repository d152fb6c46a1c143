/*
 * Places a phone call from the report screen only when the CALL_PHONE check succeeds.
 */
package app.report.listener;

import android.Manifest;
import android.view.View;

import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

import app.util.DisplayUtils;

public class PlayCallPermissionClick implements View.OnClickListener {
    public final PlayReportActivity activity;

    public PlayCallPermissionClick(PlayReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // checkPermissions receives the permission together with REQ_CALL_PHONE. When it returns
        // false, this click does nothing more.
        if (DisplayUtils.checkPermissions(activity,
                new String[]{Manifest.permission.CALL_PHONE}, PlayReportActivity.REQ_CALL_PHONE)) {
            PlayReportActivity.callPhone(activity);
        }
    }
}
