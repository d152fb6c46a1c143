/*
 * Click handler that opens the inquiry settings screen from the inquiry list through
 * BaseActivity.launchActivity, with the list activity as the starting context.
 */
package app.inquiry.chat;

import android.view.View;

import app.ui.base.BaseActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

public class InquiryOpenSettingClickListener implements View.OnClickListener {

    public final InquiryActivity activity;

    public InquiryOpenSettingClickListener(InquiryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.launchActivity(activity, InquirySettingActivity.class);
    }
}
