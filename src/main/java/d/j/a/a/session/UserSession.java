/*
 * Holds the signed-in doctor's session in one process-wide instance whose public fields other code
 * reads and writes directly. A non-empty userId is what counts as logged in. logout deletes the
 * doctor row for the current id and resets the fields. refreshToken sends a request signed from
 * authCode, timestamp and userId. On success it hands the reply to LoginActivity.parseLoginResult;
 * on refusal it shows a message and logs out.
 */
package d.j.a.a.session;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import app.db.DoctorDao;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserSession {

    public String userId;
    public String userNick;
    public String token;
    public String userPhone;
    public boolean isPlat;
    public long timestamp;
    public String hospitalId;
    public String authCode;
    public boolean hasAgreeContract;
    public int gender; // 0 男 1 女
    public String userName;
    public String hospitalName;
    public String userIcon;
    public boolean noDisturb;
    public boolean interpretNotify;

    public int inputMode;
    public int interpretDataPermission;
    public int escortorId;

    public static UserSession instance;

    /**
     * Creates an empty session on first use and returns that same object afterward; its fields are
     * filled by other code.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getInstance().userId);
    }

    public static void logout() {
        // The row is deleted first, while userId still holds the id to match; clearing userId
        // before this line would delete no row.
        DoctorDao.getInstance().dbHelper.getWritableDatabase().delete("doctor", "id = ?",
                new String[]{getInstance().userId});
        getInstance().userId = "";
        getInstance().userNick = "";
        getInstance().token = "";
        getInstance().authCode = "";
        getInstance().timestamp = 0;
        getInstance().isPlat = false;
        getInstance().hospitalId = "";
        getInstance().hasAgreeContract = false;
        getInstance().gender = 0;
        getInstance().noDisturb = false;
        // Unlike the other flags, interpretNotify is reset to true rather than false.
        getInstance().interpretNotify = true;

        getInstance().inputMode = 0;
        getInstance().escortorId =0;
        getInstance().interpretDataPermission = 0;

    }

    /**
     * 刷新登录 token
     */
    public static void refreshToken(final Context context, final RefreshCallback callback) {
        // Returns without calling the callback when no user is logged in, so callers get no result
        // in that case.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("current_timestamp", Long.valueOf(System.currentTimeMillis())));
        // The signature is the uppercased MD5 of authCode, timestamp and userId joined as plain
        // strings, followed by a fixed suffix; for example, authCode "ab", timestamp 17 and userId
        // "9" hash "ab179" plus the suffix.
        params.add(new RequestParam("new_login_auth_request_code",
                SharedHelpers.md5(UserSession.getInstance().authCode
                        + UserSession.getInstance().timestamp
                        + UserSession.getInstance().userId
                        + "AUTH_SALT_PLACEHOLDER").toUpperCase()));
        // old_timestamp is the stored session timestamp, while current_timestamp is the device
        // clock in milliseconds.
        params.add(new RequestParam("old_timestamp", Long.valueOf(UserSession.getInstance().timestamp)));
        params.add(new RequestParam("user_id", UserSession.getInstance().userId));
        HttpUtils.post("https://clinic.example/web/doctor/app/fhm/login/refreshToken.do",
                new MainThreadResponseHandler() {
                    // Network failures are ignored and the callback is not called.
                    @Override
                    public void onFailure(Throwable t, String responseString) {
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        try {
                            JsonResponse response = new JsonResponse(responseString);
                            if (response.optBoolean("success")) {
                                // The reply is handed to parseLoginResult before the callback
                                // receives true.
                                LoginActivity.parseLoginResult(response);
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                // The callback gets false before the toast and logout run, so at
                                // that point the session is still logged in.
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                                // Code -1 shows the server's msg; any other code shows the generic
                                // relogin text. Both cases then end the session.
                                if (response.optInt("code") == -1) {
                                    DialogUtils.postToast(context, "", response.optString("msg"), Toast.LENGTH_SHORT);
                                } else {
                                    DialogUtils.postToast(context, "", context.getString(R.string.relogin), Toast.LENGTH_SHORT);
                                }
                                UserSession.logout();
                            }
                        } catch (JSONException e) {
                            // A reply that fails to parse is only printed, and the callback is not
                            // called.
                            e.printStackTrace();
                        }
                    }
                },
                new RequestParams(params).toString());
    }

    /**
     * Called only when a reply parses, with the value of its success flag; refreshToken accepts a
     * null callback.
     */
    public interface RefreshCallback {
        void onResult(boolean success);
    }
}
