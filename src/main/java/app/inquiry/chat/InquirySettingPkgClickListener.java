/*
 * Opens the package service settings screen for a result. It passes the settings activity's
 * current package switch state, its service list and pkgRequestCode, the request code for that
 * result.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.PkgServiceSettingActivity;

public class InquirySettingPkgClickListener implements View.OnClickListener {
    public final InquirySettingActivity activity;

    public InquirySettingPkgClickListener(InquirySettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        PkgServiceSettingActivity.startForResult(activity, activity.pkgSwitch, activity.pkgServices, activity.pkgRequestCode);
    }
}
