/*
 * Handles the server reply to sending one chat message, updating the message and the fragment's
 * paging counters. On success it records the server id and sets state 0. On a reply without
 * success, bad JSON or a network failure, it sets state 2 and shows a toast. Each path ends by
 * posting code 2521 to the fragment's uiHandler so the list can redraw.
 */
package app.chat.listener;

import android.text.TextUtils;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.ChatMessage;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

public class MessageSendCallback extends MainThreadResponseHandler {

    public final ChatFragment fragment;
    public final ChatMessage message;

    public MessageSendCallback(ChatFragment fragment, ChatMessage message) {
        super();
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onFailure(Throwable errorTrace, String errorResponse) {
        message.state = 2;
        fragment.uiHandler.sendEmptyMessage(2521);
        DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JsonResponse(response);
            if (json.optBoolean("success")) {
                // Counts successful sends; each time the count reaches pageSize it resets to 0 and
                // pageIndex advances. With pageSize 20, the 20th send moves pageIndex up by one.
                fragment.pendingNewCount++;
                if (fragment.pendingNewCount == fragment.pageSize) {
                    fragment.pendingNewCount = 0;
                    fragment.pageIndex++;
                }
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // The id comes from a nested data object's id when present, else from
                    // message_id directly under data. If data itself is missing, the id stays as
                    // it was.
                    JSONObject messageJson = data.optJSONObject("data");
                    if (messageJson != null) {
                        message.messageId = messageJson.optString("id");
                    } else {
                        message.messageId = data.optString("message_id");
                    }
                }

                message.state = 0;
            } else {
                if (!TextUtils.isEmpty(json.optString("msg"))) {
                    DialogUtils.postToast(fragment.getContext(), "", json.optString("msg"), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                }
                message.state = 2;
            }
        } catch (JSONException e) {
            message.state = 2;
            DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
        } finally {
            fragment.uiHandler.sendEmptyMessage(2521);
        }
    }
}
