/*
 * Back control for the notification settings screen. It goes through onBackPressed rather than
 * finish, so the activity's own back handling runs.
 */
package app.ui.setting.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.setting.NotificationSettingActivity;

public class NotificationSettingBackListener implements View.OnClickListener {
    public final NotificationSettingActivity activity;

    public NotificationSettingBackListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
