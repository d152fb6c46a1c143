/*
 * Handles the server's answer to an interpretation reply. When the success flag is true, a success
 * toast is shown, RESULT_OK is set and the screen closes. Otherwise the server's msg is shown, or
 * the time-out text if msg is empty. The progress dialog is dismissed on every path.
 */
package app.report.listener;

import android.app.Activity;
import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InterpretSubmitCallback extends MainThreadResponseHandler {

    public final InterpretActivity activity;

    public InterpretSubmitCallback(InterpretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.dismissProgress();
        // A network failure is shown with the same time-out text as a server error that has no
        // message.
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject json = new JsonResponse(content);
            if (json.optBoolean("success")) {
                DialogUtils.showToastMessageRes(activity, R.string.reply_success, 0);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // optString gives an empty string when msg is missing, which leads to the generic
                // time-out text.
                if (!TextUtils.isEmpty(json.optString("msg"))) {
                    DialogUtils.postToast(activity, "", json.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
            }
        } catch (JSONException e) {
            // Content that cannot be parsed as JSON is reported like a failure.
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            // Because this runs in finally, it covers the success, server-error and parse-error
            // paths alike.
            DialogUtils.dismissProgress();
        }
    }

}
