/*
 * Static entry point for host apps. Each method forwards to the AdSdkImpl singleton, so all SDK
 * state lives there and not in this class. init takes the Application and config, and start takes
 * a Context and reports its outcome through InitCallBack.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

import android.app.Application;
import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;

public class AdSdk {

    /**
     * 这里是sdk的总入口。
     */
    public static void init(Application application, GemLinkAdConfig config) {
        AdSdkImpl.getInstance().init(application, config);
    }

    public static void setCustomId(String customId) {
        // The id is held by AdSdkImpl and can be read back through getCustomId.
        AdSdkImpl.getInstance().setCustomId(customId);
    }


    public static String getCustomId() {
        return AdSdkImpl.getInstance().getCustomId();
    }

    public static void start(Context context, final InitCallBack callBack) {
        AdSdkImpl.getInstance().start(context, callBack);
    }

    public static void addCustomParams(String key, String value) {
        AdSdkImpl.getInstance().addCustomParams(key, value);
    }

    public static String getSdkVersion() {
        return AdSdkImpl.getInstance().getSdkVersion();
    }

    public static String getSdkVersionName() {
        return AdSdkImpl.getInstance().getSdkVersionName();
    }

    public static boolean isShowAdToastInfo() {
        return AdSdkImpl.getInstance().isShowAdToastInfo();
    }

    public static void showAdToast(boolean showAdToastInfo) {
        // Sets the same flag that isShowAdToastInfo reads back.
        AdSdkImpl.getInstance().showAdToast(showAdToastInfo);
    }

    public static void setFirstApkVersion(int versionCode) {
        AdSdkImpl.getInstance().setFirstApkVersion(versionCode);
    }

    public static void setPersonalizedAdStatus(boolean status) {
        // Sets the value that getPersonalizedAdStatus returns.
        AdSdkImpl.getInstance().setPersonalizedAdStatus(status);
    }

    public static boolean getPersonalizedAdStatus() {
         return AdSdkImpl.getInstance().getPersonalizedAdStatus();
    }

}
