/*
 * Opens the doctor service agreement page from the login screen, or requests the platform config
 * when the URL is not yet known; loadPlatConfig gets false here and true in the privacy-policy
 * listener.
 */
package app.login.ui;

import android.content.DialogInterface;
import android.view.View;

import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.WebViewActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

/**
 * 打开医生服务协议页面，地址未加载时先请求配置
 */
public class DoctorAgreementClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public DoctorAgreementClickListener(LoginActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // platConfigRequested is cleared by LoginAgreementsCallback once a reply or failure
        // arrives, so while it is set a cancelable waiting dialog is shown, and cancelling it
        // clears the flag early.
        if (activity.platConfigRequested) {
            DialogUtils.showProgressWithListener(activity, R.string.waiting,
                true, new DialogInterface
                    .OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.platConfigRequested = false;
                    }
                }
            );
        }
        // A null serviceAgreementUrl means the config has not been loaded. An empty string counts as
        // loaded.
        if (activity.serviceAgreementUrl == null) {
            LoginActivity.loadPlatConfig(activity, false);
        } else {
            WebViewActivity.startWebView(activity, "医生服务协议", activity.serviceAgreementUrl);
        }
    }

}
