/*
 * Closes the version detail screen when the bound view is tapped, by finishing
 * VersionDetailActivity directly.
 */
package app.ui.setting.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.setting.VersionDetailActivity;

public class VersionDetailBackListener implements View.OnClickListener {
    public final VersionDetailActivity activity;

    public VersionDetailBackListener(VersionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
