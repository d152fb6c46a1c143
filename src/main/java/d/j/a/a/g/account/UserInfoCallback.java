/*
 * Stores the avatar URL from a user-info reply. When success is true and a data object is present,
 * user_icon goes into the shared UserSession and the session is saved through DoctorDao. Failures
 * and other replies are ignored, and the fragment passed in is not kept.
 */
package d.j.a.a.g.account;

import app.db.DoctorDao;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import d.j.a.a.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCallback extends MainThreadResponseHandler {

    public UserInfoCallback(AccountFragment fragment) {
    }

    @Override
    public void onFailure(Throwable t, String responseString) {
    }

    @Override
    public void onSuccess(String responseString) {
        try {
            JsonResponse response = new JsonResponse(responseString);
            if (response.optBoolean("success")) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    UserSession userSession = UserSession.getInstance();
                    // optString gives an empty string when user_icon is absent, so AccountFragment
                    // then skips loading and keeps the placeholder.
                    userSession.userIcon = data.optString("user_icon");
                    DoctorDao.getInstance().saveDoctor(UserSession.getInstance());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
