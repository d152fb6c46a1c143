// Stand-in for Baidu push's HmsPushPatchMessageService (com.baidu.android.pushservice), which no registry serves.
package com.baidu.android.pushservice;

import android.content.Intent;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/** Passes each HMS pass-through message on to the app's push receiver as a push message. */
public class HmsPushPatchMessageService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(getPackageName())
                .putExtra("message", message.getData()));
    }
}
