/*
 * Handles the login request's reply. A true success flag hands the parsed response to
 * LoginActivity.handleLoginResponse; otherwise the server's msg is toasted, or the login-fail
 * string when msg is empty. A network failure or invalid JSON shows the login-fail toast.
 */
package app.login.ui;

import android.text.TextUtils;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import org.json.JSONException;

public class LoginApiCallback extends MainThreadResponseHandler {

    public final LoginActivity activity;

    public LoginApiCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        DialogUtils.showToastMessageRes(activity, R.string.login_fail, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JsonResponse jsonResult = new JsonResponse(response);
            // The success branch does not dismiss the progress dialog itself, unlike every other
            // path in this class.
            if (jsonResult.optBoolean("success")) {
                LoginActivity.handleLoginResponse(activity, jsonResult);
            } else {
                if (!TextUtils.isEmpty(jsonResult.optString("msg"))) {
                    DialogUtils.postToast(activity, "", jsonResult.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.login_fail, 0);
                }
                DialogUtils.dismissProgress();
            }
        } catch (JSONException e) {
            DialogUtils.dismissProgress();
            DialogUtils.showToastMessageRes(activity, R.string.login_fail, 0);
        }
    }
}
