/*
 * Shows the URL passed in the extra_url intent extra in a full-screen WebView, with a thin
 * horizontal progress bar above it, all built in code rather than from a layout. launch builds
 * that intent. A WebChromeClient feeds page progress into the bar, and the lifecycle methods
 * forward pause and resume to the WebView and destroy it on exit.
 */
package com.android.sdk.gemlinkAd.baseCore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        this.progressBar = progressBar;
        progressBar.setMax(100);
        this.progressBar.setProgress(0);
        this.progressBar.setVisibility(View.VISIBLE);
        // The bar height of 4 is in pixels, since LayoutParams take raw pixel sizes.
        linearLayout.addView(this.progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        FrameLayout frameLayout = new FrameLayout(this);
        // Height 0 with weight 1 makes the frame fill all the space left below the progress bar.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        linearLayout.addView(frameLayout);
        setContentView(linearLayout);
        WebView webView = new WebView(this);
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        this.webView.setWebViewClient(new LoggingWebViewClient());
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView webView2, int i) {
                WebViewActivity.this.progressBar.setProgress(i);
                // The bar is hidden at 100 and never shown again here, so later page loads in the
                // same activity show no progress.
                if (i == 100) {
                    WebViewActivity.this.progressBar.setVisibility(View.GONE);
                }
            }
        });
        frameLayout.addView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String stringExtra = getIntent().getStringExtra("extra_url");
        AnyLogUtil.d(TAG, "onCreate: url = " + stringExtra);
        // A null or empty URL is logged and the activity finishes without loading anything.
        if (stringExtra != null && !stringExtra.isEmpty()) {
            this.webView.loadUrl(stringExtra);
            return;
        }
        AnyLogUtil.e(TAG, "Invalid URL provided");
        finish();
    }

    @Override
    public final void onDestroy() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
            // Clearing the field prevents a second destroy. onPause and onResume dereference
            // webView without a check, so they rely on it still being set.
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.webView.onPause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    /**
     * Passes the URL on unchecked; the check happens in onCreate.
     */
    public static void launch(Context context, String str) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", str);
        context.startActivity(intent);
    }
}
