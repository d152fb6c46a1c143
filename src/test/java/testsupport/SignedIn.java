package testsupport;

import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import app.http.JsonResponse;
import app.http.RequestParam;
import app.http.RequestParams;
import b.b.k.r;
import d.j.a.a.session.UserSession;

/** A seeded doctor logged in: the server's real password-login answer, taken in by the app's own parsing. */
public final class SignedIn {
    private SignedIn() {
    }

    public static UserSession as(ReplacementServerProcess server, String phone, String password) throws Exception {
        String answer = server.call("POST", "/app-web/doctor/app/fhm/login/mobilePasswordLogin.do",
                new RequestParams(new RequestParam("user_phone", phone), new RequestParam("user_pass", r.B2(password))).toString());
        return LoginActivity.parseLoginResult(new JsonResponse(answer));
    }
}
