/*
 * Handles the reply to a request for an SMS verification code. On success it disables the
 * send-code button and starts the activity's countdown; a false success flag toasts the server's
 * msg only when one is present; a failure or invalid JSON shows the send-fail toast.
 */
package app.login.ui;

import android.text.TextUtils;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import org.json.JSONException;

public class SmsCodeCallback extends MainThreadResponseHandler {


    public final LoginActivity activity;

    public SmsCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        DialogUtils.showToastTitledRes(activity, 0, R.string.send_fail, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String response) {
        try {
            // With no send-code button the reply is not parsed at all, and only the progress
            // dialog is dismissed.
            if (activity.sendCodeButton != null) {
                JsonResponse jsonResponse = new JsonResponse(response);

                if (jsonResponse.optBoolean("success")) {
                    activity.sendCodeButton.setClickable(false);
                    LoginActivity.startCountdown(activity);
                } else {
                    if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                        DialogUtils.postToast(activity, "", jsonResponse.optString("msg"), 0);
                    }
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastTitledRes(activity, 0, R.string.send_fail, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
