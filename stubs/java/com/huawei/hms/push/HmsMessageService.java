// Stand-in for Huawei HMS push's HmsMessageService (com.huawei.hms.push), which no registry serves.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hms.support.log.HMSLog;

/**
 * A started service: each start intent's "event" extra (token, message, sent, delivered) picks the
 * callback, the other extras carry its arguments. The callbacks here only log.
 */
public class HmsMessageService extends Service {
    private static final String TAG = "HmsMessageService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String event = intent == null ? null : intent.getStringExtra("event");
        if ("token".equals(event)) {
            onNewToken(intent.getStringExtra("token"));
        } else if ("message".equals(event)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if ("sent".equals(event)) {
            onMessageSent(intent.getStringExtra("msg_id"));
        } else if ("delivered".equals(event)) {
            String error = intent.getStringExtra("error");
            onMessageDelivered(intent.getStringExtra("msg_id"), error == null ? null : new Exception(error));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Only started, never bound. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
        HMSLog.i(TAG, "token received");
    }

    public void onMessageReceived(RemoteMessage message) {
        HMSLog.i(TAG, "message received");
    }

    public void onMessageSent(String msgId) {
        HMSLog.i(TAG, "sent " + msgId);
    }

    public void onMessageDelivered(String msgId, Exception exception) {
        HMSLog.i(TAG, "delivered " + msgId + (exception == null ? "" : ": " + exception.getMessage()));
    }
}
