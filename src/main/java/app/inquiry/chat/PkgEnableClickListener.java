/*
 * Click listener that asks the package settings activity to update the package service with true,
 * the opposite of the false sent when the package switch is turned off.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.PkgServiceSettingActivity;

public class PkgEnableClickListener implements View.OnClickListener {
    public final PkgServiceSettingActivity activity;

    public PkgEnableClickListener(PkgServiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PkgServiceSettingActivity.updatePackageService(activity, true);
    }
}
