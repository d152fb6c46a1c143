/*
 * View click handler that forwards a tap to the settings activity's onBackPressed, so the
 * on-screen back control takes the system back key's path.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

public class InquirySettingBackClickListener implements View.OnClickListener {
    public final InquirySettingActivity activity;

    public InquirySettingBackClickListener(InquirySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
