/*
 * Contract for ads shown in a reward scene, either as a floating entry or inside a tab. Inputs
 * come in a map keyed by the KEY constants, and results go to RewardSceneCallBack.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.content.Context;

import java.util.Map;

public abstract class RewardSceneAvd {
    // 参数key
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_AD_ID = "adId";
    public static final String KEY_POSITION_ID = "positionId";
    public static final String KEY_VIEW_GROUP = "adContainer";

    public abstract void applyFloatRewardScene(Context context, Map<String, Object> params, RewardSceneCallBack callback);

    public abstract void applyTabRewardScene(Context context, Map<String, Object> params, RewardSceneCallBack callback);

    public abstract void onDestroy();
}
