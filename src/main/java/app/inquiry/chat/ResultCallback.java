/*
 * Response handler for chat-screen requests whose success needs no further work. A reply with
 * success set only closes the progress dialog. A refused reply shows the server's msg, or the
 * time-out text when msg is empty. An unreadable reply or a network failure shows the time-out
 * toast.
 */
package app.inquiry.chat;

import android.text.TextUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

import org.json.JSONException;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class ResultCallback extends MainThreadResponseHandler {

    public final InquiryChatActivity activity;

    public ResultCallback(InquiryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable ex, String content) {
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess(String content) {
        try {
            JsonResponse response = new JsonResponse(content);
            // Only the refusal case shows a message; a success reply is silent.
            if (!response.optBoolean("success")) {
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    DialogUtils.postToast(activity, "", response.optString("msg"), 0);
                } else {
                    DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            // The progress dialog closes after success, refusal and parse error alike.
            DialogUtils.dismissProgress();
        }
    }
}
