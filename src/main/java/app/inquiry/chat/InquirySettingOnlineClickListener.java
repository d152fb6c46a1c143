/*
 * Click handler for the online switch on the inquiry settings screen; all the work is in the
 * static InquirySettingActivity.switchOnline, called with that activity.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

public class InquirySettingOnlineClickListener implements View.OnClickListener {
    public final InquirySettingActivity activity;

    public InquirySettingOnlineClickListener(InquirySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InquirySettingActivity.switchOnline(activity);
    }
}
