/*
 * Base activity with static launch helpers and status-bar setup. Launch helpers share a one-second
 * throttle: a throttled call within 1000 ms of the last accepted launch, from any activity, is
 * dropped without notice. Each instance keeps paging defaults of page 1 and 10 items per page.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last accepted launch, shared by both throttled helpers and every
     * activity, so a launch anywhere blocks the next one for a second.
     */
    public static long lastLaunchTime;

    public int pageIndex = 1;

    public int pageSize = 10;

    public static void launchForResultThrottled(Activity activity, Intent intent,
                                                Class<?> cls, int requestCode, boolean avoidContinuousClick) {
        // Example: a launch accepted at 5000 ms drops a call at 5600 and lets one at 6000 through.
        // With avoidContinuousClick false the call always launches but still resets the timer.
        if (!avoidContinuousClick || System.currentTimeMillis() - lastLaunchTime >= 1000) {
            lastLaunchTime = System.currentTimeMillis();
            // setClass replaces any component already set on the passed intent.
            intent.setClass(activity, cls);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void launchForResult(Activity activity, Class<?> cls, int requestCode) {
        // Always throttled; the intent already targets cls, and setClass sets the same class
        // again.
        launchForResultThrottled(activity, new Intent(activity, cls), cls, requestCode, true);
    }

    public static void launchThrottled(Context context, Intent intent, Class<?> cls, boolean avoidContinuousClick) {
        if (!avoidContinuousClick || System.currentTimeMillis() - lastLaunchTime >= 1000) {
            lastLaunchTime = System.currentTimeMillis();
            intent.setClass(context, cls);
            context.startActivity(intent);
        }
    }

    public static void launchActivity(Context context, Class<?> cls) {
        // Always throttled, like launchForResult.
        launchThrottled(context, new Intent(context, cls), cls, true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getLocalClassName();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setLightStatusBar(boolean lightBackground) {
        View decorView = getWindow().getDecorView();
        if (lightBackground) {
            // The light flag asks for dark status-bar icons over a light background;
            // LAYOUT_FULLSCREEN lets content draw under the bar. setSystemUiVisibility replaces
            // the whole flag set, so other flags set earlier are cleared.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Without the light flag the icons stay light; LAYOUT_STABLE keeps insets fixed while
            // system bars show or hide.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void setupStatusBar() {
        setLightStatusBar(false);
        Window window = getWindow();
        // A transparent status bar needs API 21; on older versions only the flags from
        // setLightStatusBar apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
