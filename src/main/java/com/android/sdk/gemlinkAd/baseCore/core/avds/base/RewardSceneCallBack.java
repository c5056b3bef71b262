/*
 * Receives reward scene events as an action code and a map, covering request success, request
 * failure, and floating icon show and click; values are read by the KEY constants.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import java.util.Map;

public abstract class RewardSceneCallBack {
    // KV取值
    public static final String KEY_AD_VIEW = "adView";
    public static final String KEY_AD_FAIL = "adFail";

    public static final int ACTION_REQUEST_AD_SUCCESS = 1000;
    public static final int ACTION_REQUEST_AD_FAILED = 1002;
    public static final int ACTION_FLOAT_ICON_SHOW = 1003;
    public static final int ACTION_FLOAT_ICON_CLICK = 1004;

    public abstract void onAdHandle(int action, Map<String, Object> params);
}
