// Stand-in for Meizu push's DebugLogger (com.meizu.cloud.pushinternal), which no registry serves.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
