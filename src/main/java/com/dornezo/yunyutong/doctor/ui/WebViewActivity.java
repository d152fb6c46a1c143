/*
 * Shows either inline HTML or a URL in a web view under a title bar, with an optional bottom
 * button, all set by intent extras. Content in intent_web_data wins; only when it is empty is
 * intent_web_url loaded, and only then is WebViewUrlClient installed. The title bar's left action
 * goes to WebViewCloseListener and the button to WebViewFinishListener. startWebViewForResult also
 * sets a button title and returns a result under the caller's request code.
 */
package com.dornezo.yunyutong.doctor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.CustomWebView;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.chat.listener.WebViewCloseListener;
import app.chat.listener.WebViewFinishListener;
import app.chat.listener.WebViewUrlClient;
import app.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    public CustomWebView webView;
    public TitleBar titleBar;
    public TextView confirmButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleBar = this.findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new WebViewCloseListener(this));
        titleBar.setTitleText(this.getIntent().getStringExtra("intent_web_title"));
        webView = this.findViewById(R.id.webView);
        String data = this.getIntent().getStringExtra("intent_web_data");
        // An empty string counts as absent, so an empty body falls back to loading the URL extra.
        if (!TextUtils.isEmpty(data)) {
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.loadData(data, "text/html; charset=UTF-8", "base64-8");
        } else {
            webView.loadUrl(this.getIntent().getStringExtra("intent_web_url"));
            webView.setWebViewClient(new WebViewUrlClient(WebViewActivity.this));
        }
        
        // These settings are applied in both branches, after the load call has been made.
        webView.getSettings().setJavaScriptEnabled(true);
        // Text zoom 70 renders page text at 70% of its normal size.
        webView.getSettings().setTextZoom(70);
        confirmButton = this.findViewById(R.id.tvConfirm);
        String buttonTitle = this.getIntent().getStringExtra("intent_web_button");
        // With no button title the button is removed from layout with GONE, though its listener is
        // still attached below.
        if (!TextUtils.isEmpty(buttonTitle)) {
            confirmButton.setText(buttonTitle);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new WebViewFinishListener(WebViewActivity.this));
    }
    
    public static void startWebViewForResult(
            Activity context, String title, String content, String buttonTitle, int responseCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_web_title", title);
        intent.putExtra("intent_web_data", content);
        intent.putExtra("intent_web_button", buttonTitle);
        // responseCode is passed as the request code, so the caller's onActivityResult receives it
        // when this screen finishes.
        launchForResultThrottled(context, intent, WebViewActivity.class, responseCode, true);
    }
    
    /**
     * 网页显示界面
     *
     * @param context 界面
     * @param title 显示标题
     * @param content 显示内容
     */
    public static void startWebView(Context context, String title, String content) {
        Intent intent = new Intent();
        intent.putExtra("intent_web_title", title);
        intent.putExtra("intent_web_data", content);
        // No button extra is set, so the confirm button stays GONE and only the title bar can
        // close the page.
        launchThrottled(context, intent, WebViewActivity.class, true);
    }
    
}
