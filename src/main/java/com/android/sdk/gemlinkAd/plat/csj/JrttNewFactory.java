/*
 * Creates and caches one ad factory per platform id and turns ad type codes into ad objects.
 * getInstance builds a factory at most once per id, and the constructor starts the SDK through
 * TtAdManagerHolder.init with that id. getAD then picks the ad class from the factory's own
 * getAdPlatId together with the requested type, and returns null for any other pair.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class JrttNewFactory extends AvdsFactory {
    private static final String TAG = "JrttNewFactory";
    /**
     * Shared by all callers, with one entry per platform id; this class only adds entries and
     * never removes them.
     */
    private static final Map<Integer, JrttNewFactory> adsFactoryMap = new ConcurrentHashMap<>();

    @Override
    public void destory() {
        super.destory();
    }

    public static JrttNewFactory getInstance(Context context, int platId) {
        // The unlocked first check skips locking once an entry exists. The second check under the
        // class lock stops two threads from both constructing, and so both calling init, for the
        // same id.
        if (adsFactoryMap.get(platId) == null) {
            synchronized (JrttNewFactory.class) {
                if (adsFactoryMap.get(platId) == null) {
                    adsFactoryMap.put(platId, new JrttNewFactory(context, platId));
                }
            }
        }

        AnyLogUtil.d(TAG, "getInstance: " + platId + ", " + adsFactoryMap.get(platId));
        return adsFactoryMap.get(platId);
    }

    private JrttNewFactory(Context context, int platId) {
        super(context);
        AnyLogUtil.d(TAG, "JrttNewFactory: getSDKVersion = " + TTAdSdk.getAdManager().getSDKVersion());
        TtAdManagerHolder.init(context, platId);
    }

    @Override
    public <T> T getAD(int adType, Map<String,Object> map) {
        int adPlatId = getAdPlatId();
        AnyLogUtil.v(TAG, "getAD  type>>>"+adType +", " + map + ", " + adPlatId);
        // Platform 31 maps types 1 and 11 to JrttNewNativeAvd, 2 to CsjInterstitialAvd, 4 to a
        // CsjSplashAd with supportPreRender set, 9 to CsjRewardAvd and 10 to JrttNewNativeIconAvd;
        // the map argument is only logged.
        if(adPlatId == 31) {
            switch (adType) {
                case 1:
                    return (T) new JrttNewNativeAvd(this);
                case 2:
                    return (T) new CsjInterstitialAvd(this);
                case 4:
                    SplashAvd JrttNewSplash = new CsjSplashAd(this);
                    JrttNewSplash.supportPreRender = true;
                    return (T) JrttNewSplash;
                case 9:
                    return (T) new CsjRewardAvd(this);
                case 10:
                    return (T) new JrttNewNativeIconAvd(this);
                case 11:
                    return (T) new JrttNewNativeAvd(this);
            }
        } else if(adPlatId == 85 ||
                adPlatId == 124) {
            // Ids 85 and 124 share the CsjFeed classes for types 1, 2 and 4.
            switch (adType) {
                case 1:
                    return (T) new CsjFeedNativeAd(this);
                case 2:
                    return (T) new CsjFeedInterstitialAd(this);
                case 4:
                    return (T) new CsjFeedSplashAd(this);
            }
        }
        return null;
    }

    @Override
    public <T> T getAD(int adType) {
        return getAD(adType, null);
    }

    @Override
    public boolean setPersonalStatus(boolean isPersonalized) {
        // Passes the flag to the base class and then always reports success.
        super.setPersonalStatus(isPersonalized);
        return true;
    }

    @Override
    public String getJarVersion() {
        return version;
    }
}
