/*
 * Opens the picture screen with two share images whose addresses end in the userId of
 * UserSession.getInstance() followed by .png. The first uses the doctor share path and the second
 * the hospital share path, and each is built with a different TextHelper call.
 */
package app.inquiry.chat;

import android.view.View;

import d.j.a.a.session.UserSession;
import app.util.text.TextHelper;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.PicActivity;

public class ShareClickListener implements View.OnClickListener {

    public final InquirySettingActivity activity;

    public ShareClickListener(InquirySettingActivity inquirySettingActivity) {
        this.activity = inquirySettingActivity;
    }
    @Override
    public void onClick(View v) {
        PicActivity.startPic(activity, TextHelper.appendTwoStrings(TextHelper.newBuilder("https://clinic.example/service-web/doctor/my/doctor/share/"), UserSession.getInstance().userId, ".png"), TextHelper.newBuilder("https://clinic.example/service-web/doctor/my/hospital/share/").append(UserSession.getInstance().userId).append(".png").toString());
    }
}
