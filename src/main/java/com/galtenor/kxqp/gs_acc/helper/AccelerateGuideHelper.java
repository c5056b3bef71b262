/*
 * Process-wide helper for acceleration state: a per-package cache of AccelerateInfo and a single
 * pending proxy action, both guarded by the instance lock. isDisplayAccelerateActivity is a static
 * check built from several attribute helpers. getProxyOperationConsumer returns an RxJava Consumer
 * that runs the action set through suspendProxyEvent. showRunning combines a cache entry with
 * isNotRunning.
 */
package com.galtenor.kxqp.gs_acc.helper;

import io.reactivex.functions.Consumer;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.AccelerateInfo;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.manager.AccDataManager;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.OurPlayNativeVpnHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;

import java.util.HashMap;
import java.util.Map;

public class AccelerateGuideHelper {
    private static final String TAG = "AccelerateGuideHelper";
    //用于缓存app的加速状态信息
    private final Map<String, AccelerateInfo> mCacheAccelerateInfo = new HashMap<>();
    private Runnable mProxyOperation;

    private AccelerateGuideHelper() {}

    /**
     * The holder class creates the singleton the first time getInstance touches it.
     */
    static class InstanceHolder {
        private static AccelerateGuideHelper instance = new AccelerateGuideHelper();
    }

    public static AccelerateGuideHelper getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void removeAccelerateInfo(String packageName) {
        mCacheAccelerateInfo.remove(packageName);
    }

    public synchronized AccelerateInfo getAccelerateInfo(String packageName) {
        return mCacheAccelerateInfo.get(packageName);
    }

    public synchronized void putAccelerateInfo(String packageName, AccelerateInfo accelerateInfo) {
        mCacheAccelerateInfo.put(packageName, accelerateInfo);
    }

    /**
     * Replaces any earlier pending action, so only the latest one can run.
     */
    public synchronized void suspendProxyEvent(Runnable runnable) {
        mProxyOperation = runnable;
    }


    /**
     * Returns false for a null app, an app with acceleration disabled, or when PluginUtil.isHide
     * is true. Otherwise it returns true only if isAntiAddictionAccelerate holds and at least one
     * of these holds: a native VPN is required, the app accelerates and is not a plugin, it is
     * mainland native, or apkFrom is 2. For example, apkFrom 2 with anti-addiction acceleration on
     * gives true.
     */
    public static boolean isDisplayAccelerateActivity(Context context, GaltenorAppInfo appInfo) {
        boolean isGuideAccel = appInfo == null
                || AccDataManager.INSTANCE.isDisAcc(appInfo.getAppPackageName())
                || PluginUtil.isHide(context);
        if (isGuideAccel) {
            return false;
        }

        boolean needCloudCyreNo = false;
        //加速
        if (GameAttributesHelper.getInstance().isAccelerate(context, appInfo.getAppPackageName())
                && !PluginUtil.isPlugin(appInfo.getAppPackageName())) {
            needCloudCyreNo = true;
        }

        // The non-short-circuit | evaluates every check, even after one is already true.
        needCloudCyreNo = needCloudCyreNo
                //地区判断
                | GameTypeHelper.getInstance().isMainLandNative(appInfo.getAppPackageName())
                | appInfo.apkFrom == 2;


        boolean isRunNative = (OurPlayNativeVpnHelper.isRequireOpenNativeVpn(context, appInfo.getAppPackageName())
                | needCloudCyreNo)
                //应用是否需要和防沉迷相关的加速
                && GameAttributesHelper.getInstance().isAntiAddictionAccelerate(appInfo.appPackageName);
        return isRunNative;
    }

    public Consumer getProxyOperationConsumer() {
        // Takes and clears the pending action, then runs it at most once. Later emissions do nothing
        // until a new action is suspended.
        return new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Runnable operation;
                synchronized (AccelerateGuideHelper.this) {
                    operation = mProxyOperation;
                    mProxyOperation = null;
                }
                if (operation != null) {
                    operation.run();
                }
            }
        };
    }

    /**
     * True only when all three hold: the package is not mainland native, needs no native VPN, and
     * is not running.
     */
    public boolean isNotRunning(Context context, String pkg) {
        //地区判断
        boolean notRun = !GameTypeHelper.getInstance().isMainLandNative(pkg);
        //源生
        notRun = notRun && !OurPlayNativeVpnHelper.isRequireOpenNativeVpn(context, pkg);
        //未运行
        notRun = notRun && !PlatSdk.getInstance().isRunning(pkg);
        return notRun;
    }


    //判断应用是否处于加速中
    public boolean showRunning(Context context, String pkg){
        //是否有缓存的状态信息
        return getAccelerateInfo(pkg) != null
                && !isNotRunning(context, pkg);
    }

}
