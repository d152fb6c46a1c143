/*
 * Checks what happens when the server rejects the session token while the inquiry list loads. In
 * the first test a test-server endpoint expires doctor 1001's tokens, and the list still fills
 * because the app gets a new token, keeps it in memory and stores it in the database. In the
 * second test a fresh password login from elsewhere makes both token and refresh code invalid. The
 * list started from the main menu then finishes with result code 50, and the main screen answers
 * that by finishing and opening login.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import androidx.recyclerview.widget.RecyclerView;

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
import testsupport.SignIn;
import testsupport.ShownToast;
import testsupport.LoginScreens;
import testsupport.Screens;

/** A list answered with code -1 refreshes the token and asks again, or sends the doctor back to login. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest extends WithServer {

    /**
     * Every test starts from a password login of doctor 1001, so there is a stored token to
     * expire.
     */
    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000001", "123456");
    }


    @Test
    public void expiredTokenIsRefreshedAndTheListAskedAgain() throws Exception {
        String oldToken = UserSession.getInstance().token;
        // Invalidates the doctor's current token on the test server before the list makes its
        // first request.
        server.call("GET", "/_test/expire-tokens?doctor_id=1001", null);
        InquiryActivity list = Robolectric.buildActivity(InquiryActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> list.currentAdapter.getItemCount() == 5));
        // The list filling with five rows and the token changing together show the refresh
        // happened and the request was repeated.
        assertNotEquals(oldToken, UserSession.getInstance().token);
        String newToken = UserSession.getInstance().token;
        // Dropping the in-memory session before loading from DoctorDao shows the new token was
        // also written to the database.
        UserSession.instance = null;
        assertEquals(newToken, DoctorDao.getInstance().loadDoctor().token);
    }

    @Test
    public void failedRefreshLogsOutAndTheMainScreenOpensLogin() throws Exception {
        // Sets up the main screen and gives the menu a size, so that measure and layout create
        // view holders. Position 1 is the entry that starts the inquiry list for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        BaseActivity.lastLaunchTime = 0;
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // the doctor logs in on another phone: this phone's token and refresh code stop working
        server.call("POST", "/app-web/doctor/app/fhm/login/mobilePasswordLogin.do",
                "{\"param\":{\"user_phone\":\"13800000001\",\"user_pass\":\"e10adc3949ba59abbe56e057f20f883e\"}}");
        // The list is built from the intent the main menu recorded, so its result goes back to
        // that same request.
        InquiryActivity list = Robolectric.buildActivity(InquiryActivity.class, asked.intent).setup().get();
        assertTrue(Screens.waitFor(list::isFinishing));
        ShownToast.expect("登录校验失败，请重新登录");
        assertFalse(UserSession.isLoggedIn());
        // Result code 50 is what the main screen receives next. On that code it finishes and
        // starts login.
        assertEquals(50, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(asked.intent, 50, null);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), LoginScreens.startedClass(main));
    }
}
