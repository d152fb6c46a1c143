/*
 * Finishes VersionHistoryActivity when its back view is tapped; no result is set and no load is
 * touched here.
 */
package app.ui.setting.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.setting.VersionHistoryActivity;

public class VersionHistoryBackListener implements View.OnClickListener {
    public final VersionHistoryActivity activity;

    public VersionHistoryBackListener(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
