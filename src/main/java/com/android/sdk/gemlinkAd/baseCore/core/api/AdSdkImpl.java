package com.android.sdk.gemlinkAd.baseCore.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.AdExposureTracker;
import com.android.sdk.gemlinkAd.baseCore.AdStaticConfigPullCallback;
import com.android.sdk.gemlinkAd.baseCore.AdUrlConfig;
import com.android.sdk.gemlinkAd.baseCore.AutoPubCntPullCallback;
import com.android.sdk.gemlinkAd.baseCore.ExecutorHolder;
import com.android.sdk.gemlinkAd.baseCore.LifeCycleUtil;
import com.android.sdk.gemlinkAd.baseCore.NetRequestHelper;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.api.GemLinkAdConfig;
import com.android.sdk.gemlinkAd.baseCore.api.InitCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.BIConfig;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's state behind the AdSdk facade: the application, the config, the user's ids and
 * choices, and whether the app is in the foreground.
 */
public final class AdSdkImpl {
    private static final String TAG = "AdSdkImpl";
    private static final AdSdkImpl instance = new AdSdkImpl();
    private static Application application;

    private GemLinkAdConfig config = new GemLinkAdConfig();
    private String customId;
    public final Map<String, String> customParams = new HashMap<>();
    private boolean showAdToastInfo = false;
    private boolean personalizedAdStatus = true;
    private String androidId;
    private String oaid;
    /** Activities started and not stopped. */
    private int startedActivities = 0;
    /** True until the app has been in the background once. */
    private boolean codeLaunch = true;

    public static AdSdkImpl getInstance() {
        return instance;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public void init(Application app, GemLinkAdConfig gemLinkAdConfig) {
        application = app;
        if (gemLinkAdConfig != null) {
            config = gemLinkAdConfig;
        }
        customId = config.customUserId;
        if (config.getExtraParams() != null) {
            customParams.putAll(config.getExtraParams());
        }
        AnyLogUtil.isDebuggable = Boolean.TRUE.equals(config.getDebug());
        PreferenceStore.prefs = app.getSharedPreferences("gemlink_ad_sdk", Context.MODE_PRIVATE);
        PreferenceStore.editor = PreferenceStore.prefs.edit();
        AdExposureTracker.preferences = app.getSharedPreferences("gemlink_ad_exposure", Context.MODE_PRIVATE);
        LifeCycleUtil.registerLifeCycle(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                if (startedActivities <= 0) {
                    codeLaunch = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        if (Boolean.TRUE.equals(config.getBiNeedInit())) {
            BIConfig biConfig = new BIConfig.Builder()
                    .setAppName(PhoneInfo.getAppName(app))
                    .setCurrentApkVer(PhoneInfo.getApkVersion(app))
                    .setCurrentApkVerN(PhoneInfo.getApkVersionName(app))
                    .setMainChId(config.getMainChannel())
                    .setSubChId(config.getSubChannel())
                    .build();
            BiManager.init(app, biConfig);
        }
        AnyLogUtil.d(TAG, "init: " + config.getMainChannel() + "_" + config.getSubChannel());
    }

    /**
     * Pulls the ad server's configs: the publishing config, the automatic one (the BI app id), and
     * the fixed one with the platforms' app ids, after which the SDK is ready. Fails when init has
     * not run, no ad server is configured, or the fixed config can't be had.
     */
    public void start(Context context, InitCallBack callBack) {
        if (application == null || TextUtils.isEmpty(config.getSdkDomain())) {
            if (callBack != null) {
                callBack.onInitFailed(application == null ? "AdSdk.init must be called before start" : "no ad server");
            }
            return;
        }
        Context appContext = context.getApplicationContext();
        AdUrlConfig.pullAdPubCnt(appContext, true);
        String body = AdUrlConfig.buildDeviceInfo(appContext);
        HashMap headers = AdUrlConfig.buildHeaders(appContext);
        NetRequestHelper.ResponseCallback autoConfig = new AutoPubCntPullCallback(appContext, null);
        NetRequestHelper.ResponseCallback staticConfig = new AdStaticConfigPullCallback(appContext, () -> {
            if (callBack != null) {
                callBack.onInitSuccess();
            }
        });
        ExecutorHolder.execute(() -> {
            NetRequestHelper.getInstance().postWithRetry(appContext, AdUrlConfig.autoPubCntUrl, body, headers,
                    10000, 10000, 0, 0, autoConfig);
            NetRequestHelper.getInstance().postWithRetry(appContext, AdUrlConfig.adStaticCntUrl, body, headers,
                    10000, 10000, 1, 0, new NetRequestHelper.ResponseCallback() {
                        @Override
                        public void onSuccess(String data) {
                            staticConfig.onSuccess(data);
                        }

                        @Override
                        public void onError(String error) {
                            staticConfig.onError(error);
                            if (callBack != null) {
                                callBack.onInitFailed(error);
                            }
                        }
                    });
        });
    }

    public void setCustomId(String id) {
        customId = id;
    }

    public String getCustomId() {
        return customId;
    }

    public void addCustomParams(String key, String value) {
        customParams.put(key, value);
    }

    public String getSdkVersion() {
        return "1";
    }

    public String getSdkVersionName() {
        return "1.0.0";
    }

    public boolean isShowAdToastInfo() {
        return showAdToastInfo;
    }

    public void showAdToast(boolean show) {
        showAdToastInfo = show;
    }

    public void setFirstApkVersion(int versionCode) {
        PhoneInfo.setFirstApkVersion(versionCode);
    }

    public void setPersonalizedAdStatus(boolean status) {
        personalizedAdStatus = status;
    }

    public boolean getPersonalizedAdStatus() {
        return personalizedAdStatus;
    }

    public GemLinkAdConfig getGemLinkAdConfig() {
        return config;
    }

    public String getMainChannel() {
        return config.getMainChannel();
    }

    public String getSubChannel() {
        return config.getSubChannel();
    }

    public boolean isCodeLaunch() {
        return codeLaunch;
    }

    public boolean isUIForeground() {
        return startedActivities > 0;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOaid() {
        return oaid;
    }
}
