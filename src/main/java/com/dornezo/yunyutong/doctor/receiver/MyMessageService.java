/*
 * Receives callbacks from the HMS push messaging service and logs each one at error level under
 * one tag. Message, delivery and send callbacks are then passed on to the parent class so its
 * handling still runs. The new-token callback makes no super call.
 */
package com.dornezo.yunyutong.doctor.receiver;

import android.util.Log;

import com.baidu.android.pushservice.HmsPushPatchMessageService;
import com.huawei.hms.push.RemoteMessage;

public class MyMessageService extends HmsPushPatchMessageService {
    /**
     * 收到新的token时回调，仅记录日志。
     *
     * @param s Token信息
     */
    @Override
    public void onNewToken(String s) {
        Log.e("HmsPushMessageReceiver", s);
    }
    
    /**
     * 接收透传消息，记录日志后交给父类处理
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("HmsPushMessageReceiver", "received:" + remoteMessage.getData());
        // Called after logging, so the message data is recorded even if the parent's handling
        // throws.
        super.onMessageReceived(remoteMessage);
    }
    
    /**
     * 消息送达回调，记录日志后交给父类处理
     *
     * @param s 信息ID
     * @param e 异常信息
     */
    @Override
    public void onMessageDelivered(String s, Exception e) {
        Log.e("HmsPushMessageReceiver", "delivered:" + s);
        // The exception is passed on untouched and is not part of the log line.
        super.onMessageDelivered(s, e);
    }
    
    /**
     * 消息发送回调，记录日志后交给父类处理
     *
     * @param s 信息ID
     */
    @Override
    public void onMessageSent(String s) {
        Log.e("HmsPushMessageReceiver", "sent:" + s);
        super.onMessageSent(s);
    }
}
