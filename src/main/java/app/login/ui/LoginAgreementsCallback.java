/*
 * Handles the platform-config reply requested from the login screen. On success with a data object
 * it stores both the privacy-policy and service-agreement URLs on the activity, then opens
 * whichever one showPrivacy selects in a web view. Both outcomes end by dismissing progress and
 * clearing platConfigRequested, which the click listeners read to decide whether to show the
 * waiting dialog.
 */
package app.login.ui;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.WebViewActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAgreementsCallback extends MainThreadResponseHandler {


    public final LoginActivity activity;
    public final boolean showPrivacy;

    public LoginAgreementsCallback(LoginActivity activity, boolean showPrivacy) {

        this.activity = activity;
        this.showPrivacy = showPrivacy;
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
        activity.platConfigRequested = false;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JsonResponse(response);
            if (json.optBoolean("success")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // optString returns an empty string for a missing key, so after any successful
                    // reply with data both URLs are non-null, and later taps open the page
                    // directly instead of loading the config again, even when a value is empty.
                    activity.privacyPolicyUrl = data.optString("privacy_policy_doctor");
                    activity.serviceAgreementUrl = data.optString("doctor_service_agreement");
                    if (showPrivacy) {
                        WebViewActivity.startWebView(activity, "隐私政策", activity
                                .privacyPolicyUrl);
                    } else {
                        WebViewActivity.startWebView(activity, "医生服务协议", activity
                                .serviceAgreementUrl);
                    }
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
            e.printStackTrace();
        } finally {
            DialogUtils.dismissProgress();
            activity.platConfigRequested = false;
        }
    }
}
