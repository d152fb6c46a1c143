/*
 * Click listener that starts saving the message template by calling MessageTempActivity.submitTemp
 * with its activity.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity;

public class MessageTempClickListener implements View.OnClickListener {
    public final MessageTempActivity activity;

    public MessageTempClickListener(MessageTempActivity messageTempActivity) {
        this.activity = messageTempActivity;
    }

    @Override
    public void onClick(View view) {
        MessageTempActivity.submitTemp(activity);
    }
}
