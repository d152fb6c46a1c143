/*
 * Save button handler on the picture inquiry settings screen. It calls updateTextInquiry with
 * true, while turning the switch off calls it with false.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.PicInquirySettingActivity;

public class PicInquirySettingSaveClickListener implements View.OnClickListener {

    public final PicInquirySettingActivity activity;

    public PicInquirySettingSaveClickListener(PicInquirySettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        PicInquirySettingActivity.updateTextInquiry(activity, true);
    }
}
