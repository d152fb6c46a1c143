/*
 * Sends a click on the assisted-booking screen's back button to the activity's onBackPressed, so
 * it acts the same as the system back key.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;

/**
 * 协助预约返回按钮点击事件监听器
 */
public class AppointmentBackListener implements View.OnClickListener {
    public final AppointmentActivity activity;

    public AppointmentBackListener(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
