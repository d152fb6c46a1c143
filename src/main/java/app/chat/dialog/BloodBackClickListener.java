/*
 * Click listener that makes a tapped view run the blood detail screen's back handling, as if the
 * system back key were pressed.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.blood.BloodDetailActivity;

public class BloodBackClickListener implements View.OnClickListener {
    public final BloodDetailActivity activity;

    public BloodBackClickListener(BloodDetailActivity bloodDetailActivity) {
        this.activity = bloodDetailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
