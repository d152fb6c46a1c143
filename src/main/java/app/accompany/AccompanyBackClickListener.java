/*
 * Back button click handler for the main accompany screen; each click goes to the activity's
 * onBackPressed, so it acts like the system back key.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

public class AccompanyBackClickListener implements View.OnClickListener {
    public final AccompanyActivity activity;

    public AccompanyBackClickListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
