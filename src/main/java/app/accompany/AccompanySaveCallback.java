/*
 * Handles the reply to saving a remark from the accompany detail screen. On success it shows the
 * summary area and appends a new service record to the remark adapter, built from the saved text
 * and the current time. It then confirms with a toast and closes the input dialog. Otherwise it
 * toasts the server message or a timeout text.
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
import app.ui.dialog.ViewDialog;

public class AccompanySaveCallback extends MainThreadResponseHandler {

    public final AccompanyDetailActivity activity;
    /**
     * Holds the remark text that was sent, so the local list can show it without reloading.
     */
    public final String text;
    /**
     * Input dialog to close, only after a successful save, so the user's text survives a failure.
     */
    public final ViewDialog dialog;

    public AccompanySaveCallback(AccompanyDetailActivity activity, String text, ViewDialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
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
                this.activity.summaryLayout.setVisibility(View.VISIBLE);
                AccompanyRecord.ServiceRecord remark = new AccompanyRecord.ServiceRecord();
                // The record's time is the device clock at reply time, in epoch milliseconds, not
                // a value from the server.
                remark.time = System.currentTimeMillis();
                remark.content = this.text;
                this.activity.remarkAdapter.addItem(remark);
                DialogUtils.showToastMessageRes(this.activity, R.string.save_success, 0);
                this.dialog.cancel();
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
