package testsupport;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import org.robolectric.Robolectric;

import d.j.a.a.session.UserSession;

/** Logs a doctor in through the login screen's password mode, as the user does. */
public final class SignIn {
    private SignIn() {
    }

    public static void password(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvPasswordLogin).performClick();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue("login", Screens.waitFor(() -> UserSession.isLoggedIn() && login.isFinishing()));
    }
}
