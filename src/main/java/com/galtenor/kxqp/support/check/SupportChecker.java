package com.galtenor.kxqp.support.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What WeChat can do here: whether it is installed, and opening it at a mini program. No WeChat
 * SDK is built in, so a mini program opens as WeChat itself with the program's id and path.
 */
public class SupportChecker {
    private static final String WECHAT = "com.tencent.mm";

    public static boolean isWeixinInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWechatInstalled(Activity activity) {
        return isWeixinInstalled(activity);
    }

    /** The WeChat features (mini programs, WeCom friends) need WeChat installed. */
    public static boolean isSupported(Context context) {
        return isWeixinInstalled(context);
    }

    public static boolean launchMiniProgram(Activity activity, String appId, String path) {
        return openMiniProgram(activity, appId, path);
    }

    /** False when WeChat is not there to open. */
    public static boolean openMiniProgram(Context context, String miniProgramId, String path) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT);
        if (intent == null) {
            return false;
        }
        intent.putExtra("miniProgramId", miniProgramId).putExtra("path", path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
