/*
 * Sends a click on the assisted-booking submit button to AppointmentActivity.submitAppointment,
 * passing the screen's activity.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;

/**
 * 协助预约提交按钮点击事件监听器
 */
public class SubmitAppointmentListener implements View.OnClickListener {
    public final AppointmentActivity activity;

    public SubmitAppointmentListener(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppointmentActivity.submitAppointment(activity);
    }
}
