/*
 * Click handler that gives a view the behaviour of the back key on the picture inquiry settings
 * screen by calling its onBackPressed.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.PicInquirySettingActivity;

public class PicInquirySettingBackClickListener implements View.OnClickListener {

    public final PicInquirySettingActivity activity;

    public PicInquirySettingBackClickListener(PicInquirySettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
