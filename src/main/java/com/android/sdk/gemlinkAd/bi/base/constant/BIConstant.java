/*
 * Defines the string keys under which BiManager attaches app, device and OS values to analytics
 * events as common fields, several of them passed straight to setEventCommonField.
 */
package com.android.sdk.gemlinkAd.bi.base.constant;

public final class BIConstant {
    public static final String KEY_CUSTOMER_APP_ID = "da_ad_sdk_app_id";
    public static final String KEY_CUSTOMER_ID = "da_ad_sdk_customer_id";
    public static final String KEY_AD_USER_ID = "da_ad_custom_user_id";
    public static final String KEY_PERSONAL_AD_STATUS = "da_personal_ad_status";

    public static final String KEY_ANDROID_ID = "da_app_android_id";
    public static final String KEY_OAID = "da_app_oaid";
    public static final String KEY_VERSION_CODE = "da_app_version_code";
    public static final String KEY_VERSION_NAME = "da_app_version_name";
    public static final String KEY_APP_NAME = "da_app_name";
    public static final String KEY_CLIENT_PKG = "da_client_pkg";

    /**
     * KEY_OS_API receives the integer Build.VERSION.SDK_INT and KEY_OS_VER the release string, so
     * these two keys carry values of different types.
     */
    public static final String KEY_OS_API = "da_os_apilevel";
    public static final String KEY_OS_VER = "da_os_version";

    public static final String KEY_FIRST_VERSION_CODE = "da_app_first_version_code";

    public static final String KEY_WX_API = "da_wx_support_api";
    public static final String KEY_ANYWAY_AD_VER = "da_anywayad_sdk_version";
    public static final String KEY_ANYWAY_AD_VER_NAME = "da_anywayad_sdk_version_name";
}
