/*
 * Click listener holding one chat activity; each click cancels that activity's patient-info dialog
 * field, which has to be assigned before the first click.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

/**
 * Closes the patient-info dialog from its close button.
 */
public class ChatDialogCancelListener implements View.OnClickListener{

    public final InquiryChatActivity activity;

    public ChatDialogCancelListener(InquiryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.patientInfoDialog.cancel();
    }
}
