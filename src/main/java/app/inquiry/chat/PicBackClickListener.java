/*
 * Click handler that makes a tapped view call onBackPressed on the picture screen it was built
 * with.
 */
package app.inquiry.chat;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.inquiry.PicActivity;

public class PicBackClickListener implements View.OnClickListener {
    public final PicActivity activity;

    public PicBackClickListener(PicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
