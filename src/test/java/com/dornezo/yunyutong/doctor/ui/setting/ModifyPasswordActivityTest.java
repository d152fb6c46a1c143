/*
 * Covers the three ways of changing a password: resetting a forgotten one from the login screen,
 * and changing it from the account tab either with an SMS code or with the old password. Each path
 * types the new password twice, waits for the screen to finish with RESULT_OK and a success toast,
 * then resets the app's static state and logs in with the new password to prove the server took
 * it. SMS codes come from the test server's code endpoint through LoginScreens.smsCode. The launch
 * timestamp is zeroed before each test and again before clicks that open screens.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.ui.base.BaseActivity;
import d.j.a.a.session.UserSession;
import testsupport.WithServer;
import testsupport.SignIn;
import testsupport.ShownToast;
import testsupport.AppState;
import testsupport.LoginScreens;
import testsupport.Screens;

import static testsupport.LoginScreens.passwordLogin;
import static testsupport.LoginScreens.smsCode;
import static testsupport.LoginScreens.startedClass;
import static testsupport.LoginScreens.type;

/** Forgot password (reset by SMS), change password from the account tab (SMS code or old password). */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        BaseActivity.lastLaunchTime = 0;
    }


    /**
     * Taps send and waits until the button shows a countdown such as "59S", a 5 followed by one
     * digit and S, which shows the code request went out.
     */
    private void sendCode(ModifyPasswordActivity screen) {
        TextView send = screen.findViewById(R.id.tvSendVerification);
        send.performClick();
        assertTrue(Screens.waitFor(() -> send.getText().toString().matches("5\\dS")));
    }

    /**
     * Fills the new and confirm fields and taps complete without waiting for the answer; callers
     * check the outcome themselves.
     */
    private static void newPassword(ModifyPasswordActivity screen, String password, String confirm) {
        type(screen, R.id.etNewPassword, password);
        type(screen, R.id.etConfirmPassword, confirm);
        screen.findViewById(R.id.tvComplete).performClick();
    }

    /**
     * A successful change finishes the screen, shows the success toast and sets RESULT_OK, in that
     * order of checks.
     */
    private static void assertChanged(ModifyPasswordActivity screen) {
        assertTrue(Screens.waitFor(screen::isFinishing));
        ShownToast.expect(screen.getString(R.string.modify_password_success));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * AppState.reset drops the session, database and request headers, so the login that follows is
     * a fresh one; the login screen finishing means the password was accepted.
     */
    private static void assertLogsIn(String phone, String password) {
        AppState.reset();
        LoginActivity login = passwordLogin(phone, password);
        assertTrue(Screens.waitFor(login::isFinishing));
    }

    @Test
    public void forgottenPasswordIsResetWithACodeSentToTheTypedPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvPasswordLogin).performClick();
        login.findViewById(R.id.tvForgetPassword).performClick();
        Intent asked = shadowOf(login).getNextStartedActivity();
        // The forgot-password link asks for mode 2 through the "intent_modify_way" extra, and -1
        // would mean the extra is missing.
        assertEquals(2, asked.getIntExtra("intent_modify_way", -1));
        // The reset screen is built from the exact intent the login screen sent, so it starts in
        // the mode that intent asks for.
        ModifyPasswordActivity reset = Robolectric.buildActivity(ModifyPasswordActivity.class, asked).setup().get();
        // In reset mode the phone must be typed, so the phone field is shown.
        assertEquals(View.VISIBLE, reset.phoneEdit.getVisibility());

        type(reset, R.id.etPhoneNum, "13800000001");
        sendCode(reset);
        type(reset, R.id.etVerification, smsCode(server, "13800000001"));
        // Mismatched entries must be caught before any request is sent, leaving the screen open
        // with the mismatch toast.
        newPassword(reset, "newpass8", "newpass9");
        ShownToast.expect("两次输入的密码不一致");
        assertFalse(reset.isFinishing());
        newPassword(reset, "newpass8", "newpass8");
        assertChanged(reset);
        assertLogsIn("13800000001", "newpass8");
    }

    @Test
    public void smsModeFromTheAccountTabChangesThePasswordAndReturnsToLogin() throws Exception {
        SignIn.password("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbUser).performClick();
        BaseActivity.lastLaunchTime = 0;
        main.findViewById(R.id.tvModifyPassword).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The account tab starts the change screen for a result under request code 2102.
        assertEquals(2102, asked.requestCode);
        ModifyPasswordActivity change = Robolectric.buildActivity(ModifyPasswordActivity.class, asked.intent).setup().get();
        // In this mode the logged-in phone is shown masked, keeping its first three and last two
        // digits.
        assertTrue(change.loginNumText.getText().toString().endsWith("138******01"));

        sendCode(change);
        type(change, R.id.etVerification, smsCode(server, "13800000001"));
        newPassword(change, "abcdef12", "abcdef12");
        assertChanged(change);
        BaseActivity.lastLaunchTime = 0;
        // Robolectric does not hand results back by itself, so RESULT_OK is delivered here; the
        // main screen then logs out, finishes and starts the login screen.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertFalse(UserSession.isLoggedIn());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedClass(main));
        assertLogsIn("13800000001", "abcdef12");
    }

    @Test
    public void oldPasswordModeIsCheckedByTheServer() {
        SignIn.password("13800000001", "123456");
        // Built without an intent, the screen opens in its default mode, and tvChangeWay switches
        // it to the old-password form.
        ModifyPasswordActivity change = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        change.findViewById(R.id.tvChangeWay).performClick();
        assertEquals(View.VISIBLE, change.oldPasswordEdit.getVisibility());
        // The old-password form hides the SMS code row.
        assertEquals(View.GONE, change.verificationLayout.getVisibility());

        type(change, R.id.etOldPassword, "000000");
        newPassword(change, "abcdef12", "abcdef12");
        // A wrong old password is rejected by the server, which shows its own error toast, and the
        // screen stays open for a retry.
        ShownToast.expect("原密码错误");
        type(change, R.id.etOldPassword, "123456");
        newPassword(change, "abcdef12", "abcdef12");
        assertChanged(change);
        assertLogsIn("13800000001", "abcdef12");
    }
}
