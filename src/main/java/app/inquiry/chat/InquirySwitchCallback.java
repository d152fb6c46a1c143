/*
 * Handles the reply to an online-switch request while the user's tap may already have changed the
 * checkbox. The stored online flag changes only on a confirmed success. Every other outcome,
 * including a network failure, puts the checkbox back to the stored flag.
 */
package app.inquiry.chat;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

/**
 * Handles the online switch request; the checkbox always ends up showing the stored online state.
 */
public class InquirySwitchCallback extends MainThreadResponseHandler {
    public final InquirySettingActivity activity;

    public InquirySwitchCallback(InquirySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable ex, String content) {
        if (activity.isFinishing()) {
            return;
        }
        // The flag was not changed, so this resets the checkbox to the state before the tap.
        activity.onlineCheck.setChecked(activity.online);
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                // online flips only once the server confirms the change.
                activity.online = !activity.online;
            } else {
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            // Example: online is true and the user unchecks; on success online becomes false and
            // the box stays unchecked; on a server refusal online stays true and the box is
            // checked again.
            activity.onlineCheck.setChecked(activity.online);
            DialogUtils.dismissProgress();
        }
    }
}
