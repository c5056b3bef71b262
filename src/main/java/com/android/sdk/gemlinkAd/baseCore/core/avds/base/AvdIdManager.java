/*
 * Resolves ad unit ids for an ad platform and position. getRewardId starts from getDefaultReward,
 * which picks a hard-coded id by the host package name. A JSON map stored under id_reward in the
 * "baidu" SharedPreferences file can then override that id per position and platform.
 * getAppIdWithPlat reads a per-platform app id map from the "app_id" object of the
 * ad_static_config entry in PreferenceStore. The other constants name ad slots, positions and host
 * package names used as lookup keys.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.StringLogAppender;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AvdIdManager {
    public static final String APP_ID = "appId";
    public static final String AD_ID = "adId";
    public static final String KEY_ID_REWARD_S = "id_reward";
    public final static int REQUEST_STREAM_BY_INNER = 0;
    public final static int REQUEST_STREAM_BY_LOCK_SCREEN = 1;
    public final static String SPLASH = "splash";
    public final static String SPLASH_SHORTCUT = "shortcut";
    public final static String SPLASH_APP = "app";
    public final static String SPLASH_MAIN = "main";//首页开屏广告
    public final static String BANNER = "banner";
    public final static String STREAM = "stream";
    public final static String STREAM2 = "stream2";
    public final static String STREAM_LOCK = "stream_lock";
    public final static String REWARD = "reward";

    /*小满广告位id*/
    public final static int POSITION_APP_START = 8;//App启动广告
    public final static int POSITION_XIAOMAN_NON_STANDARD = 7; //非标广告
    public final static String POSITION_DEFAULT = "1";//xaoman default position
    public final static String POSITION_ICON = "2"; //floor icon
    public final static String POSITION_XIAOMAN_USER = "3"; //公告信息
    public final static String POSITION_XIAOMAN_ICON = "4"; //小满悬浮icon广告
    public final static String POSITION_XIAOMAN_FLOAT = "5";//小满主界面浮窗广告
    public final static String POSITION_XIAOMAN_TAB = "6";//小满 tab 通栏广告
    /**
     * Parsed from POSITION_ICON when the class loads, so it equals 2 and follows that string if it
     * changes.
     */
    public final static int POSITION_MAX = Integer.valueOf(AvdIdManager.POSITION_ICON);

    //微信双开主进程包名
    public final static String PKG_MAIN = "com.example.mainapp";
    //微信双开
    public final static String PKG_WECHAR_DOUBLE = "com.example.doubleapp";
    //微信多开
    public final static String PKG_WECHAR_MULTI = "com.example.multiapp";
    //微信另一个
    public final static String PKG_WECHAR_MULTI2 = "com.example.multiapp2";

    //微信另一个
    public final static String PKG_WECHAR_OTHER_BODY = "com.example.otherapp";

    //微信另一个,精简版的
    public final static String PKG_WECHAR_OTHER_BODY2 = "com.example.otherapp2";

    public final static String PKG_MULTI_ASSISTANT = "com.example.assistant";


      /**
       * For the default position, returns the default id without reading stored config. For other
       * positions, a stored non-empty value wins. Example: with id_reward stored as
       * {"2":{"17":"abc"}}, position "2" with platform 17 gives "abc", while platform 31 falls
       * back to the default.
       */
      public static String getRewardId(Context context, int adPlatId, String position) {
        AnyLogUtil.d("AdIdManager", "getRewardId: adPlatId = " + adPlatId + " position = " + position);
        String reward = getDefaultReward(context, adPlatId, position);
        if (AvdIdManager.POSITION_DEFAULT.equals(position)) {
            return reward;
        }
        StringLogAppender.appendAndLog(new StringBuilder("getRewardId: ").append(context).append(", ").append(adPlatId).append(", "), reward,
                "AdIdManager");
        // getDefaultReward already copes with a null context, so this check only skips the
        // SharedPreferences read.
        if (context == null) {
            AnyLogUtil.e("AdIdManager", "getRewardId: context is null");
            return reward;
        }
        SharedPreferences sp = context.getSharedPreferences("baidu", Context.MODE_PRIVATE);
        // Expected shape: an object keyed by position string, each entry an object keyed by the
        // platform id in decimal.
        String rewardJsonPreference = sp.getString(KEY_ID_REWARD_S, "");
        if (!TextUtils.isEmpty(rewardJsonPreference)) {
            try {
                JSONObject rewardJson = new JSONObject(rewardJsonPreference);
                // optString returns the default when the platform key is missing. If the position
                // key is missing, optJSONObject yields null, the chained call throws, and the
                // second catch keeps the default.
                String rewardId = rewardJson.optJSONObject(position).optString("" + adPlatId, reward);
                AnyLogUtil.d("AdIdManager", "getRewardId: rewardId = " + rewardId);
                // Stops a stored empty string from replacing the default.
                if (!TextUtils.isEmpty(rewardId)) {
                    reward = rewardId;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return reward;
    }

    /**
     * 获取 appId 通过广告的 Category
     * 宏定义的广告平台id也是唯一
     *
     * @param adPlatId 这里兼容
     * @return 返回指定的 appId
     */
    public static String getAppIdWithPlat(Context context, int adPlatId) {
        // The result is null when no config is stored or it fails to parse. It is an empty string
        // when the config has no entry for this platform, because optString without a fallback
        // returns empty.
        JSONObject appIdConfig = getAppIdConfig(context);
        String appId = null;
        if (appIdConfig != null) {
            appId = appIdConfig.optString(String.valueOf(adPlatId));
        }

        AnyLogUtil.d("AdIdManager", "getAppIdWithPlat: " + appId + ", " + adPlatId);

        return appId;
    }


    /**
     * Returns the "app_id" object from the stored ad_static_config JSON, or null when the entry is
     * empty, cannot be parsed, or has no object under that key.
     */
    public static JSONObject getAppIdConfig(Context context) {
        String appIdJsonPreference = PreferenceStore.getString("ad_static_config", null);
        if (!TextUtils.isEmpty(appIdJsonPreference)) {
            try {

                JSONObject appJson = new JSONObject(appIdJsonPreference);
                JSONObject appIdConfig = appJson.optJSONObject("app_id");

                return appIdConfig;
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Never returns null or empty: a null context, or any package or platform without its own
     * entry, yields the fixed default id. Only GDTNEW has package-specific ids, for
     * PKG_WECHAR_DOUBLE and PKG_MAIN. For example, PKG_MAIN with platform 17 gets its own id,
     * while PKG_MAIN with 31 gets the default.
     */
    public static String getDefaultReward(Context context, int adPlatId, String position) {
        if (context == null) {
            return "YOUR_DEFAULT_REWARD_ID";
        }
        String reward = null;

        String packageName = context.getPackageName();
        switch (packageName) {
            case PKG_WECHAR_DOUBLE:
                switch (adPlatId) {
                    case AvdsFactory.GDTNEW:
                        reward = "YOUR_DOUBLE_APP_REWARD_ID";
                        break;
                }
                break;
            case PKG_MAIN:
                switch (adPlatId) {
                    case AvdsFactory.GDTNEW://广点通广告位id
                        reward = "YOUR_MAIN_APP_REWARD_ID";
                        break;
                }
                break;
        }
        if (TextUtils.isEmpty(reward)) {
            reward = "YOUR_DEFAULT_REWARD_ID";
        }
        AnyLogUtil.d("AdIdManager", "getDefaultReward: " + context.getPackageName() + ", " + reward);
        return reward;
    }


}
