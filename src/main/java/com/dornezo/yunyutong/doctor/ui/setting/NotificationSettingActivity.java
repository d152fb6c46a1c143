/*
 * Lets the doctor switch the do-not-disturb mode and interpretation reminders. Leaving by the back
 * key uploads the checkbox states and sets the push service's quiet hours to match. The states are
 * copied into UserSession and stored through DoctorDao only after the server confirms the save.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.android.pushservice.PushManager;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.db.DoctorDao;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.setting.listener.NotificationSettingBackListener;
import app.ui.setting.listener.NotificationSettingCallback;
import d.j.a.a.session.UserSession;

import org.json.JSONException;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener {

    public CheckBox noDisturbCheck;
    public CheckBox interpretCheck;

    /**
     * Static wrapper that only calls uploadSettings on the given activity.
     */
    public static void saveSettings(NotificationSettingActivity activity) {
        activity.uploadSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_setting);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new NotificationSettingBackListener(this));

        noDisturbCheck = findViewById(R.id.cbNoDisturbMode);
        interpretCheck = findViewById(R.id.cbInterpretRemind);

        // Shows the cached values at once. NotificationSettingCallback then receives the server's
        // copy.
        UserSession session = UserSession.getInstance();
        interpretCheck.setChecked(session.interpretNotify);
        noDisturbCheck.setChecked(session.noDisturb);
        HttpUtils.postWithOptionalAuth("https://api.example/app-web/doctor/app/fhm/personal/queryDoctorSetting.do",
                new NotificationSettingCallback(this), new RequestParams().toString(), true);
    }

    /**
     * Uploads first, then sets the quiet hours locally whatever the upload result: checked passes
     * 23:00 to 7:00 as hour and minute pairs, and unchecked passes all zeros.
     */
    @Override
    public void onBackPressed() {
        uploadSettings();
        if (noDisturbCheck.isChecked()) {
            PushManager.setNoDisturbMode(this, 23, 0, 7, 0);
        } else {
            PushManager.setNoDisturbMode(this, 0, 0, 0, 0);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Each switch is sent as 1 or 0, read when the request is built. On success the session takes
     * the box states read again at response time and DoctorDao saves it. A false success, a parse
     * error or a failure leaves the session unchanged, and the null check skips everything when
     * the checkbox field is unset.
     */
    public final void uploadSettings() {
        HttpUtils.postWithOptionalAuth("https://api.example/app-web/doctor/app/fhm/personal/saveOrUpdateNotifySetting.do",
                new MainThreadResponseHandler() {
                    @Override
                    public void onSuccess(String responseData) {
                        try {
                            if (noDisturbCheck == null) {
                                return;
                            }
                            JsonResponse json = new JsonResponse(responseData);
                            if (json.optBoolean("success")) {
                                UserSession session = UserSession.getInstance();
                                session.noDisturb = noDisturbCheck.isChecked();
                                session.interpretNotify = interpretCheck.isChecked();
                                DoctorDao.getInstance().saveDoctor(session);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {

                    }
                },
                new RequestParams(new RequestParam("interpret_notify_switch", interpretCheck.isChecked() ? 1 : 0),
                        new RequestParam("no_disturb_mode_switch", noDisturbCheck.isChecked() ? 1 : 0)).toString(),
                true);
    }
}
