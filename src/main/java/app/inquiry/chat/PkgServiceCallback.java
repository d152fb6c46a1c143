/*
 * Handles the server reply to saving package-service settings. A network failure or unparsable
 * reply shows the time-out toast. A false success flag toasts the server's msg, or the time-out
 * string when msg is empty. When success is true and pkgSwitch is set, the activity returns
 * RESULT_OK with the switch flag and its packages list and finishes; with pkgSwitch false the
 * screen stays open.
 */
package app.inquiry.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.PkgServiceSettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PkgServiceCallback extends MainThreadResponseHandler {

    public final PkgServiceSettingActivity activity;
    public final boolean pkgSwitch;

    public PkgServiceCallback(PkgServiceSettingActivity activity,
                              boolean pkgSwitch) {
        this.activity = activity;
        this.pkgSwitch = pkgSwitch;
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        // If the activity is already finishing, nothing is touched, not even the progress dialog.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
    }

    @Override
    public void onSuccess(String response) {

        // This early return happens before the try, so the finally below never runs and the
        // progress dialog is left as it is.
        if (activity.isFinishing()) {
            return;
        }
        JsonResponse jsonResult = null;
        try {
            jsonResult = new JsonResponse(response);
            if (jsonResult.optBoolean("success")) {
                if (pkgSwitch) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_pkg_switch", true);
                    intent.putParcelableArrayListExtra("intent_pkg_service_model",
                            activity.packages);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else {
                if (!TextUtils.isEmpty(jsonResult.optString("msg"))) {
                    DialogUtils.postToast(activity, "", jsonResult.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
            }

        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
