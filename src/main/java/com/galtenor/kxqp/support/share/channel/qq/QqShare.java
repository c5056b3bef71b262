/*
 * Sends share requests to QQ through the Tencent SDK. init lazily builds one shared Tencent
 * instance, using a file provider authority derived from the package name. shareToQq calls init
 * first, then builds a Bundle of title, summary, target url and image for one of two request
 * types. Every request reports back to one shared listener, which only logs the outcome.
 */
package com.galtenor.kxqp.support.share.channel.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtenor.kxqp.AppHelper;
import com.galtenor.app.util.LogUtil2;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShare {
    public static Tencent tencentApi;
    public static String authority = "";

    /**
     * Repeated calls keep the first authority and instance, so a different context passed later
     * changes neither.
     */
    public static void init(Context context) {
        if (TextUtils.isEmpty(authority)) {
            // For a package com.example.app the authority becomes com.example.app.fileProvider.
            authority = context.getPackageName() + ".fileProvider";
        }
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context, authority);
        }
    }

    /**
     * 分享到QQ
     *
     * @param activity 当前activity
     * @param title 标题
     * @param summary     简介
     * @param targetUrl 要分享的目标Url
     * @param imageUrl 要分享的图片的Url
     * @param shareType 分享类型，0：单张图片分享，1：多张图片分享
     */
    public static void shareToQq(final Activity activity, String title, String summary,
                                 String targetUrl, String imageUrl, int shareType) {
        // Ensures tencentApi is set before either branch uses it. A shareType other than 0 or 1
        // sends nothing.
        init(activity);
        if (shareType == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("imageUrl", imageUrl);
            // Only type 0 adds the app name. It also always puts imageUrl, null or not, as a plain
            // string.
            bundle.putString("appName", AppHelper.getAppName(activity));   //分享的应用名
            tencentApi.a(activity, bundle, uiListener);
        }  else if (shareType == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("targetUrl", targetUrl);
            // Type 1 sends imageUrl under the same key as a one-element list. It leaves the key
            // out entirely when the url is empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                ArrayList<String> fileList = new ArrayList<String>();
                fileList.add(imageUrl);
                bundle.putStringArrayList("imageUrl", fileList);
            }
            tencentApi.b(activity, bundle, uiListener);
        }
    }

    /**
     * Shared by every request. Each callback only writes a debug log under the QQShareUtil tag.
     */
    private static IUiListener uiListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            LogUtil2.d("QQShareUtil", "IUiListener.onCancel");
        }

        @Override
        public void onComplete(Object response) {
            LogUtil2.d("QQShareUtil", "IUiListener.onCancel: " + response.toString());
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil2.d("QQShareUtil", "IUiListener.onError: " + uiError.b);
        }

        @Override
        public void onWarning(int warning) {
            LogUtil2.d("QQShareUtil", "IUiListener.onWarning: " + warning);
        }
    };
}
