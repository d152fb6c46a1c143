package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ui.base.BaseActivity;
import app.ui.dialog.UpdateDialog;
import d.j.a.a.session.UserSession;

/** Steps the login, password and settings tests share: typing, the SMS code, the screens started. */
public final class LoginScreens {
    private LoginScreens() {
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The phone goes into the query unencoded, so it must hold only URL-safe characters; an answer
     * without "data" throws JSONException.
     */
    public static String smsCode(ReplacementServerProcess server, String phone) throws Exception {
        return new JSONObject(server.call("GET", "/_test/sms-code?phone=" + phone, null)).getString("data");
    }

    public static String title(Activity screen) {
        // Throws NullPointerException if the screen has no tb_title view.
        return ((TextView) screen.findViewById(R.id.tb_title)).getText().toString();
    }

    /** Fills the password mode of a new login screen and taps log in (the answer is not awaited). */
    public static LoginActivity passwordLogin(String phone, String password) {
        // Reset first, so the taps below are not dropped as a repeat launch within one second.
        BaseActivity.lastLaunchTime = 0;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvPasswordLogin).performClick();
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, password);
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        return login;
    }


    /** The class of the screen started last (Robolectric hands out the newest start first). */
    public static String startedClass(Activity from) {
        // Each call removes the start it returns; the next call gives the start before it, or
        // null.
        Intent last = shadowOf(from).getNextStartedActivity();
        return last == null ? null : last.getComponent().getClassName();
    }

    /** Forgets the screens started for a result so far (the location permission request among them). */
    public static void forgetStarted(Activity screen) {
        // Each call removes one recorded start; the loop ends once none is left.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
    }

    public static ShadowActivity.IntentForResult startedForResult(Activity from) {
        // A one-element array so the lambda can hand the found start back.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // Fails the test if nothing is started for a result within ten seconds.
        assertTrue(Screens.waitFor(() -> (asked[0] = shadowOf(from).getNextStartedActivityForResult()) != null));
        return asked[0];
    }

    /** The update offer showing last (it opens once the version check has answered). */
    public static UpdateDialog updateDialog() {
        UpdateDialog[] shown = new UpdateDialog[1];
        assertTrue(Screens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The assignment sits inside the test so the shown dialog is kept; it always passes
            // the null check.
            return d instanceof UpdateDialog && d.isShowing() && (shown[0] = (UpdateDialog) d) != null;
        }));
        return shown[0];
    }

}
