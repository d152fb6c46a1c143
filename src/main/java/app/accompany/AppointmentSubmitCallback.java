/*
 * Handles the reply to submitting an appointment. On success it marks the result as OK and leaves
 * the screen the same way the back button does. Otherwise it shows the server message or a timeout
 * text and stays on the screen.
 */
package app.accompany;

import android.app.Activity;
import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AppointmentActivity;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class AppointmentSubmitCallback extends MainThreadResponseHandler {

    public final AppointmentActivity activity;

    public AppointmentSubmitCallback(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        // Skips all UI work if the screen is already closing.
        if (this.activity.isFinishing()) {
            return;
        }
        DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String response) {
        if (this.activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse jsonResponse = new JsonResponse(response);
            // A missing success key counts as false, so the screen stays open.
            if (jsonResponse.optBoolean("success")) {
                // Set before leaving so the caller receives it.
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.onBackPressed();
            } else if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                DialogUtils.postToast(this.activity, "", jsonResponse.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            // An unparseable body is reported as a timeout and sets no result.
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        } finally {
            // Runs on every path past the finishing check, including the JSON error.
            DialogUtils.dismissProgress();
        }
    }
}
