package app.chat.listener;

import android.content.Intent;

import d.j.a.a.session.UserSession;
import app.ui.base.BaseActivity;
import com.dornezo.yunyutong.doctor.ui.FirstActivity;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

/**
 * Decides where the app goes after the first screen: main screen for a logged-in user who has
 * agreed to the contract, login otherwise.
 */
public class LaunchRouter implements Runnable {
    public final FirstActivity activity;

    public LaunchRouter(FirstActivity firstActivity) {
        this.activity = firstActivity;
    }

    @Override
    public void run() {
        if (UserSession.isLoggedIn()) {
            if (UserSession.getInstance().hasAgreeContract) {
                Intent intent = activity.getIntent();
                // Forwards the launching intent's "intent_custom_string" extra to the main screen.
                MainActivity.startMainWithCustomString(activity,
                        intent.getStringExtra("intent_custom_string"));
            } else {
                // A user who has not agreed to the contract is logged out before the login screen
                // opens, so the session does not survive into the next start.
                UserSession.logout();
                BaseActivity.launchActivity(activity, LoginActivity.class);
            }
        } else {
            BaseActivity.launchActivity(activity, LoginActivity.class);
        }
        // The first screen always finishes, so Back never returns to it.
        activity.finish();
    }
}
