/*
 * Reacts to the package-service switch. Turning it on only shows the package list and the confirm
 * button. Turning it off hides both and at once sends the update with false, with no need to
 * confirm.
 */
package app.inquiry.chat;

import android.view.View;
import android.widget.CompoundButton;

import com.dornezo.yunyutong.doctor.ui.inquiry.PkgServiceSettingActivity;

public class PkgSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PkgServiceSettingActivity activity;

    public PkgSwitchListener(PkgServiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.packageList.setVisibility(View.VISIBLE);
            activity.confirmButton.setVisibility(View.VISIBLE);
        } else {
            activity.packageList.setVisibility(View.GONE);
            activity.confirmButton.setVisibility(View.GONE);
            PkgServiceSettingActivity.updatePackageService(activity, false);
        }
    }
}
