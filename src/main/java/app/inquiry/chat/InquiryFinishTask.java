/*
 * Handles the server reply to ending an inquiry. When the reply has a success flag it closes the
 * chat activity; otherwise it shows the server's message, or a timeout toast. Every path,
 * including failures and parse errors, dismisses the shared progress dialog.
 */
package app.inquiry.chat;

import android.text.TextUtils;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InquiryFinishTask extends MainThreadResponseHandler {
    public final InquiryChatActivity activity;

    public InquiryFinishTask(InquiryChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject response = new JsonResponse(content);
            // optBoolean returns false when the key is missing, so a reply without "success" goes
            // to the message branch.
            if (response.optBoolean("success")) {
                activity.finish();
            }
            else {
                // An empty or missing msg falls back to the timeout text, so a refused reply still
                // produces a toast.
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
            DialogUtils.dismissProgress();
        }
    }
}
