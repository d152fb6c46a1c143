/*
 * Response handler for the daily maximum-count save, sharing a pending-request counter (saveCount)
 * and a last-saved value (originalMaxCount) with the settings activity. Each response decrements
 * the counter before anything else. Only the response that brings it to zero closes the progress
 * dialog and then either leaves the screen or shows the save-failure dialog.
 */
package app.inquiry.chat;

import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class InquiryCountCallback extends MainThreadResponseHandler {
    public final InquirySettingActivity activity;

    public InquiryCountCallback(InquirySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable ex, String content) {
        // The counter is decremented even when the screen is finishing, so it stays in step with
        // the requests still in flight.
        --activity.saveCount;
        if (activity.isFinishing()) {
            return;
        }

        if (activity.saveCount == 0) {
            InquirySettingActivity.showSaveFailDialog(activity);
            DialogUtils.dismissProgress();
        }
    }

    @Override
    public void onSuccess(String content) {
        --activity.saveCount;
        if (activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                activity.originalMaxCount = activity.maxCount;
            }
        } catch (JSONException e) {
            // the unsaved count is reported below
        } finally {
            // the last pending save request decides whether to leave or report the failure
            if (activity.saveCount == 0) {
                DialogUtils.dismissProgress();
                // Example: maxCount is 20 and originalMaxCount is 10; a successful save copies 20
                // into originalMaxCount, so the screen closes; an unsuccessful one leaves 10, so
                // the failure dialog is shown.
                if (activity.originalMaxCount != activity.maxCount) {
                    InquirySettingActivity.showSaveFailDialog(activity);
                } else {
                    activity.onBackPressed();
                }
            }
        }
    }
}
