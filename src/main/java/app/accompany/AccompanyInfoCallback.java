/*
 * Main-thread handler for the reply to the finish-order notice request. A reply with success true
 * passes its data string to the detail screen's confirm dialog. Otherwise the server's msg is
 * shown, or the timeout text when msg is empty. Nothing is shown once the activity is finishing.
 */
package app.accompany;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

/**
 * Handles the reply with the finish-order notice; on success the notice is shown for confirmation
 * before the order is finished.
 */
public class AccompanyInfoCallback extends MainThreadResponseHandler {

    public final AccompanyDetailActivity activity;

    public AccompanyInfoCallback(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        // The early return also skips dismissProgress, so a finishing screen gets no toast and no
        // dismiss call from this handler.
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
            // optBoolean gives false when the key is missing or not a boolean, so such a reply
            // takes the msg or timeout branch.
            if (jsonResponse.optBoolean("success")) {
                AccompanyDetailActivity.showConfirmDialog(this.activity, jsonResponse.optString("data"));
            } else if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                DialogUtils.postToast(this.activity, "", jsonResponse.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        } finally {
            // finally runs on every path through the try, including a JSON parse failure, so the
            // progress dialog opened for the request is closed in each case.
            DialogUtils.dismissProgress();
        }
    }
}
