/*
 * Below API 23 the WebView is built on a context created from an empty Configuration instead of
 * the caller's context; from API 23 on, the given context is used unchanged.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context
                , attrs);
    }

}
