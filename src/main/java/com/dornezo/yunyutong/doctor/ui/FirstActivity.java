/*
 * Start screen: it loads the stored doctor and asks UserSession to refresh the token, ignoring the
 * result. It then shows the launcher layout and, one second later, runs LaunchRouter.
 * startFirstWithCustomString is how a notification click reaches it, carrying custom content under
 * customStringExtraKey.
 */
package com.dornezo.yunyutong.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornezo.yunyutong.doctor.R;

import app.db.DoctorDao;
import d.j.a.a.session.UserSession;
import app.chat.listener.LaunchRouter;
import app.ui.base.BaseActivity;

public class FirstActivity extends BaseActivity {
    /**
     * Extra key also read by MainActivity.onCreate and written by
     * MainActivity.startMainWithCustomString.
     */
    public static String customStringExtraKey = "intent_custom_string";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setLightStatusBar(true);
        DoctorDao.getInstance().loadDoctor();
        // The callback is empty, so startup does not wait for or react to the refresh outcome.
        UserSession.refreshToken(FirstActivity.this, new UserSession.RefreshCallback() {
            @Override
            public void onResult(boolean success) {
            
            }
        });
        setContentView(R.layout.activity_first);
        // Posting on ivLauncher delays routing by 1000 ms, so the launcher layout stays visible
        // meanwhile.
        findViewById(R.id.ivLauncher).postDelayed(new LaunchRouter(FirstActivity.this), 1000L);
    }
    
    public static void startFirstWithCustomString(Context context, String customString) {
        Intent intent = new Intent();
        intent.putExtra(customStringExtraKey, customString);
        // NEW_TASK is needed because PushReceiver calls this with an application context, which is
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchThrottled(context, intent, FirstActivity.class, true);
    }
    
}
