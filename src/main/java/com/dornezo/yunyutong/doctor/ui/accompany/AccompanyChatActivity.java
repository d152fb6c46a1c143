/*
 * Opens the chat for one accompany appointment by pointing the embedded ChatFragment at the
 * accompany read, history and send endpoints, loading the history and subscribing to an MQTT topic
 * that ends in the appointment id. History and send requests carry chat_type 1 and the appointment
 * id as subject_id.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.YytApplication;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.RequestParam;
import app.ui.base.BaseActivity;
import app.accompany.AccompanyChatBackListener;

import java.util.ArrayList;
import java.util.List;

public class AccompanyChatActivity extends BaseActivity {
    
    public int accompanyId;

    public ChatFragment chatFragment;

    /**
     * Same as startChatWithOption with throttle set to true.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent();
        intent.putExtra("intent_accompany_id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchThrottled(context, intent, AccompanyChatActivity.class, true);
    }

    public static void startChatWithOption(Context context, int id, boolean throttle) {
        Intent intent = new Intent();
        intent.putExtra("intent_accompany_id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchThrottled(context, intent, AccompanyChatActivity.class, throttle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing; that 0 would then be sent as subject_id and
        // used in the topic.
        accompanyId = getIntent().getIntExtra("intent_accompany_id", 0);
        setContentView(R.layout.activity_accompany_chat);
        TitleBar title = findViewById(R.id.title_bar);
        title.setLeftClickListener(new AccompanyChatBackListener(this));
        // The layout must host a ChatFragment under the id fragment, or this cast fails.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        List<RequestParam> reqParams = new ArrayList<>();
        chatFragment.readMessageUrl = "https://clinic.example/service-web/doctor/accompany/chat/readMessage.do";
        chatFragment.readParams.addAll(reqParams);
        
        reqParams.add(new RequestParam("chat_type", 1));
        reqParams.add(new RequestParam("subject_id", accompanyId));
        chatFragment.historyListUrl = "https://clinic.example/service-web/doctor/accompany/chat/queryChatRecord.do";
        // historyParams and sendParams take the list only after both parameters are in it.
        chatFragment.historyParams.addAll(reqParams);
        chatFragment.fetchHistory(true, false);
        chatFragment.sendMessageUrl = "https://clinic.example/service-web/doctor/accompany/chat/sendMessage.do";
        chatFragment.sendParams.addAll(reqParams);
        boolean appFlag = YytApplication.appFlag;
        String topicString = "/accompanyAppoint_" + "prod/";
        // For id 57 the topic is /accompanyAppoint_prod/57.
        topicString = topicString + accompanyId;
        chatFragment.connectMqtt(topicString);
        chatFragment.hideGuideView();
        chatFragment.tempButton.setVisibility(View.GONE);
    }
}
