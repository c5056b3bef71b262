/*
 * Gathers version, signature and identity details about the running app and its assistant package,
 * mostly through PackageManagerHelper lookups that swallow exceptions and fall back to -1, an
 * empty string or null. A single lazily created instance holds the application context. The user
 * id read from shared preferences is cached in a static field once a non-null value is found.
 * getOtherParams joins these values with device and version data into a query-string fragment, and
 * checkNewVersion compares a stored online version code against the installed one.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.android.app.util.phone.ApkInfoHelper;
import com.android.app.util.phone.PhoneInfo2;
import com.android.app.util.phone.StringEncoder;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.bean.DualaidApkInfoUser;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;

import java.security.MessageDigest;

public class ApkVersionInfo {
    /**
     * Shared by all callers; stays null until preferences yield a value, so each getUserId call
     * retries the read until then.
     */
    private static String uid;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ApkVersionInfo instance;
    private Context context;
    private static final String TAG = "ApkVersionInfo";

    public static int ENTRY_MAIN = 1;
    public static int ENTRY_HELLO = 2;

    private ApkVersionInfo(Context paramContext) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to a shorter-lived context.
        context = paramContext.getApplicationContext();
    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored.
     */
    public static ApkVersionInfo getInstance(Context paramContext) {
        if (instance == null) {
            synchronized (ApkVersionInfo.class) {
                if (instance == null) {
                    instance = new ApkVersionInfo(paramContext);
                }
            }
        }
        return instance;
    }

    public int getLocalVersionCode() {
        return getLocalVersionCode(false);
    }

    public int getLocalVersionCode(boolean isAssistant) {
        // -1 means unknown: the lookup threw or returned no package, or the assistant is not
        // installed.
        int localVersionCode = -1;
        try {
            PackageInfo packageInfo = PackageManagerHelper.getInstance(context)
                    .getPackageInfoIfAllowed(isAssistant ?
                            ArchCompatManager.getInstance(context).getAssistantPackageName() :
                            context.getPackageName(), 0);
            if (packageInfo != null) {
                localVersionCode = packageInfo.versionCode;
            }
            // The installed check runs after the lookup, so for the assistant a found version is
            // still replaced by -1 when AssistantAppManager reports it absent.
            if (isAssistant && !AssistantAppManager.getInstance(context).isAssistantAppInstalled()) {
                LogUtil2.debug(TAG, String.format("getLocalVersionCode: Not isAssistantAppInstalled isAssistant(%s), localVersionCode(%s)",
                        isAssistant, localVersionCode));
                return -1;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localVersionCode;
    }

    public String getLocalVersionName(boolean isAssistant) {
        // Stays empty when the lookup fails or returns null; a found package with no versionName
        // yields null instead.
        String localVersionName = "";
        try {
            PackageInfo packageInfo = PackageManagerHelper.getInstance(context)
                    .getPackageInfoIfAllowed(isAssistant ?
                            ArchCompatManager.getInstance(context).getAssistantPackageName() :
                            context.getPackageName(), 0);
            if (packageInfo != null) {
                localVersionName = packageInfo.versionName;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localVersionName;
    }

    public String getPackageName() {
        return this.context.getPackageName();
    }

    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo localApplicationInfo = null;
        try {
            PackageManager localPackageManager = this.context.getApplicationContext()
                    .getPackageManager();
            localApplicationInfo = PackageManagerHelper.getInstance(context)
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // When the helper's result lacks a meta-data bundle, the lookup is repeated directly
            // through the platform PackageManager with GET_META_DATA; a null helper result is
            // returned as is.
            if ((localApplicationInfo != null) && (localApplicationInfo.metaData == null)) {
                localApplicationInfo = localPackageManager
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localApplicationInfo;
    }

    public int getChid() {
        return ApkInfoHelper.getMainChId(context);
    }

    public int getSubChid() {
        return ApkInfoHelper.getSubChId(context);
    }

    public String getSign() {
        return getSign(false);
    }

    public String getSign(boolean isAssistant) {
        try {
            this.context.getPackageManager();
            PackageInfo packageInfo = PackageManagerHelper.getInstance(context)
                    .getPackageInfoIfAllowed(this.context.getPackageName() + (isAssistant ? ".b64" : ""), 64);
            if (packageInfo != null) {
                return packageInfo.signatures[0].toCharsString();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;
    }

    public String getUserId() {
        if (uid != null) {
            return uid;
        }
        if (context == null) {
            return uid;
        }
        try {
            // Below API 11 plain private mode is used; otherwise multi-process mode lets the read
            // see values written by other processes. Read errors are ignored and null is returned.
            SharedPreferences sp = context.
                    getSharedPreferences("userInfo", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
            uid = sp.getString("uid", null);
        } catch (Exception e) {
        }
        return uid;
    }

    /**
     * 获取应用程序的targetSdkVersion
     *
     * @return 获取应用程序的targetSdkVersion
     */
    private int getTargetSdkVersion(Context context) {
        // Returns 0 for a null context or on any error reading ApplicationInfo.
        int targetSdkVersion = 0;
        if (context == null) {
            return targetSdkVersion;
        }
        try {
            final ApplicationInfo info = context.getApplicationInfo();
            targetSdkVersion = info.targetSdkVersion;
        } catch (Exception e) {
        }
        return targetSdkVersion;
    }

    public String getMd5() {
        String signMD5 = null;
        try {
            // MD5 fingerprint of the main app's signature: getSign's hex-char string is turned
            // back into bytes through Signature, digested, then hex-encoded. Any failure leaves
            // the result null.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuffer buffer = new StringBuffer("");
            byte[] resultByte = md5.digest(new Signature(getSign()).toByteArray());
            for (int i = 0; i < resultByte.length; i++) {
                // Adding 0x100 forces a three-digit hex string and substring(1) drops the leading
                // 1, giving two lowercase digits per byte; for example 0x0a becomes 0x10a, "10a",
                // then "0a".
                String digestInt = Integer.toString((resultByte[i] & 0xff) + 0x100, 16).substring(1);
                buffer.append(digestInt);
            }
            signMD5 = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signMD5;
    }

    public String getOtherParams() {
        // Values are concatenated as text, so a null uid appears as "null"; only model and brand
        // pass through StringEncoder. The leading "&" means the result is appended to an existing
        // query string, and issl is always 1.
        String otherParams = "&issl=" + 1 +
                "&uqid=" + GameUtil.getUqIDInfo(context) +
                "&uid=" + getUserId() +
                "&rid=" + SPAESUtil.getInstance().getRid(context) +
                "&vipType=" + SPAESUtil.getInstance().getVip(context) +
                "&api=" + android.os.Build.VERSION.SDK_INT +
                "&release=" + android.os.Build.VERSION.RELEASE +
                "&model=" + StringEncoder.encode(PhoneInfo2.getModel()) +
                "&brand=" + StringEncoder.encode(PhoneInfo2.getBrand()) +
                "&mainver=" + DualaidApkInfoUser.getCurrentMainVersion(context) +
                "&apkMainVer=" + DualaidApkInfoUser.getMainVersion(context) +
                "&compver=" + DualaidApkInfoUser.getCurrentCompVersion(context) +
                "&apkCompVer=" + DualaidApkInfoUser.getCompVersion(context) +
                "&targetSdkVer=" + getTargetSdkVersion(context);
        return otherParams;
    }

    public Boolean compareVersion(int currentVersion, int onLineVersion) {
        // True only when the online code is strictly greater; equal codes count as no update.
        if (onLineVersion > currentVersion) {
            return true;
        }
        return false;
    }

    public boolean checkNewVersion(Context paramContext) {
        int localStringVersion = getLocalVersionCode();
        int onLineStringVersion = 0;
        // Both values come from the "download_sp" preferences and default to "0", so with nothing
        // stored they match and the method returns false.
        String verCose = SpUtils.getInstance(paramContext, "download_sp").getString("mVerCose", "0");
        String readVerCode = SpUtils.getInstance(paramContext, "download_sp").getString("versionCode_read", "0");

        boolean isEmptyCose = TextUtils.isEmpty(verCose);
        boolean isEmptyRead = TextUtils.isEmpty(readVerCode);

        // 1.保存的版本号(mVerCose)为空则认为没有新版本
        if (isEmptyCose) return false;

        // 2.已读版本号(versionCode_read)为空则认为没有新版本
        if (isEmptyRead) return false;

        // 3.两个版本号不一致时才与当前版本号比较
        if (!readVerCode.equals(verCose)) {
            // A non-numeric mVerCose throws NumberFormatException, which is caught, leaving the
            // result false. Example: local 120, mVerCose "125", versionCode_read "120" gives 125 >
            // 120, so true; once versionCode_read becomes "125" the codes match and it returns
            // false.
            try {
                onLineStringVersion = Integer.parseInt(verCose);

                if (onLineStringVersion > localStringVersion) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }

        return false;
    }
}
