/*
 * Opens the privacy policy page from the login screen, or calls loadPlatConfig with true while
 * privacyPolicyUrl is still null; LoginAgreementsCallback is what sets that URL.
 */
package app.login.ui;

import android.content.DialogInterface;
import android.view.View;

import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.WebViewActivity;
import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

public class PrivacyPolicyClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public PrivacyPolicyClickListener(LoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This waiting dialog has an empty cancel handler, so cancelling it leaves
        // platConfigRequested set until the config reply clears it.
        if (activity.platConfigRequested) {
            DialogUtils.showProgressWithListener(activity, R.string.waiting,
                true, new DialogInterface
                    .OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        }
        if (activity.privacyPolicyUrl == null) {
            LoginActivity.loadPlatConfig(activity, true);
        } else {
            WebViewActivity.startWebView(activity, "隐私政策", activity.privacyPolicyUrl);
        }
    }
}
