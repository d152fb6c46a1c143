/*
 * Handles the platform-config reply that carries the doctor service agreement. When success is
 * true and a data object is present, it passes the agreement content and a confirmation label to
 * startWebViewForResult, so the login screen gets a result back.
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

/**
 * 获取数据后要求同意获跳转到web界面
 */
public class DoctorAgreementCallback extends MainThreadResponseHandler {

    public final LoginActivity activity;

    public DoctorAgreementCallback(LoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JsonResponse(response);
            // A false success flag or a missing data object opens nothing; the finally block still
            // dismisses the progress dialog.
            if (json.optBoolean("success")) {
                JSONObject jsonDatas = json.optJSONObject("data");
                if (jsonDatas != null) {
                    String data = jsonDatas.optString("doctor_service_agreement");
                    WebViewActivity.startWebViewForResult(activity, "医生入驻协议", data,
                            "知晓并同意以上协议内容", 111);
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON shows the time-out toast and prints the trace before
            // the finally dismisses progress.
            DialogUtils.showToastMessageRes(activity, R.string.time_out, 0);
            e.printStackTrace();
        } finally {
            DialogUtils.dismissProgress();
        }
    }
}
