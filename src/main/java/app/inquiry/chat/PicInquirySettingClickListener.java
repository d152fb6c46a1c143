/*
 * Opens the picture inquiry settings screen for a result. It passes the settings activity's
 * current picture switch state, its price and picRequestCode, the request code for that result.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.PicInquirySettingActivity;

public class PicInquirySettingClickListener implements View.OnClickListener {

    public final InquirySettingActivity activity;

    public PicInquirySettingClickListener(InquirySettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        PicInquirySettingActivity.startForResult(activity, activity.picSwitch, activity.picPrice, activity.picRequestCode);
    }
}
