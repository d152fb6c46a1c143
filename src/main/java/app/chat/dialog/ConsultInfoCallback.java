/*
 * Handles the response to a consultation info request for ConsultActivity. On success it copies
 * the fields of the data object onto the activity's bloodOrder and calls initChat; otherwise it
 * shows a toast. Network failure, an unsuccessful response and unparsable JSON all end by
 * dismissing the shared progress dialog.
 */
package app.chat.dialog;

import android.text.TextUtils;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.blood.ConsultActivity;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultInfoCallback extends MainThreadResponseHandler {

    public final ConsultActivity activity;

    public ConsultInfoCallback(ConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure( Throwable error, String content) {
        // Network failures show the time-out message whatever error is passed in.
        DialogUtils.showToastMessageRes(this.activity, R.string.time_out, Toast.LENGTH_SHORT);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onSuccess( String content) {
        try {
            // JsonResponse can throw JSONException on malformed content, which the catch below
            // turns into the time-out toast.
            JSONObject response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                // The opt getters never throw: missing keys yield an empty string, 0 or false, so
                // a sparse data object still overwrites every field. A successful response without
                // data skips initChat and only dismisses progress.
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    activity.bloodOrder.id = jsonObject.optString("id");
                    activity.bloodOrder.expired = jsonObject.optBoolean("expired");
                    activity.bloodOrder.name = jsonObject.optString("name");
                    activity.bloodOrder.userIcon = jsonObject.optString("user_icon");
                    activity.bloodOrder.userId = jsonObject.optString("user_id");
                    activity.bloodOrder.lastChatRecord = jsonObject.optString("last_chat_dataord");
                    activity.bloodOrder.lastChatTimeText = jsonObject.optString("last_chat_time_text");
                    activity.bloodOrder.newAsk = jsonObject.optInt("new_ask");
                    activity.bloodOrder.newReply = jsonObject.optInt("new_reply");
                    activity.bloodOrder.replyStatus = jsonObject.optInt("reply_status");
                    activity.bloodOrder.orderStatus = jsonObject.optInt("order_status");
                    activity.bloodOrder.age = jsonObject.optInt("age");
                    activity.bloodOrder.mobileNo = jsonObject.optString("mobile_no");
                    activity.bloodOrder.restDays = jsonObject.optInt("restDays");
                    activity.bloodOrder.pregnantWeek = jsonObject.optString("pregnant_week");
                    activity.bloodOrder.dietitianId = jsonObject.optString("dietitian_id");
                    // initChat runs only after bloodOrder is filled, so chat setup sees the new id
                    // and user fields.
                    activity.initChat();
                }
            } else {
                String msg = response.optString("msg");
                // The server's message is shown when non-empty; otherwise the generic time-out
                // text is used.
                if(!TextUtils.isEmpty(msg)) {
                    DialogUtils.postToast(this.activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.showToastMessageRes(this.activity, R.string.time_out, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(this.activity, R.string.time_out, Toast.LENGTH_SHORT);
        }finally {
            // finally closes the progress dialog on every path through onSuccess, including the
            // JSON error.
            DialogUtils.dismissProgress();
        }
    }
}
