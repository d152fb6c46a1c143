/*
 * Runs one inquiry's chat screen. The inquiry model arrives as a parcelable intent extra, and
 * onCreate binds the views and posts a full-detail request handled by InquiryInfoCallback.
 * setupChat configures the embedded ChatFragment from the model: it sets the title and top menu by
 * inquiry type, gives the fragment its read, send, history and template endpoints with their
 * parameters, loads history, and connects MQTT on a topic built from the inquiry id.
 * markInquiryDone and callUser each show a progress dialog and post the inquiry id. Back presses,
 * activity results and permission results are passed to the fragment.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.inquiry.chat.InquiryChatBackClickListener;
import app.inquiry.chat.InquiryFinishClickListener;
import app.inquiry.chat.InquiryFinishTask;
import app.inquiry.chat.InquiryInfoCallback;
import app.ui.inquiry.InquiryModel;
import app.inquiry.chat.InquiryPatientInfoListener;
import app.inquiry.chat.ResultCallback;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewDialog;
import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class InquiryChatActivity extends BaseActivity {

    public TitleBar titleBar;
    public ConstraintLayout topMenu;
    public TextView userInfoView;
    public ImageView callIcon;
    public TextView callLabel;

    public ChatFragment chatFragment;
    public ImageView finishButton;
    public InquiryModel inquiry;
    public ViewDialog patientInfoDialog;

    /**
     * Needs inquiry to be set, as callUser and setupChat also do, since the request body is built
     * from inquiry.id.
     */
    public static void markInquiryDone(InquiryChatActivity activity) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/inquiry/markInquiryDone.do", new InquiryFinishTask(activity), new RequestParams(activity.inquiry.id, true)
                .toString());
    }

    public static void callUser(InquiryChatActivity activity) {
        DialogUtils.showProgress(activity, R.string.waiting);
        HttpUtils.post("https://api.example/web/doctor/inquiryChat/doctorCallUser.do", new ResultCallback(activity), new RequestParams(activity.inquiry.id, true)
                .toString());
    }

    public static void setupChat(InquiryChatActivity activity) {
        // Type 0 hides the call menu under the picture-inquiry title, and type 1 shows it under
        // the call-inquiry title. Any other value leaves both as the layout set them.
        if (activity.inquiry.inquiryType == 0) {
            activity.titleBar.setTitleText(R.string.pic_inquiry);
            activity.topMenu.setVisibility(View.GONE);
        } else if (activity.inquiry.inquiryType == 1) {
            activity.titleBar.setTitleText(R.string.call_inquiry);
            activity.topMenu.setVisibility(View.VISIBLE);
        }
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("inquiry_id", activity.inquiry.id));
        // The read, send and history requests all carry the same inquiry_id parameter.
        activity.chatFragment.readMessageUrl = "https://api.example/web/doctor/inquiryChat/readMessage.do";
        activity.chatFragment.readParams.addAll(params);
        activity.chatFragment.sendMessageUrl = "https://api.example/web/doctor/inquiryChat/sendMessage.do";
        activity.chatFragment.sendParams.addAll(params);
        activity.chatFragment.historyListUrl = "https://api.example/web/doctor/inquiryChat/queryChatRecord.do";
        activity.chatFragment.historyParams.addAll(params);
        activity.chatFragment.fetchHistory(true, false);

        // Cleared before templateParams is filled, so the template list and save requests carry no
        // inquiry_id.
        params.clear();
        activity.chatFragment.templateListUrl = "https://api.example/web/doctor/inquiryTemplate/list.do";
        activity.chatFragment.saveTemplateUrl = "https://api.example/web/doctor/inquiryTemplate/saveOrUpdateTemplate.do";
        activity.chatFragment.templateParams.addAll(params);
        activity.chatFragment.orderId = activity.inquiry.id;

        activity.chatFragment.hideGuideView();

        // Example: an id of "42" gives the topic "/inquiry/42".
        String topic = TextHelper.newBuilder("/inquiry/").append(activity.inquiry.id).toString();
        activity.chatFragment.connectMqtt(topic);

        activity.chatFragment.listener=new InquiryPatientInfoListener(activity);

    }

    public static void start(Context context, InquiryModel model, boolean avoidContinuousClick) {
        Intent i = new Intent();
        // Needed when context is not an Activity, because starting an activity from any other
        // context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("intent_inquiry_model", model);
        launchThrottled(context, i, InquiryChatActivity.class, avoidContinuousClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment sees the press first; only a true result lets normal back navigation run,
        // and a false result leaves the screen open.
        if (chatFragment.onBackPressed()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else, because the request at the end of onCreate needs inquiry.id.
        inquiry = getIntent().getParcelableExtra("intent_inquiry_model");
        setContentView(R.layout.activity_inquiry_chat);
        // The fragment comes from the layout, so it can be looked up only after setContentView.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        titleBar = findViewById(R.id.title_bar);
        topMenu = findViewById(R.id.layoutTopMenu);
        userInfoView = findViewById(R.id.tvUserInfo);
        callIcon = findViewById(R.id.ivCallUser);
        callLabel = findViewById(R.id.tvCallUser);
        titleBar.setLeftClickListener(new InquiryChatBackClickListener(this));
        finishButton = findViewById(R.id.ivFinishInquiry);
        finishButton.setOnClickListener(new InquiryFinishClickListener(this));


        HttpUtils.post("https://api.example/web/doctor/inquiry/queryInquiryFull.do", new InquiryInfoCallback(this), new RequestParams(inquiry.id, true).toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
