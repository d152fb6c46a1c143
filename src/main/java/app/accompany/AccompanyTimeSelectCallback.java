/*
 * Applies a newly chosen accompany date and half-day period to the detail screen once the server
 * accepts it. The chosen values are held in this callback until then, so the activity's model and
 * date label change only on success. A failed reply leaves them as they were and shows a toast.
 */
package app.accompany;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class AccompanyTimeSelectCallback extends MainThreadResponseHandler {

    public final AccompanyDetailActivity activity;
    /**
     * Epoch milliseconds of the chosen day, copied into model.accompanyTime on success.
     */
    public final long timeMillis;
    /**
     * Half-day slot; 0 gets the morning label and any other value the afternoon label.
     */
    public final int period;

    public AccompanyTimeSelectCallback(AccompanyDetailActivity activity, long timeMillis, int period) {
        this.activity = activity;
        this.timeMillis = timeMillis;
        this.period = period;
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
        try {
            JsonResponse jsonResponse = new JsonResponse(response);
            if (jsonResponse.optBoolean("success")) {
                this.activity.model.accompanyTime = this.timeMillis;
                this.activity.model.period = this.period;
                // The label is the yyyy-MM-dd date, a space and the period word, so period 1 gives
                // the date followed by the afternoon text.
                this.activity.accompanyDate.setText(b.b.k.SharedHelpers.formatTime(this.activity.model.accompanyTime, "yyyy-MM-dd") + " " + (this.activity.model.period == 0 ? "上午" : "下午"));
                // Closes the activity's picker dialog only after the model has been updated.
                this.activity.dialog.cancel();
            } else if (!TextUtils.isEmpty(jsonResponse.optString("msg"))) {
                DialogUtils.postToast(this.activity, "", jsonResponse.optString("msg"), 0);
            } else {
                DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
