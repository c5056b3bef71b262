/*
 * Owns the one-time setup of TTAdSdk and the list of loads waiting for it. Under a class lock,
 * init starts the SDK only when it is neither ready nor already starting, and builds the config
 * from the platform app id. TtAdInitCallback then drains initListeners. getAdManager returns null
 * until the SDK reports ready, and loaders use that null as the signal to queue a listener.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdIdManager;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TtAdManagerHolder {

    /**
     * This tag is shared with TtAdInitCallback so init logs appear under one tag.
     */
    final static String TAG = "TTAdManagerHolder";

    /**
     * Every load waiting for init adds its listener; TtAdInitCallback calls and removes each when
     * init ends.
     */
    public static final List<TtInitListener> initListeners = new CopyOnWriteArrayList<>();

    /**
     * Each listener stands for one waiting load; it is removed from the list just before one of
     * its two methods is called.
     */
    public interface TtInitListener {
        void onSuccess();

        void onFail();
    }


    /**
     * This flag is set inside init's class lock, and it is cleared when the config is null, when a
     * start throws and in TtAdInitCallback.fail.
     */
    public static boolean isInitializing;

    /**
     * Example: a second call while a start is pending sees isInitializing true and returns without
     * work, and once isSdkReady is true every call returns at once. adPlatId is used only in the
     * error log.
     */
    public static void init(Context context, final int adPlatId) {
        synchronized (TtAdManagerHolder.class){
            AnyLogUtil.d(TAG, "doInit: isSdkReady = " + TTAdSdk.isSdkReady() + ", "+Thread.currentThread().getName());
            if (!isInitializing && !TTAdSdk.isSdkReady()) {
                isInitializing = true;
                //进行sdk初始化 initializing sdk
                try{
                    TTAdConfig ttAdConfig = buildConfig(context);
                    // With no config the flag is cleared so that a later call can try again.
                    if(null == ttAdConfig){
                        isInitializing =false;

                        AnyLogUtil.e(TAG, "doInit: ttAdConfig is null, "+adPlatId);
                        return;
                    }
                    TTAdSdk.init(context.getApplicationContext(), ttAdConfig);
                    //手动调用start启动sdk
                    TTAdSdk.start(new TtAdInitCallback());
                }catch (Exception e){
                    e.printStackTrace();
                    isInitializing = false;
                    // If init or start throws, every waiting load is failed right away.
                    for (TtInitListener listener : initListeners) {
                        initListeners.remove(listener);
                        listener.onFail();
                    }
                }

                AnyLogUtil.d(TAG, "run: doInit: end ");
            }
        }
    }



    /**
     * Returns null when AvdIdManager has no app id, and init treats that as a failed start.
     * Otherwise the debug flag and personalization come from the AdSdkImpl config.
     */
    public static TTAdConfig buildConfig(Context context) {
        String packageName = context.getPackageName();

        String appId = AvdIdManager.getAppIdWithPlat(context, 31);

        AnyLogUtil.d(TAG, "buildConfig: "+appId+", sdkver = "+TTAdSdk.getAdManager().getSDKVersion()+", getPluginVersion=" + TTAdSdk.getAdManager().getPluginVersion()+", "+packageName);
        if (TextUtils.isEmpty(appId)) {
            return null;
        } else {
            TTAdConfig.Builder b = new TTAdConfig.Builder().appId(appId);


            b.debug(AdSdkImpl.getInstance().getGemLinkAdConfig().getDebug());
            b.directDownloadNetworkType(4);
            b.supportMultiProcess(false);

            // The personalization choice travels as the data JSON, for example
            // [{"name":"personal_ads_type","value":"1"}] when it is on and value "0" when it is
            // off.
            boolean personalized = AdSdkImpl.getInstance().getPersonalizedAdStatus();

            JSONArray dataArr = new JSONArray();
            try {
                JSONObject data = new JSONObject();
                data.put("name", "personal_ads_type");
                data.put("value", personalized ? "1" : "0");
                dataArr.put(data);
                AnyLogUtil.d(TAG, "getPersonalConfig: " + (personalized ? "open" : "close") + " Personal");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            AnyLogUtil.d(TAG, "getPersonalConfig: " + dataArr);
            b.data(dataArr.toString());

            b.allowShowNotify(true);

            // Privacy questions are answered by PrivacyCustomController each time the SDK asks.
            b.customController(new PrivacyCustomController(context));

            return b.build();
        }
    }

    /**
     * Returns null before the SDK is ready, and CsjSplashAd.loadAd uses that null to wait for
     * init.
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.isSdkReady() ? TTAdSdk.getAdManager() : null;
    }
}
