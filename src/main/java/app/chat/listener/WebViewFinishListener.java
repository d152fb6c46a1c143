/*
 * Click listener that finishes the web view activity with RESULT_OK, unlike WebViewCloseListener,
 * which sets no result.
 */
package app.chat.listener;

import android.app.Activity;
import android.view.View;

import com.dornezo.yunyutong.doctor.ui.WebViewActivity;

public class WebViewFinishListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewFinishListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onClick(View view) {
        // The result is set before finish so it reaches the caller.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
