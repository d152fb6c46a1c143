/*
 * Applies the inquiry-info response to the chat screen. It copies the inquiry type, user name and
 * user id into the activity's inquiry object and sets whether the finish button is shown. When the
 * inquiry has text, it builds the opening patient message with its images and hands it to the chat
 * fragment. It then sets the doctor icon, the header line and the call handlers. Any response with
 * success set ends by calling setupChat.
 */
package app.inquiry.chat;

import android.text.TextUtils;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.ChatMessage;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;
import app.util.DisplayUtils;

public class InquiryInfoCallback extends MainThreadResponseHandler {

    public final InquiryChatActivity activity;

    public InquiryInfoCallback(InquiryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        // Nothing is touched once the activity is closing, not even the progress dialog.
        if (activity.isFinishing()) {
            return;
        }
        try {
            JsonResponse response = new JsonResponse(content);
            if (response.optBoolean("success")) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    activity.inquiry.inquiryType = data.optInt("inquiry_type");
                    activity.inquiry.userName = data.optString("username");
                    activity.inquiry.userId = data.optInt("user_id");

                    if (data.optBoolean("show_finish_btn")) {
                        activity.finishButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.finishButton.setVisibility(View.GONE);
                    }

                    if (!DisplayUtils.isEmpty(data.optString("content"))) {
                        ChatMessage message = new ChatMessage();
                        message.messageId = data.optString("id");
                        message.avatarUrl = data.optString("user_icon");
                        message.content = data.optString("content");
                        message.createdTime = data.optLong("create_time");
                        message.state = 0;
                        // The two lists are filled in step, so index i in thumbUrls and in
                        // imageUrls belongs to the same attachment.
                        ArrayList<String> thumbUrls = new ArrayList<>();
                        ArrayList<String> imageUrls = new ArrayList<>();
                        JSONArray imageList = data.optJSONArray("imageList");
                        if (imageList != null) {
                            for (int i = 0; i < imageList.length(); i ++) {
                                JSONObject attachment = imageList.optJSONObject(i);
                                thumbUrls.add(attachment.optString("thumb_url"));
                                imageUrls.add(attachment.optString("image_url"));
                            }
                        }
                        // 4: text with images, 1: images only, 0: text only
                        if (imageUrls.size() > 0 && !TextUtils.isEmpty(message.content)) {
                            message.messageType = 4;
                        } else if (imageUrls.size() > 0) {
                            message.messageType = 1;
                        } else {
                            message.messageType = 0;
                        }
                        message.imageUrls = imageUrls;
                        message.thumbUrls = thumbUrls;
                        // The opening message is shown as incoming from the patient, with its
                        // timestamp visible.
                        message.outgoing = false;
                        message.showTime = true;
                        ChatFragment chatFragment = activity.chatFragment;
                        // The message is always kept on the fragment as pendingMessage; it is
                        // added to the adapter at once only when historyEnd is already set.
                        chatFragment.pendingMessage = message;
                        if (chatFragment.historyEnd) {
                            chatFragment.chatAdapter.addItem(message);
                            chatFragment.historyList.scrollToPosition(0);
                        }
                    }

                    // Set after the opening message is handed over, from the same response.
                    activity.chatFragment.doctorIcon = data.optString("doctor_icon");

                    JSONObject userInfo = data.optJSONObject("user_inquiry_info");
                    if (userInfo != null) {
                        // With age 28 and week "120", the header reads the user name, then "  28岁
                        // 120天", with two spaces between the parts.
                        activity.userInfoView.setText(String.format("%s  %s岁  %s天", activity.inquiry.userName,
                                userInfo.optInt("age"), userInfo.optString("pregnancy_week")));
                        // The call icon and its label both start the same call to the user; they
                        // are wired only when user_inquiry_info is present.
                        activity.callIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InquiryChatActivity.callUser(activity);
                            }
                        });
                        activity.callLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InquiryChatActivity.callUser(activity);
                            }
                        });
                    }
                }
                // Chat setup runs for every response with success set, even when data is missing,
                // but not when success is false or parsing fails.
                InquiryChatActivity.setupChat(activity);
            }

        } catch(JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        } finally {
            DialogUtils.dismissProgress();
        }
    }

    @Override
    public void onFailure(Throwable ex, String content) {

    }
}
