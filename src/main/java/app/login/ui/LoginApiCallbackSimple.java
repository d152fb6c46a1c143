/*
 * Handles a login reply the same way as LoginApiCallback: a true success flag calls
 * handleLoginResponse, otherwise the server's msg or the login-fail string is toasted, and
 * failures or invalid JSON show login-fail.
 */
package app.login.ui;

import android.text.TextUtils;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import org.json.JSONException;

public class LoginApiCallbackSimple extends MainThreadResponseHandler {

    public final LoginActivity activity;


    public LoginApiCallbackSimple(LoginActivity activity) {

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
            if (jsonResult.optBoolean("success")) {
                LoginActivity.handleLoginResponse(activity, jsonResult);
            } else {
                // optString yields an empty string when msg is absent, so that case falls through
                // to the login-fail string.
                if (!TextUtils.isEmpty(jsonResult.optString("msg"))) {
                    DialogUtils.postToast(activity, "", jsonResult.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.login_fail, 0);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.login_fail, 0);
        } finally {
            // Unlike LoginApiCallback, progress is dismissed here on every reply, including after
            // handleLoginResponse returns on success.
            DialogUtils.dismissProgress();
        }
    }

}
