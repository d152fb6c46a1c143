package testsupport;

import static org.junit.Assert.assertTrue;

import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import d.j.a.a.session.UserSession;

/** Logs a doctor in through the login screen's password mode, as the user does. */
public final class SignIn {
    private SignIn() {
    }

    public static void password(String phone, String password) {
        LoginActivity login = LoginScreens.passwordLogin(phone, password);
        // Done only once the session is logged in and the login screen is finishing; fails after
        // ten seconds otherwise.
        assertTrue("login", Screens.waitFor(() -> UserSession.isLoggedIn() && login.isFinishing()));
    }
}
