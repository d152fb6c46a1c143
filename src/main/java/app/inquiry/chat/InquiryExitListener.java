/*
 * Dialog button handler that cancels the dialog and then finishes the inquiry settings activity;
 * it does no other work before the screen closes.
 */
package app.inquiry.chat;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

public class InquiryExitListener implements DialogInterface.OnClickListener {
    public final InquirySettingActivity activity;

    public InquiryExitListener(InquirySettingActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
