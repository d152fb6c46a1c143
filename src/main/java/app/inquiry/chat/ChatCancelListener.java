package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

/**
 * Closes the patient-info dialog when its close icon is tapped.
 */
public class ChatCancelListener implements View.OnClickListener {

    public final InquiryChatActivity activity;

    public ChatCancelListener(InquiryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.patientInfoDialog.cancel();
    }
}
