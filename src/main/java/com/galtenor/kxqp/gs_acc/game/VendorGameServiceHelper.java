/*
 * Decides which known vendor game-service packages on the device should be brought into the plugin
 * environment behind PluginManagerWrapper, for an app that AppExtraBean marks as needing one. All
 * three methods return early unless getGameService() equals GAME_SERVCE_NEEDED. They then walk the
 * service packages in HashMap order, keeping only those PackageManagerHelper reports on the
 * device. setGameService installs each one the plugin manager lacks, or, if forceStop is set,
 * stops one it already has. getGameServicePkg and getGameServicePath report the first missing
 * one's name or APK path. setGameService is synchronized on the class; the two getters are not.
 */
package com.galtenor.kxqp.gs_acc.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VendorGameServiceHelper {
    private static final String TAG = "VendorGameServiceHelper";
    /**
     * vendor game service not use or get apk path failed
     */
    public static final int VENDOR_GAME_SERVICE_NONE = 0;

    /**
     * use vendor game service
     */
    public static final int VENDOR_GAME_SERVICE_SUCCESS = 1;

    /**
     * assist need install but now is not installed
     */
    public static final int VENDOR_GAME_SERVICE_ASSSISTANT_NEEDED = 2;

    /**
     * game service needed packages
     */
    static final HashMap<String, String> mGameServicePkgs = new HashMap<String, String>() {
        {
            // The methods below iterate the values of this map. Their order follows HashMap
            // hashing, not the order the entries are put in.
            put("xiaomi", "com.xiaomi.gamecenter.sdk.service");
            put("huawei", "com.huawei.hwid");
            put("vivo", "com.vivo.sdkplugin");
            put("oppo", "com.oppo.usercenter");
            put("meizu", "com.meizu.gamecenter.service");
            put("samsung", "com.osp.app.signin");
            put("oneplus", "com.heytap.vip");
            put("oneplus2", "com.nearme.gamecenter");
            put("oneplus_old", "com.oneplus.account");
            put("oneplus3", "com.heytap.usercenter");
            put("oneplus4", "com.heytap.htms");
            put("oppo2", "com.oplus.vip");
        }
    };


    /**
     * according to the vendor info obtained by the  platform interface, try to install game service
     */
    public static synchronized int setGameService(Context context, AppExtraBean ab, boolean forceStop) {
        // A null bean returns VENDOR_GAME_SERVICE_NONE without looking at any package.
        if (ab == null) {
            return VENDOR_GAME_SERVICE_NONE;
        }
        String libName = ab.getPackageName();
        int gs = ab.getGameService();
        // Any other getGameService() value also returns VENDOR_GAME_SERVICE_NONE before the loop.
        if (gs != AppExtraBean.GAME_SERVCE_NEEDED) { //if gs is 0 not need repair
            return VENDOR_GAME_SERVICE_NONE;
        }
        LogUtil.d(TAG, "setGameService pkg: " + libName + " gs = " + gs);
        // The loop returns VENDOR_GAME_SERVICE_ASSSISTANT_NEEDED at the first package that needs
        // the missing assistant app, leaving later entries unprocessed. Otherwise it finishes with
        // VENDOR_GAME_SERVICE_NONE; install results are only logged.
        Iterator<Map.Entry<String, String>> it = mGameServicePkgs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String pkg = entry.getValue();
            PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
            // Looks up the game's own package, not the service package. If the plugin manager does
            // not know the game, every entry is skipped.
            PackageInfo libInfo = TextUtils.isEmpty(pkg) ? null : pmw.getPackageInfo(0, libName, 0);
            LogUtil.d(TAG, "setGameService libName: " + libName + " manufacturer = " + manufacturer + ", pkg = " + pkg);
            if (TextUtils.isEmpty(pkg) || libInfo == null) {
                continue;
            }
            //check if game service dependency exists
            PackageInfo pkgInfo = null;
            try {
                // A lookup failure is caught and leaves pkgInfo null, so the entry is skipped.
                pkgInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkg, 0);
            } catch (Exception e) {
                Log.d(TAG, "setGameService not found pkg: " + pkg + ", libName:" + libName);
            }
            if (pkgInfo == null) {
                continue;
            }
            // Null means the service exists on the device but not in the plugin environment, so it
            // is installed. Otherwise it counts as already present.
            PackageInfo pvi = pmw.getPackageInfo(0, pkg, 0);
            if (pvi == null) {
                ApplicationInfo ai = pkgInfo.applicationInfo;
                // These are the default install flags; the branch below swaps in a different value
                // when the APK goes to the assistant app.
                int flags = -2147418110;
                // A null applicationInfo gives arch type 0, which never matches the assistant
                // condition.
                int apkArchType = (ai != null) ? PlatSdkHelper.getApkArchType(context, ai.sourceDir) : 0;
                ArchCompatManager compat = ArchCompatManager.getInstance(context);
                boolean bit64 = compat.is64Bit();
                // apk arch differs from the host, install into the assistant app
                if ((bit64 && apkArchType == 1) ||
                        (!bit64 && apkArchType == 2)) {
                    flags = -2147155966;
                    LogUtil.d(TAG, "setGameService to assist bit64: " + bit64 + " apkArch = " + apkArchType);
                    if (!AssistantAppManager.getInstance(context).isAssistantAppInstalled()) {
                        Log.d(TAG, "setGameService to assist not installed bit64: " + bit64 + " apkArch = " + apkArchType);
                        return VENDOR_GAME_SERVICE_ASSSISTANT_NEEDED;
                    }
                }
                // A negative result is logged as a failure. A non-negative one passes the service
                // package to ProcessManager.disableProxy.
                int ret = pmw.installPackage(0, pkg, flags);
                if (ret < 0) {
                    Log.d(TAG, "setGameService libName: " + libName + " -ret = " + ret
                            + ", pkg = " + pkg + ", sourceDir = " + ((ai != null) ? ai.sourceDir : "null"));
                } else {
                    LogUtil.d(TAG, " setGameService pkg:" + pkg + ", acc = false");
                    ProcessManager.getInstance().disableProxy(pkg);
                }
                LogUtil.d(TAG, "setGameService libName: " + libName + " ret = " + ret
                        + ", pkg = " + pkg + ", sourceDir = " + ((ai != null) ? ai.sourceDir : "null"));
            } else {
                LogUtil.d(TAG, "setGameService exists libName: " + libName + " pkg = " + pkg);

                // forceStop acts only on services the plugin manager already has. If
                // getNetProxyDisabledState returns false, the package is force-stopped and then
                // passed to disableProxy.
                if(forceStop){
                    boolean acc = PluginManagerWrapper.getInstance().getNetProxyDisabledState(0, pkg);
                    LogUtil.d(TAG, " setGameService exists pkg:" + pkg + ", acc = false" + ",cacc = " + acc);
                    if(!acc){
                        PluginManagerWrapper.getInstance().forceStopPackage(0, pkg);
                        ProcessManager.getInstance().disableProxy(pkg);
                    }
                }
            }
        }
        return VENDOR_GAME_SERVICE_NONE;
    }

    /**
     * according to the vendor info obtained by the  platform interface, try to get game service
     */
    public static String getGameServicePkg(Context context, AppExtraBean ab) {
        // Returns the first service package that is on the device but unknown to the plugin
        // manager, or null when none qualifies.
        if (ab == null) {
            return null;
        }
        String libName = ab.getPackageName();
        int gs = ab.getGameService();
        if (gs != AppExtraBean.GAME_SERVCE_NEEDED) { //if gs is 0 not need repair
            return null;
        }
        String pkg = null;
        Iterator<Map.Entry<String, String>> it = mGameServicePkgs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            pkg = entry.getValue();
            //check if game service dependency exists
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkg, 0);
            } catch (Exception e) {
                LogUtil.d(TAG, "getGameServicePkg not found pkg: " + pkg + ", libName:" + libName);
            }
            if (pkgInfo == null) {
                // Without this reset, pkg would keep the last value seen, and a loop that ends
                // without a break would return a package that never qualified.
                pkg = null;
                continue;
            }
            PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
            // A package the plugin manager already has falls through to the reset below, so only a
            // missing one ends the loop with a name.
            if (!TextUtils.isEmpty(pkg) && pmw.getPackageInfo(0, pkg, 0) == null) {
                break;
            }
            pkg = null;
        }

        return pkg;
    }

    /**
     * according to the vendor info obtained by the  platform interface, try to get game service
     */
    public static String getGameServicePath(Context context, AppExtraBean ab) {
        // Uses the same selection as getGameServicePkg but returns the chosen package's APK
        // sourceDir instead of its name.
        if (ab == null) {
            return null;
        }
        String libName = ab.getPackageName();
        int gs = ab.getGameService();
        if (gs != AppExtraBean.GAME_SERVCE_NEEDED) { //if gs is 0 not need repair
            return null;
        }
        String path = null;
        Iterator<Map.Entry<String, String>> it = mGameServicePkgs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String pkg = entry.getValue();
            //check if game service dependency exists
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkg, 0);
            } catch (Exception e) {
                LogUtil.d(TAG, "getGameServicePath not found pkg: " + pkg + ", libName:" + libName);
            }
            if (pkgInfo == null) {
                continue;
            }
            PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
            PackageInfo pvi = pmw.getPackageInfo(0, pkg, 0);
            if (pvi == null) {
                ApplicationInfo ai = pkgInfo.applicationInfo;
                if (ai != null) {
                    path = ai.sourceDir;
                }
                // The loop stops at the first missing package even when its applicationInfo is
                // null, so null is returned without trying later entries.
                break;
            }
        }
        return path;
    }
}
