/*
 * Opens a link string by trying three routes in order: web links go to PushLinkHandler, links that
 * PushSchemeHandler accepts go to it, and anything else is parsed as an intent URI and started as
 * an activity held to this app's own package.
 */
package com.galtenor.kxqp.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.push.link.web.PushLinkHandler;
import com.galtenor.kxqp.push.scheme.PushSchemeHandler;

/**
 * 跳转链接解析
 *
 * 支持跳转类型：
 * * http 网页
 * * 自定义Scheme
 * * intent 原生 intent
 */
public class Navigator {

    public static void navigate(Context context, String url) {
        Log.e("NavigationHelper", "start: " + url);
        // 1. 基础检查
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // 2. 识别并处理 HTTP/HTTPS 链接
        if (isHttpUrl(url)) {
            PushLinkHandler.open(context, url);
            return;
        }

        // 3. 识别并处理 自定义 Scheme
        if (PushSchemeHandler.isSupported(url)) {
            PushSchemeHandler.handle(context, url);
            return;
        }

        // 4. 识别并处理 原生 Intent
        Context baseContext = AppContextHelper.resolveContext(context);
        String packageName = baseContext.getPackageName();
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                ComponentName componentName = intent.getComponent();
                // A component that names another package is rewritten to this app's package with
                // the same class name, so other.pkg/.Foo becomes own.pkg/.Foo and the start
                // targets a class in this app.
                if (componentName != null && !TextUtils.equals(componentName.getPackageName(), packageName)) {
                    // 使用当前包名
                    intent.setComponent(new ComponentName(packageName, componentName.getClassName()));
                }
                Intent selector = intent.getSelector();
                // Without a selector the package restriction goes on the intent itself; with a
                // selector, Android resolves through it, so the restriction goes on the selector
                // instead.
                if (selector == null) {
                    intent.setPackage(context.getPackageName());
                } else {
                    ComponentName selectorComponent = selector.getComponent();
                    if (selectorComponent != null && !TextUtils.equals(selectorComponent.getPackageName(), packageName)) {
                        // 使用当前包名
                        selector.setComponent(new ComponentName(packageName, selectorComponent.getClassName()));
                    }
                    selector.setPackage(packageName);
                }
                // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                // throws at runtime.
                if (!(baseContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                baseContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Malformed URIs and intents that match no activity end here and are only logged, so
            // the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为 HTTP 或 HTTPS 开头
     */
    public static boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String lowerUrl = url.toLowerCase();
            return lowerUrl.startsWith("http:") || lowerUrl.startsWith("https:");
        }
        return false;
    }
}
