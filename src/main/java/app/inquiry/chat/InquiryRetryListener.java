package app.inquiry.chat;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

/**
 * "Retry" button of a dialog: it closes the dialog and saves again through retrySave.
 */
public class InquiryRetryListener implements DialogInterface.OnClickListener {
    public final InquirySettingActivity activity;

    public InquiryRetryListener(InquirySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        InquirySettingActivity.retrySave(activity);
    }
}
