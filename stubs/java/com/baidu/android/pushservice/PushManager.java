// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice), which no registry serves.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/** Binds the app to a push channel and keeps the push settings the app makes; the stand-in delivers no pushes. */
public class PushManager {

    /**
     * Binds with the app's API key: the channel is made once and kept in the "pushservice"
     * preferences, and the result goes to the app's push receiver as the RECEIVE broadcast of
     * method "bind". Without a key the binding fails.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("method", "bind").putExtra("request_id", UUID.randomUUID().toString());
        if (TextUtils.isEmpty(apiKey)) {
            context.sendBroadcast(bind.putExtra("error_code", 1));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("channel_id", channelId).putString("user_id", UUID.randomUUID().toString()).apply();
        }
        context.sendBroadcast(bind.putExtra("error_code", 0).putExtra("app_id", Integer.toHexString(apiKey.hashCode()))
                .putExtra("user_id", prefs.getString("user_id", "")).putExtra("channel_id", channelId));
    }

    /** Quiet hours from start to end (all zero: none), kept in the app's "pushservice" preferences. */
    public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit()
                .putInt("no_disturb_start", startHour * 60 + startMinute)
                .putInt("no_disturb_end", endHour * 60 + endMinute)
                .apply();
    }
}
