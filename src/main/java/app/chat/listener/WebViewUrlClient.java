/*
 * WebView client that loads every link in the same WebView and returns true, so navigation is not
 * handed to another app.
 */
package app.chat.listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornezo.yunyutong.doctor.ui.WebViewActivity;

public class WebViewUrlClient extends WebViewClient {

    public WebViewUrlClient(WebViewActivity webViewActivity) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
