/*
 * Maps an ad platform id to a platform-specific AvdsFactory. It loads the factory class by name
 * through reflection and calls its static getInstance(Context, int). Factories that load are kept
 * in a static cache keyed by platform id. Only the first request for a platform pays for
 * reflection and gets the personalization status applied; later requests reuse the cached object.
 * Any failure along the way leaves the result null, which callers treat as no fill.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.api.AdSdk;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdIdManager;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 加载工厂
 */
public final class AdFactoryLoader {
    /**
     * Keyed by the boxed adPlat. Only non-null factories are stored, so a platform that failed is
     * tried again by reflection on each call.
     */
    public static final HashMap factoryCache = new HashMap<>();

    /**
     * Returns null when no branch matches the platform, when the class or its getInstance cannot
     * be loaded or invoked, or when getInstance yields null.
     */
    public static AvdsFactory createAdFactory(Context context, int adPlat) {
        AvdsFactory adFactory = null;
        String className = null;
        String appid = null;
        // Branches are tested in order and the first matching platform check wins; an id above
        // 1000 that no earlier check claims falls to the last branch.
        if (AvdsFactory.isJrttPlat(adPlat)) {
            // Below API 24 className stays null for this platform, so loading is skipped and null
            // is returned, though the app id is still read for the log line.
            if (Build.VERSION.SDK_INT >= 24) {
                className = "com.android.sdk.gemlinkAd.plat.csj.JrttNewFactory";  //穿山甲
            } else {
                AnyLogUtil.d("InitFactory-any", "initAdFactory: 7.0以下不支持穿山甲");
            }
            // appid only feeds the final log line and plays no part in choosing or building the
            // factory.
            appid = AvdIdManager.getAppIdWithPlat(context, 31);
        } else if (AvdsFactory.isGdtPlat(adPlat)) {
            className = "com.android.sdk.gemlinkAd.plat.gdt.GdtnewFactory";  //广点通
            appid = AvdIdManager.getAppIdWithPlat(context, 17);
        } else if (AvdsFactory.isToponPlat(adPlat)) {
            className = "com.android.sdk.gemlinkAd.plat.topon.ToponFactory";
            appid = AvdIdManager.getAppIdWithPlat(context, 112);
        } else if (AvdsFactory.isBdPlat(adPlat)) {
            className = "com.android.sdk.gemlinkAd.plat.bd.BdFactory";
            appid = AvdIdManager.getAppIdWithPlat(context, 1);
        } else if (AvdsFactory.isJDPlat(adPlat)) {
            className = "com.android.sdk.gemlinkAd.plat.jd.JingdongFactory";
            appid = AvdIdManager.getAppIdWithPlat(context, 70);
        } else if (AvdsFactory.isFusionPlat(adPlat)) {
            className = "com.android.sdk.gemlinkAd.plat.fusion.FusionFactory";
            appid = AvdIdManager.getAppIdWithPlat(context, 93);
        } else if(adPlat > 1000){
            // No app id is looked up in this branch, so appid is logged as null.
            className = "com.android.sdk.gemlinkAd.plat.zm.ZmFactory";
        }

        if (!TextUtils.isEmpty(className)) {
            //是否有缓存的工厂
            if (factoryCache.containsKey(adPlat)) {
                adFactory = (AvdsFactory) factoryCache.get(adPlat);
            } else {
                try {
                    long s = System.currentTimeMillis();
                    Class adLoaderClass = Class.forName(className);
                    Class[] paramTypes = {Context.class, int.class};
                    Object[] params = {context, adPlat};
                    Object instance = null;
                    try {
                        Method getInstance = null;
                        try {
                            // getInstance must be a public static method taking (Context, int);
                            // invoke passes the Class as receiver, which is ignored for a static
                            // method.
                            getInstance = adLoaderClass.getMethod("getInstance", paramTypes);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                            ExceptionLogUtil.logExceptionMessages(e);
                        }
                        instance = getInstance.invoke(adLoaderClass, params);
                    } catch (IllegalAccessException e) {
                        ExceptionLogUtil.logExceptionMessages(e);
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        ExceptionLogUtil.logExceptionMessages(e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ExceptionLogUtil.logExceptionMessages(e);
                    }
                    // Any reflection error caught above leaves instance null, so nothing is cached
                    // and null is returned.
                    adFactory = (AvdsFactory) instance;
                    if (adFactory != null) {
                        adFactory.setAdPlatId(adPlat);
                        adFactory.setPersonalStatus(AdSdk.getPersonalizedAdStatus());
                        AnyLogUtil.d("InitFactory-any", "initAdFactory: time = " + (System.currentTimeMillis() - s) + ", " + adPlat);
                        factoryCache.put(adPlat, adFactory);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reapplied on cache hits too, which skip the setup block above.
        if (adFactory != null) {
            adFactory.setAdPlatId(adPlat);
        }

        AnyLogUtil.d("InitFactory-any", "initAdFactory: " + adPlat + ", " + className + ", " + adFactory + ", " + appid);
        return adFactory;
    }

}
