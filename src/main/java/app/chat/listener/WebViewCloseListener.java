/*
 * Click listener that finishes the web view activity without setting a result.
 */
package app.chat.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.WebViewActivity;

public class WebViewCloseListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewCloseListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
