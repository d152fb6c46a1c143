/*
 * Click handler that passes a tap to onBackPressed of the chat activity it holds, so the view
 * behaves like the back key.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

public class InquiryChatBackClickListener implements View.OnClickListener {
    public final InquiryChatActivity activity;

    public InquiryChatBackClickListener(InquiryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
