/*
 * Sends a click on the accompany date to AppointmentActivity.queryScheduleInfo, with the
 * activity's openTime and false as the last argument.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;

/**
 * 陪诊日期点击事件监听器：查询当月排班后打开日期选择
 */
public class ReloadScheduleListener implements View.OnClickListener {
    public final AppointmentActivity activity;

    public ReloadScheduleListener(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppointmentActivity.queryScheduleInfo(activity, activity.openTime, false);
    }
}
