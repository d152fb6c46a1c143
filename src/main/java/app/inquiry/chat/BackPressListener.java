/*
 * Click listener that sends each click on the bound view to the settings activity's back handling,
 * so the click acts like the system Back key.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.PkgServiceSettingActivity;

public class BackPressListener implements View.OnClickListener {

    public final PkgServiceSettingActivity activity;

    public BackPressListener(PkgServiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
