/*
 * Logs each URL the WebView is asked to navigate to and each page that finishes loading, without
 * changing how pages load.
 */
package com.android.sdk.gemlinkAd.baseCore.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class LoggingWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        AnyLogUtil.d("WebViewActivity", "Redirecting to: " + webResourceRequest.getUrl().toString());
        // Returning false leaves the WebView to load the URL itself.
        return false;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        AnyLogUtil.d("WebViewActivity", "Page loaded: " + str);
    }
}
