package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.data.ApiConstData;
import com.galtenor.kxqp.util.DevicesUtil;

/**
 * The in-app web page. Extra "src": 0 privacy policy, 1 user agreement, 2 anti-dropping tutorial
 * (the phone maker's background-permission page), 3 the page of extra "url", 8 line service agreement.
 */
public class CommonWebActivity extends FragmentActivity {
    public static final int SRC_PRIVACY = 0;
    public static final int SRC_AGREEMENT = 1;
    public static final int SRC_ANTI_DROPPING = 2;
    public static final int SRC_URL = 3;
    public static final int SRC_LINE_AGREEMENT = 8;

    /** The page that tells how to let the app list installed apps on vivo phones. */
    public static final String VIVO_PERMISSION_PAGE = ApiConstData.H5_DOMAIN + "html/vivo-permission/";

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("src", SRC_URL);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        start(context, url);
    }

    public static void launch(Activity activity, String url) {
        start(activity, url);
    }

    public static void openByType(Context context, int src) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("src", src);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The address the intent asks for: a fixed page by "src", or the "url" it carries. */
    static String urlOf(Intent intent) {
        switch (intent.getIntExtra("src", SRC_URL)) {
            case SRC_PRIVACY:
                return ApiConstData.H5_DOMAIN + "privacy-policy";
            case SRC_AGREEMENT:
                return ApiConstData.H5_DOMAIN + "user-agreement";
            case SRC_ANTI_DROPPING:
                return DevicesUtil.getSolutionPath();
            case SRC_LINE_AGREEMENT:
                return ApiConstData.H5_DOMAIN + "line-service-agreement";
            default:
                return intent.getStringExtra("url");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = urlOf(getIntent());
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
