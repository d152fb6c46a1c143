/*
 * Handles the server reply to saving a message template. On success it sets the activity's result
 * and closes it; a refused save shows the server's msg if there is one, otherwise a time-out
 * toast. The progress dialog is dismissed on every path, network failure included.
 */
package app.chat.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class MessageTempCallback extends MainThreadResponseHandler {
    public final MessageTempActivity activity;

    public MessageTempCallback(MessageTempActivity messageTempActivity) {
        this.activity = messageTempActivity;
    }

    @Override
    public void onFailure(Throwable th, String str) {
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JsonResponse(response);
            if (json.optBoolean("success")) {
                // A null model or an id of 0 is treated as a new template, so only RESULT_OK is
                // returned, with no data.
                if (activity.messageTempModel == null || activity.messageTempModel.id == 0) {
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    // For an existing template the model takes the edit fields' current text and
                    // is sent back under intent_message_temp_model.
                    activity.messageTempModel.title = activity.titleEdit.getText().toString();
                    activity.messageTempModel.content = activity.contentEdit.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("intent_message_temp_model", activity.messageTempModel);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                // The result is set first because it is delivered to the caller when the activity
                // finishes.
                activity.onBackPressed();
            } else if (!TextUtils.isEmpty(json.optString("msg"))) {
                DialogUtils.postToast(activity, "", json.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            // Malformed JSON gets the same time-out toast as a network failure.
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            // Runs even when a toast was shown or parsing threw, so the progress dialog never
            // stays up.
            DialogUtils.dismissProgress();
        }
    }
}
