/*
 * Handles the server reply to saving the service time range. On a success flag the settings
 * screen's time view shows the new range; otherwise the server's message or a timeout toast
 * appears. The range is held from construction, so the view changes only after the server accepts
 * it.
 */
package app.inquiry.chat;

import android.text.TextUtils;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquirySettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InquirySettingSaveTask extends MainThreadResponseHandler {

    public final InquirySettingActivity activity;
    public final String timeLow;
    public final String timeHigh;

    public InquirySettingSaveTask(InquirySettingActivity activity, String timeLow, String timeHigh) {
        this.activity = activity;
        this.timeLow = timeLow;
        this.timeHigh = timeHigh;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Once the activity is finishing, the task does no toast or dialog work at all.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            JSONObject response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                // Written as low~high, the same form InquirySettingTimeClickListener splits on "~"
                // when the picker is opened again.
                activity.timeView.setText(timeLow + "~" + timeHigh);
            }
            else {
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
                }
                else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
        }finally {
            // Runs on every path through the try, so the progress dialog closes after success,
            // refusal or a parse error.
            DialogUtils.dismissProgress();
        }

    }
}
