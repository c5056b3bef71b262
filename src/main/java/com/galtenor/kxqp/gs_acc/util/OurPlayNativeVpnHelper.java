/*
 * Decides whether launching a package must go through the native VPN, and holds the action and
 * component names used for it. isRequireOpenNativeVpn combines local-install support from
 * InstallSplitManger, per-game flags from GameTypeHelper, a previous-start record from GSUtil, GMS
 * availability from PluginUtil and the login-way check from InnerLoginWaySelectHelper.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.helper.InnerLoginWaySelectHelper;
import com.galtenor.kxqp.gs_acc.manager.InstallSplitManger;

public class OurPlayNativeVpnHelper {
    private static final String TAG = "OurPlayNativeVpnHelper";

    public final static String ACTION_VPN_STOP = "com.open.netacc.stop.proxy";
    public static final String VPN_ACT = "com.github.shadowsocks.LaunchActivity";
    public static final String VPN_OUT_SERVICE = "com.github.shadowsocks.OutService";

    public static boolean isRequireOpenNativeVpn(Context context, String packageName) {
        final boolean supportInstallLocal = InstallSplitManger.isInstallApkToLocalSupported(context, packageName);
        // Local-install support is a hard gate: when it is false, none of the later flags can make
        // the result true.
        if (!supportInstallLocal) return false;

        final GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
        final boolean openNative = gameTypeHelper.isOpenNative(packageName, context);
        final boolean unableGame = gameTypeHelper.isUnableGame(packageName, context);

        final boolean isNativeVpnOrUnableGameStartedPre =
                GSUtil.isNativeVpnOrUnableGameStarted(context, packageName);

        // The base result is the per-game native flag or a recorded earlier native or unable-game
        // start.
        boolean requireOpenNative = (openNative || isNativeVpnOrUnableGameStartedPre);

        LogUtil2.d(TAG, String.format("isRequireOpenNativeVpn unableGame:%b requireOpenNative:%b" +
                        " isNativeVpnOrUnableGameStartedPre:%b", unableGame, requireOpenNative,
                isNativeVpnOrUnableGameStartedPre));

        // The unable-game flag adds to the result only while GMS is enabled. Without GMS it is
        // logged but ignored.
        if (unableGame && PluginUtil.gmsEnabled(context)) {
            LogUtil2.d(TAG, String.format("isRequireOpenNativeVpn unableGame:%b gmsEnabled " +
                            "requireOpenNative:%b", unableGame, requireOpenNative));
            requireOpenNative = requireOpenNative || unableGame;
        }
        // The login-way check forces true whatever the earlier flags say, once the install gate
        // has passed.
        if (InnerLoginWaySelectHelper.isStartNative(context, packageName)) {
            requireOpenNative = true;
        }

        LogUtil2.d(TAG, String.format("isRequireOpenNativeVpn unableGame:%b requireOpenNative:%b",
                unableGame, requireOpenNative));

        return requireOpenNative;
    }

    /**
     * This is an exact, case-sensitive comparison, and a null package name gives false.
     */
    public static boolean isOurPlayNativeVpn(String packageName) {
        return TextUtils.equals(packageName, "com.open.netacc");
    }

    public static void saveOutUpInfo(Context context, String ss) {
        SpUtils.getInstance(context, "outUpVpn").putString("ss", ss);
    }

}
