/*
 * Holds the string keys for the app id, the splash ad ids and the passed-in ad id; MAP_KEY_AD_ID
 * shares its value with AvdCallBackImp's "adId" keys.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

public class AvdConfig {
    public final static String MAP_KEY_APP_ID = "appId"; // String
    public final static String MAP_KEY_MAIN_SPLASH_AD_ID = "main_splash_Id"; // String
    public final static String MAP_KEY_APP_SPLASH_AD_ID = "app_splash_Id"; // String
    public final static String MAP_KEY_SHORTCUT_SPLASH_AD_ID = "shortcut_splash_Id"; // String
    public final static String MAP_KEY_AD_ID = "adId"; //String 传入的adID
}
