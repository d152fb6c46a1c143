package testsupport;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import app.ui.base.BaseActivity;

/** A doctor logged in on the login screen, with what the login started and its launch time left behind. */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static void doctor(String phone, String password) {
        SignIn.password(phone, password);
        // Drains every start the login recorded, so a test's next getNextStartedActivity sees only
        // its own screens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen the login opened
        }
        // Cleared so the test's first tap is not dropped as a second launch (see Rows.tap).
        BaseActivity.lastLaunchTime = 0;
    }
}
