/*
 * Static integer codes sit here, grouped by event type, download and unzip results, image changes,
 * third-party events, the bean-purchase protocol and property ids. Beside them are static getters
 * for app version, channel ids, signature, storage path, network state and language. Most getters
 * fetch the Context from the GameUtil singleton on every call, so they depend on that singleton
 * having been given a context first.
 */
package com.galtenor.kxqp.gs_acc.consts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;

import java.util.Locale;

public class GameJNI {
    private static final boolean DEBUG = false;
    private static final String TAG = "GameJNI";

    /**
     * B_事件监听JNI
     */
    public static final int B_BROADCAST = 0;
    /**
     * Event type codes continue from B_BROADCAST = 0 and run 0 to 4 without gaps.
     */
    public static final int DOWNLOAD_EVENT = 1;
    public static final int UNZIP_EVENT = 2;
    public static final int COMMON_EVENT = 3;
    public static final int NET_EVENT = 4;

    /**
     * Download results are negative, so they cannot be confused with zero or positive values.
     */
    public static final int DOWNLOAD_RESULT_FAIL = -1;
    public static final int DOWNLOAD_START_MAINRES = -2;
    public static final int DOWNLOAD_BACKGROUND = -3;
    public static final int DOWNLOAD_CANCEL_UPDATE = -4;

    /**
     * Unzip outcome is a plain 0/1 flag: 0 is failure and 1 is success.
     */
    public static final int UNZIP_RESULT_FAIL = 0;
    public static final int UNZIP_RESULT_SUCCESS = 1;

    /**
     * 更换图片类
     */
    public static final int HEAD_ICON_BUY = 0x00010001;
    /**
     * Within each group the upper 16 bits are shared. These image codes use 0x0001, the
     * third-party code uses 0x0002, and the low half picks the item. For example, 0x00010002 is
     * group 1, item 2.
     */
    public static final int HEAD_ICON_LOCAL_SUCCESS = 0x00010002;
    public static final int HEAD_ICON_LOCAL_FAILED = 0x00010003;

    /**
     * 第三方资源类
     */
    public static final int THIRD_PARTY_GAME_EXIT = 0x00020001;

    /**
     * P_买豆模块协议自定义
     */
    public static final int Q_GEM_COUNT = 1;
    /**
     * Values are neither contiguous nor sorted (12 and 16 follow 18), but all 18 are distinct.
     * Check a new value against every existing one before adding it.
     */
    public static final int R_GEM_COUNT = 2;
    public static final int Q_GEN_ORDERSIGN = 3;
    public static final int R_GEM_ORDERSIGN = 4;
    public static final int R_PAY = 6;
    public static final int Q_DEDUCT_GEM = 7;
    public static final int R_DEDUCT_GEM = 8;
    public static final int Q_USER_INFO = 9;
    public static final int R_USER_INFO = 10;
    public static final int Q_SHOP_LIST = 13;
    public static final int R_SHOP_LIST = 14;
    public static final int P_PREPARE_CONSUME = 17;
    public static final int P_USER_CONFIRM = 18;
    public static final int R_SDK_CONFIRMED = 12;
    public static final int R_SDK_CONFIRM = 16;
    public static final int R_EXCHANGE_RATE = 20;
    public static final int P_TIMEOUT_CHECK = 21;
    public static final int P_GEN_USER = 24;


    /**
     * 属性Id
     */
    public static final int PROP_ID_GEM = 0x00000006;
    /**
     * Property id 0xFF (255) stands apart from the gem id 6.
     */
    public static final int PROP_ID_USERINFO = 0x000000FF;

    public static String getVersionName() {
        return GameUtil.getVersionName(GameUtil.getIntance().getContext());
    }

    public static int getMainChId() {
        return GameUtil.getMainChId(GameUtil.getIntance().getContext());
    }

    public static int getSubChId() {
        return GameUtil.getSubChId(GameUtil.getIntance().getContext());
    }

    public static int getApkMainCh() {
        return GameUtil.getIntance().getApkMainCh();
    }

    public static int getApkSubCh() {
        return GameUtil.getIntance().getApkSubCh();
    }

    /**
     * Returns the first signing certificate of this app's own package, rendered by toCharsString
     * as a hex character string. Any exception is caught, so the result is an empty string rather
     * than a crash.
     */
    public static String getSignNumber() {
        String sign = "";
        try {
            Context context = GameUtil.getIntance().getContext();
            // The lookup goes through PackageManagerHelper; a null package info or an empty
            // signature array ends in the catch block.
            sign = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Result is true only when a context exists, an active network exists, it is connected and its
     * type is Wi-Fi; every other case yields false.
     */
    public static boolean checkWifiState() {
        boolean wifiConnect = false;
        Context context = GameUtil.getIntance().getContext();
        if (context == null) {
            return wifiConnect;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnect = true;
            }
        }
        return wifiConnect;
    }

    /**
     * Type name and subtype name are joined with no separator, e.g. "MOBILE" + "LTE" gives
     * "MOBILELTE". With no active network the result is "".
     */
    public static String getConnectState() {
        String connectType = "";

        ConnectivityManager cm = (ConnectivityManager) GameUtil.getIntance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            connectType += activeNetworkInfo.getTypeName() + activeNetworkInfo.getSubtypeName();
        }
        return connectType;
    }

    /**
     * 获取当前系统语言代表的代码
     */
    public static String getSystemCurrentLangCode() {
        // Returns the language part of the default locale only, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }
}
