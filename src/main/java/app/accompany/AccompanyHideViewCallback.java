/*
 * Reacts to a server reply for the accompany detail screen: a reply with success true hides the
 * bottom menu, and anything else becomes a toast. The shared progress dialog is dismissed after
 * the reply is handled.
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

public class AccompanyHideViewCallback extends MainThreadResponseHandler {

    public final AccompanyDetailActivity activity;

    public AccompanyHideViewCallback(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        // Returns early while the activity is finishing, so a closing screen gets no toast and no
        // progress dismissal.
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
            // optBoolean yields false when the key is missing, so a reply without success takes
            // the message branch.
            if (jsonResponse.optBoolean("success")) {
                this.activity.bottomMenu.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                DialogUtils.postToast(this.activity, "", jsonResponse.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            // An unparseable body is reported with the same timeout text as a network failure.
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
