/*
 * Decides whether download-status checks bypass the split-APK flow: true when the split switch is
 * off or the app's yalpSplit is empty or "not_has".
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.os.Build;
import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

public class SplitApkHelper {
    private static final String TAG = "SplitApkHelper";

    /**
     * 是否是安卓5.0以上的系统
     */
    public static boolean isSDK23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * 是否支持执行split流程
     */
    public static boolean SUPPORT_SPLIT = true;
    /**
     * split流程开关
     */
    public static boolean SPLIT_SWITCH = SUPPORT_SPLIT && isSDK23;

    public static boolean isSplitSwitchCheckDownloadStatus(GaltenorAppInfo info) {
        return !SPLIT_SWITCH ||
                TextUtil.isEmpty(info.yalpSplit) ||
                TextUtils.equals(info.yalpSplit, "not_has");
    }
}
