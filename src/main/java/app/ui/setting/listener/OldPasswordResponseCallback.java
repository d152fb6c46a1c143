/*
 * Processes the JSON reply to a password request from ModifyPasswordActivity. A network failure
 * shows the timeout message. A reply with the success flag shows the success toast, sets RESULT_OK
 * and finishes the screen; otherwise the server's msg is shown as a toast if it is not empty. The
 * progress dialog is dismissed on every path: in onFailure directly, and in onSuccess through
 * finally.
 */
package app.ui.setting.listener;

import android.app.Activity;
import android.text.TextUtils;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.setting.ModifyPasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OldPasswordResponseCallback extends MainThreadResponseHandler {
    public final ModifyPasswordActivity activity;

    public OldPasswordResponseCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject resp = new JsonResponse(content);
            // On success the result is set to RESULT_OK before the screen finishes.
            if (resp.optBoolean("success")) {
                DialogUtils.showToastMessageRes(this.activity, R.string.modify_password_success, 0);
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else if (!TextUtils.isEmpty(resp.optString("msg"))) {
                // The toast is posted with an empty title, and an empty or absent msg skips it
                // entirely.
                DialogUtils.postToast(this.activity, "", resp.optString("msg"), 0);
            }
        } catch (JSONException e) {
            // A JSON parse error is reported the same way as a timeout.
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
