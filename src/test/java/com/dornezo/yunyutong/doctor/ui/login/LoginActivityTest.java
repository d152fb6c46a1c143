/*
 * Runs the login screen against the test server: SMS login, password login, the agreement links in
 * the statement text, the agreement a doctor must accept on first login, and failures with the
 * server closed. Helpers from LoginScreens type into fields, read the SMS code from the server,
 * run a password login and report which screen was started. Success is checked through what was
 * stored: the UserSession singleton is cleared and reloaded from DoctorDao, and the doctor table
 * is queried directly. The launch time kept by BaseActivity is cleared before each test and before
 * clicks that start a second screen.
 */
package com.dornezo.yunyutong.doctor.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.db.DoctorDao;
import app.ui.base.BaseActivity;
import d.j.a.a.session.UserSession;
import testsupport.WithServer;
import testsupport.ShownToast;
import testsupport.Screens;

import static testsupport.LoginScreens.passwordLogin;
import static testsupport.LoginScreens.smsCode;
import static testsupport.LoginScreens.startedClass;
import static testsupport.LoginScreens.startedForResult;
import static testsupport.LoginScreens.title;
import static testsupport.LoginScreens.type;

/** SMS login, password login, agreement links, first-login agreement, the web page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithServer {

    /**
     * No sign-in here, because each test logs in by its own path.
     */
    @Before
    public void setUp() throws Exception {
        BaseActivity.lastLaunchTime = 0;
    }


    @Test
    public void smsLoginNeedsTheAgreementBoxCountsDownAndStoresTheDoctor() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhone, "13800000001");
        // Logging in before ticking the agreement box only shows the toast.
        login.findViewById(R.id.tvLogin).performClick();
        ShownToast.expect(login.getString(R.string.agree_protocol_first));

        TextView send = login.findViewById(R.id.tvSendVerification);
        send.performClick();
        // The send button counts down in text such as "59S". The pattern matches any value from 50
        // to 59, and the button is not clickable while counting.
        assertTrue(Screens.waitFor(() -> send.getText().toString().matches("5\\dS")));
        assertFalse(send.isClickable());

        // Reads the code the test server sent to the phone.
        String code = smsCode(server, "13800000001");
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        // Picks a wrong code that cannot equal the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.etVerification, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tvLogin).performClick();
        ShownToast.expect("验证码错误");
        assertFalse(UserSession.isLoggedIn());

        type(login, R.id.etVerification, code);
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), startedClass(login));
        // Clearing the singleton forces the load from the database, so the checks below see what
        // the login stored. That includes a 32-character token.
        UserSession.instance = null;
        UserSession stored = DoctorDao.getInstance().loadDoctor();
        assertEquals("1001", stored.userId);
        assertEquals("13800000001", stored.userPhone);
        assertEquals("市妇幼保健院", stored.hospitalName);
        assertEquals(32, stored.token.length());
    }

    @Test
    public void passwordModeClearsTheFormAndShowsTheServerMessageOnFailure() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhone, "13800000001");
        // Switching to password mode empties the phone already typed and shows the password and
        // forgot-password views.
        login.findViewById(R.id.tvPasswordLogin).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.etPhone)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.etPassword).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvForgetPassword).getVisibility());

        // The server's own message is shown, and the screen stays open and logged out.
        LoginActivity wrong = passwordLogin("13800000001", "654321");
        ShownToast.expect("手机号或密码错误");
        assertFalse(wrong.isFinishing());
        assertFalse(UserSession.isLoggedIn());

        LoginActivity right = passwordLogin("13800000001", "123456");
        assertTrue(Screens.waitFor(right::isFinishing));
        assertEquals(MainActivity.class.getName(), startedClass(right));
        assertEquals("王丽", UserSession.getInstance().userName);
    }

    /**
     * Finds the label in the statement text and returns the clickable span that covers its first
     * character.
     */
    private static ClickableSpan link(TextView statement, String label) {
        Spanned text = (Spanned) statement.getText();
        int at = text.toString().indexOf(label);
        return text.getSpans(at, at + 1, ClickableSpan.class)[0];
    }

    @Test
    public void statementLinksShowBothPagesFromOneConfigFetch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView statement = login.findViewById(R.id.statement);
        // The first link fetches the agreement config and opens the privacy page, which has a 70%
        // text zoom and no confirm button.
        link(statement, "《隐私政策》").onClick(statement);
        assertTrue(Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        WebViewActivity page = (WebViewActivity) Screens.openNext(login);
        assertEquals("隐私政策", title(page));
        assertTrue(shadowOf(page.webView).getLastLoadData().data.contains("我们会收集您的手机号"));
        assertEquals(70, page.webView.getSettings().getTextZoom());
        assertEquals(View.GONE, page.confirmButton.getVisibility());

        // With the server closed, the second link still shows its page, so both pages came from
        // the single config fetch made earlier.
        server.close();
        BaseActivity.lastLaunchTime = 0;
        link(statement, "《医生服务协议》").onClick(statement);
        page = (WebViewActivity) Screens.openNext(login);
        assertEquals("医生服务协议", title(page));
        assertTrue(shadowOf(page.webView).getLastLoadData().data.contains("欢迎您入驻本平台"));
    }

    /**
     * With the server closed, sending a code, logging in and opening a link each show their own
     * failure message, and the screen never closes.
     */
    @Test
    public void withoutTheServerEachRequestShowsItsFailureMessage() {
        server.close();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhone, "13800000001");
        login.findViewById(R.id.tvSendVerification).performClick();
        ShownToast.expect(login.getString(R.string.send_fail));
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        ShownToast.expect(login.getString(R.string.login_fail));
        TextView statement = login.findViewById(R.id.statement);
        link(statement, "《隐私政策》").onClick(statement);
        ShownToast.expect(login.getString(R.string.time_out));
        assertFalse(login.isFinishing());
    }

    /**
     * Doctor 13800000002 has not accepted the entry agreement, so password login starts the
     * agreement page for a result with request code 111.
     */
    @Test
    public void unsignedDoctorIsLoggedOutOnDecliningAndEntersMainOnAccepting() throws Exception {
        LoginActivity login = passwordLogin("13800000002", "abc12345");
        ShadowActivity.IntentForResult asked = startedForResult(login);
        assertEquals(111, asked.requestCode);
        WebViewActivity declined = Robolectric.buildActivity(WebViewActivity.class, asked.intent).setup().get();
        // The title-bar back button closes the page. Returning that result to login logs the
        // doctor out and leaves no row in the doctor table.
        declined.findViewById(R.id.tb_left).performClick();
        assertTrue(declined.isFinishing());
        shadowOf(login).receiveResult(asked.intent, shadowOf(declined).getResultCode(), null);
        assertFalse(UserSession.isLoggedIn());
        try (Cursor rows = DoctorDao.getInstance().dbHelper.getReadableDatabase().query("doctor", null, null, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }

        LoginActivity again = passwordLogin("13800000002", "abc12345");
        asked = startedForResult(again);
        // On the second try the page shows the entry agreement with a confirm button. Confirming
        // returns a result that lets login finish into the main screen.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, asked.intent).setup().get();
        assertEquals("医生入驻协议", title(page));
        assertTrue(shadowOf(page.webView).getLastLoadData().data.contains("欢迎您入驻本平台"));
        assertEquals("知晓并同意以上协议内容", page.confirmButton.getText().toString());
        page.confirmButton.performClick();
        assertTrue(page.isFinishing());
        BaseActivity.lastLaunchTime = 0;
        shadowOf(again).receiveResult(asked.intent, shadowOf(page).getResultCode(), null);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), startedClass(again));

        // After 1.5 seconds of idling, a third login goes straight to the main screen with no
        // agreement step, because the acceptance was kept.
        Screens.settle(1500);
        LoginActivity signed = passwordLogin("13800000002", "abc12345");
        assertTrue(Screens.waitFor(signed::isFinishing));
        assertEquals(MainActivity.class.getName(), startedClass(signed));
    }
}
