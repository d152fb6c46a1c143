package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

/**
 * Cancels the activity's current load from the dialog's cancel button.
 */
public class ChatDialogCancelListener implements View.OnClickListener{

    public final InquiryChatActivity activity;

    public ChatDialogCancelListener(InquiryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loader.cancel();
    }
}
