// Stand-in for the AppLog SDK's web view helper.
package com.bytedance.applog.util;

import android.webkit.WebView;

public final class WebViewUtils {
    public static void load(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }
}
