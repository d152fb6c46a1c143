/*
 * Click listener that makes a tapped view run the message template screen's back handling, as the
 * system back key would.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity;

public class MessageBackClickListener implements View.OnClickListener {
    public final MessageTempActivity activity;

    public MessageBackClickListener(MessageTempActivity messageTempActivity) {
        this.activity = messageTempActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
