/*
 * Click handler that makes a tapped view act like the back key on the inquiry list screen it
 * holds.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

public class InquiryBackClickListener implements View.OnClickListener {
    public final InquiryActivity activity;

    public InquiryBackClickListener(InquiryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
