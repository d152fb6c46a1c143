/*
 * Handles the server reply after the ID card details are posted from SendIDCardActivity. A reply
 * whose success flag is true closes the screen with RESULT_OK. Any other outcome shows the
 * server's msg, or the timeout text when msg is empty or the body is not valid JSON. The progress
 * dialog is dismissed in every case except when the activity is already finishing.
 */
package app.income;

import android.app.Activity;
import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import org.json.JSONException;

public class CreateDoctorIdCallback extends MainThreadResponseHandler {
    public final SendIDCardActivity activity;

    public CreateDoctorIdCallback(SendIDCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable, String errMsg) {
        // Once the activity is finishing, nothing is shown or dismissed, because its window is on
        // the way out.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
    }

    @Override
    public void onSuccess(String content) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse jsonResponse = new JsonResponse(content);
            if (jsonResponse.optBoolean("success")) {
                // The result is set before onBackPressed so that the screen which opened this one
                // receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.onBackPressed();
            } else {
                if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                    DialogUtils.postToast(activity, "", jsonResponse.optString("msg"), 0);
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
