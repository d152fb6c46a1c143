/*
 * Applies the notification switches returned by the server to the shared UserSession and to the
 * two check boxes of NotificationSettingActivity. A failed request calls
 * NotificationSettingActivity.saveSettings instead. A reply without the success flag or without a
 * data object changes nothing, and a parse error is only logged.
 */
package app.ui.setting.listener;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import d.j.a.a.session.UserSession;

import com.dornezo.yunyutong.doctor.ui.setting.NotificationSettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingCallback extends MainThreadResponseHandler {
    public final NotificationSettingActivity activity;

    public NotificationSettingCallback(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        NotificationSettingActivity.saveSettings(this.activity);
    }

    @Override
    public void onSuccess(String content) {
        JSONObject data;
        try {
            // If the interpret check box is null the reply is dropped before parsing, so the
            // session is not updated either.
            if (this.activity.interpretCheck == null) {
                return;
            }
            JSONObject json = new JsonResponse(content);
            if (json.optBoolean("success") && (data = json.optJSONObject("data")) != null) {
                UserSession session = UserSession.getInstance();
                // A server value of 1 means the switch is on, as the screen saves it.
                session.noDisturb = data.optInt("no_disturb_mode_switch") == 1;
                session.interpretNotify = data.optInt("interpret_notify_switch") == 1;
                // The check boxes are set from the session fields just written, so the screen and
                // the session agree.
                this.activity.interpretCheck.setChecked(session.interpretNotify);
                this.activity.noDisturbCheck.setChecked(session.noDisturb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
