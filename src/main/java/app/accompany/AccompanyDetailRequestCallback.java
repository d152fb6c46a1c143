/*
 * Handles the server reply to a request sent from the accompany detail screen. A reply with
 * success true hides the bottom menu, and any other reply becomes a toast. Every handled reply
 * ends by dismissing the shared progress dialog.
 */
package app.accompany;

import android.text.TextUtils;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class AccompanyDetailRequestCallback extends MainThreadResponseHandler {

    public final AccompanyDetailActivity activity;

    public AccompanyDetailRequestCallback(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable e, String response) {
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
        // A body that fails to parse as JSON falls through to the same timeout toast as a failed
        // request.
        try {
            JsonResponse jsonResponse = new JsonResponse(response);
            if (jsonResponse.optBoolean("success")) {
                this.activity.bottomMenu.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                DialogUtils.postToast(this.activity, "", jsonResponse.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        } finally {
            // This is in finally so the progress dialog goes away whether parsing succeeded or
            // threw.
            DialogUtils.dismissProgress();
        }
    }
}
