/*
 * Handles the server reply to a media upload for one chat message and, when the upload succeeds,
 * sends the message itself. The uploaded file's location comes back in the reply's data field.
 * That location is added to a copy of the fragment's shared send parameters and passed, with the
 * same message, to ChatFragment.sendMessageList. Every failure path (a network error, a reply
 * without success, or unparsable JSON) sets message.state to 2, posts code 2521 to the fragment's
 * uiHandler and shows a toast. The success path leaves state untouched here.
 */
package app.chat.listener;

import android.text.TextUtils;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.ChatMessage;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.ui.dialog.DialogUtils;

public class AudioSendCallback extends MainThreadResponseHandler {
    public final ChatFragment fragment;
    public final ChatMessage message;
    public final int messageType;


    /**
     * messageType decides which extra fields are sent; only type 2 adds the audio url and the
     * recorded duration.
     */
    public AudioSendCallback(ChatFragment fragment, ChatMessage message, int messageType) {
        super();
        this.fragment = fragment;
        this.message = message;
        this.messageType = messageType;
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
                ArrayList<RequestParam> params = new ArrayList<>();
                // Copies into a new list so that the fields added below never change
                // fragment.sendParams for later sends.
                params.addAll(fragment.sendParams);
                // audio messages also carry the uploaded file url and duration
                if (messageType == 2) {
                    params.add(new RequestParam("audio_mp3_url", json.optString("data")));
                    params.add(new RequestParam("audio_time", message.durationMillis));
                }
                params.add(new RequestParam("message_type", messageType));
                // content carries the same data string as audio_mp3_url, so for type 2 both fields
                // hold the upload result.
                params.add(new RequestParam("content", json.optString("data")));
                ChatFragment.sendMessageList(fragment, params, message);
            } else {
                if (!TextUtils.isEmpty(json.optString("msg"))) {
                    DialogUtils.postToast(fragment.getContext(), "", json.optString("msg"), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                }
                message.state = 2;
                fragment.uiHandler.sendEmptyMessage(2521);
            }
        } catch (JSONException e) {
            DialogUtils.showToastTitledRes(fragment.getContext(), 0, R.string.time_out, Toast.LENGTH_SHORT);
            message.state = 2;
            fragment.uiHandler.sendEmptyMessage(2521);
        }
    }
}
