/*
 * Decides whether a given package may run in picture-in-picture and registers it with the plugin
 * manager. A package is allowed only when three checks pass: the device reports the PiP feature
 * (API 26 and up, cached), the package's GameType ext does not have bit 0x8000000 set, and the
 * user's per-package preference equals 1. enterPipModeIfCan first stops any older PiP instance of
 * the same package, then passes a bundle to PluginManagerWrapper and treats a result of 1 as
 * entered. Settings live in the "sp_pip_mode_setting" preferences, with one status key per package
 * and one last-status key.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.util.HashSet;
import java.util.Set;

public class PipModeHelper {

    private static final String TAG = "PipModeHelper";
    private static Set<String> sUsePipModePkg = new HashSet<>();

    /**
     * A null value means the feature has not been queried yet; after the first query on API 26 or
     * later, the answer is reused for the life of the process.
     */
    private static Boolean sHasFeature = null;

    /**
     * 游戏是否可以使用pip mode
     */
    public static boolean isGameCanUsePipMode(final String pkg) {
        // An unknown package or a null ext leaves ext at 0, which allows PiP; for example, ext
        // 0x8000001 has the bit set, so the method returns false.
        int ext = 0;
        GameType gameType = GameTypeHelper.getGameTypeMap().get(pkg);
        if (gameType != null && gameType.getExt() != null) {
            ext = gameType.getExt();
        }

        Log.d(TAG, "isGameCanUsePipMode: pkg=" + pkg + ",ext = " + ext);
        return (ext & 0x8000000) != 0x8000000;
    }


    /**
     * 移动设备是否支持pip mode，AndroidO以上生效
     */
    public static boolean isMobileCanUsePipMode(final Context context) {
        // Below API 26 this returns false without querying; if hasSystemFeature throws, the cache
        // stays null and the result is false.
        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (null == sHasFeature) {
                    sHasFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
                }

                Log.d(TAG, "isMobileCanUsePipMode: sHasFeature = " + sHasFeature);
                ret = sHasFeature;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    public static boolean isUserPipModeOpen(final Context context, final String pkg) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_pip_mode_setting");
        // An absent key reads as 0; only the stored value 1 counts as open.
        int statue = spUtils.getInt(String.format("sp_key_pip_mode_status_%s", pkg), 0);

        Log.d(TAG, "isUserPipModeOpen: status = " + statue);
        return statue == 1;
    }

    public static int getLastPipModeStatus(final Context context) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_pip_mode_setting");
        return spUtils.getInt("sp_key_pip_mode_last_status", 0);
    }

    public static void setLastPipModeStatus(final Context context, int status) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_pip_mode_setting");
        spUtils.putInt("sp_key_pip_mode_last_status", status);
    }

    public static void setPipModeStatus(final Context context, final String pkg, int status, boolean check) {
        // A null or empty package name is ignored and nothing is stored.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        SpUtils spUtils = SpUtils.getInstance(context, "sp_pip_mode_setting");
        spUtils.putInt(String.format("sp_key_pip_mode_status_%s", pkg), status);

        //需要时检查Pip Mode权限
        if (check) {
            checkAndGotoPermission(context, pkg);
        }
    }

    public static boolean isOpenPipMode(final Context context, final String pkg) {
        boolean isCT1 = isSystemOpenPipMode(context, pkg);

        // The user preference is read only when the system-level check passes, because && stops
        // early.
        return isCT1 && isUserPipModeOpen(context, pkg);
    }

    public static boolean isSystemOpenPipMode(final Context context, final String pkg) {
        boolean isCT1 = isMobileCanUsePipMode(context);
        boolean isCT2 = isGameCanUsePipMode(pkg);
        return isCT1 && isCT2;
    }

    /**
     * Checks the PiP app-op for the host app's own uid and package, not for pkg; only MODE_ALLOWED
     * counts as permitted. From API 29 the unsafeCheckOpNoThrow variant is used, and older levels
     * use checkOpNoThrow.
     */
    public static boolean checkPipPermission(final Context context, final String pkg) throws Exception {
        String permissionName = AppOpsManager.OPSTR_PICTURE_IN_PICTURE;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        String packageName = context.getPackageName();
        int uid = context.getApplicationInfo().uid;

        boolean hasPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermission = appOps.unsafeCheckOpNoThrow(permissionName, uid, packageName) == AppOpsManager.MODE_ALLOWED;
        } else {
            hasPermission = appOps.checkOpNoThrow(permissionName, uid, packageName) == AppOpsManager.MODE_ALLOWED;
        }

        return hasPermission;
    }

    public static void gotoPipPermissionPage(final Context context, final String pkg) throws Exception {
        String packageName = context.getPackageName();

        // Opens the PiP settings page for the host package.
        Intent settingIntent = new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, Uri.parse("package:" + packageName));
        context.startActivity(settingIntent);
    }

    /**
     * 检查pip mode权限，没权限则跳转到指定页面
     */
    public static void checkAndGotoPermission(final Context context, final String pkg) {
        try {
            // Because && stops early, the app-op check runs only on API 26 or later; any
            // exception, including one from starting the settings activity, is printed and
            // swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !checkPipPermission(context, pkg)) {
                gotoPipPermissionPage(context, pkg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A PiP instance running a different package is left alone. If the bundle has no
     * PUB_EXTRA_VUID, the default of -1 is passed to forceStopPackage.
     */
    public static void killOldPipPackageIfNeeded(String pkg) {
        PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();

        Bundle packageInfo = pmw.getPipPackageInfo();
        if (packageInfo == null) {
            return;
        }
        String oldPipPackage = packageInfo.getString("PUB_EXTRA_PACKAGE_NAME");
        int vuid = packageInfo.getInt("PUB_EXTRA_VUID", -1);
        Log.d(TAG, "PlatSdk/killOldPipPackageIfNeeded,oldPipPackage=" + oldPipPackage);
        //当前的pip包和要启动的包相同，则杀掉旧的pip包
        if (TextUtils.equals(oldPipPackage, pkg)) {
            pmw.forceStopPackage(vuid, oldPipPackage);
            pmw.setPipPackageInfo(null);
        }
    }

    public static int setPipModeToPlugin(final int vuid, final String pkg) {
        // The window size is fixed at 1440 by 720; the return value is the plugin manager's result
        // code.
        Bundle packageInfo = new Bundle();
        packageInfo.putInt("PUB_EXTRA_VUID", vuid);
        packageInfo.putString("PUB_EXTRA_PACKAGE_NAME", pkg);
        packageInfo.putInt("PUB_EXTRA_WINDOW_WIDTH", 1440);
        packageInfo.putInt("PUB_EXTRA_WINDOW_HEIGHT", 720);
        return PluginManagerWrapper.getInstance().setPipPackageInfo(packageInfo);
    }

    public static boolean enterPipModeIfCan(Context context, int vuid, final String pkg) {
        // Runs before the permission checks, so a stale PiP instance of the same package is
        // stopped even when PiP will not be entered.
        killOldPipPackageIfNeeded(pkg);

        boolean isCT1 = false;
        Log.d(TAG, "enterPipModeIfCan/isCT1(" + isCT1 + "),isCT2(true)");

        boolean isCT2 = isOpenPipMode(context, pkg);
        boolean enter = false;
        if (isCT2) {
            int result = setPipModeToPlugin(vuid, pkg);
            Log.d(TAG, "enterPipModeIfCan: open result = " + result);
            //结果为1表示已进入pip mode
            enter = result == 1;
        } else {
            // The denied branch only logs the stored status and the game check; enter stays false.
            int state = SpUtils.getInstance(context, "sp_pip_mode_setting")
                    .getInt(String.format("sp_key_pip_mode_status_%s", pkg), 0);
            Log.d(TAG, String.format("PipModeHelper/enterPipModeIfCan," +
                    "can not enter pip mode,state(%s),isCT1(%s),gameCanUse(%s)", state, isCT1, isGameCanUsePipMode
                    (pkg)));
        }
        return enter;
    }

}
