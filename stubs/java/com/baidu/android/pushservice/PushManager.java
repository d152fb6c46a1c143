// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice), which no registry serves.
package com.baidu.android.pushservice;

import android.content.Context;

/** Keeps the push settings the app makes; the stand-in delivers no pushes. */
public class PushManager {

    /** Quiet hours from start to end (all zero: none), kept in the app's "pushservice" preferences. */
    public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit()
                .putInt("no_disturb_start", startHour * 60 + startMinute)
                .putInt("no_disturb_end", endHour * 60 + endMinute)
                .apply();
    }
}
