/*
 * Asks the doctor to confirm ending an inquiry, and calls markInquiryDone on the chat activity
 * only when they confirm.
 */
package app.inquiry.chat;

import android.content.DialogInterface;
import android.view.View;

import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

public class InquiryFinishClickListener implements View.OnClickListener {
    public final InquiryChatActivity activity;

    public InquiryFinishClickListener(InquiryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The cancel button gets a null listener, so cancelling just closes the dialog and leaves
        // the inquiry open; markInquiryDone runs only from the confirm button.
        DialogUtils.showTipsDialog(activity, activity.getString(R.string.finish_inquiry_tips), activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InquiryChatActivity.markInquiryDone(activity);
            }
        }, activity.getString(R.string.cancel), null);
    }
}
