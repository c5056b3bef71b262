package com.galtenor.kxqp.gs_acc.util;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.galtenor.app.util.LogUtil;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.compat.AndroidSdkCompat;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.cyreno.bytedancebi.bean.BiEventVmCrash;

import java.io.File;
import java.util.List;
import org.json.JSONObject;

/**
 * Routes file and APK queries either to the local file system or to the assistant app's content
 * provider. The choice depends on whether a path lies under the assistant's directory and whether
 * a target SDK check passes.
 */
public class PlatSdkHelper {

    public static boolean isDirectory(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        boolean existFile = new File(apkPath).exists();
        boolean isDir = new File(apkPath).isDirectory();
        LogUtil.d("PlatSdkHelper", "isDirectory isDir = " + isDir + ", existFile = " + existFile + ", path = " + apkPath
                + ", parent = " + new File(apkPath).getParent());
        // The assistant is only asked when the path is absent locally. A local file or directory
        // always wins.
        if (!existFile && isPathInAssistant(context, apkPath) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
            isDir = isDirectoryInAssistant(context, apkPath);
            LogUtil.d("PlatSdkHelper", "isDirectory in assistant isDir: " + isDir + ", path = " + apkPath);
        }
        return isDir;
    }

    public static String getBaseApkPath(Context context, String apkPathDir) {
        LogUtil.d("PlatSdkHelper", "getBaseApkPath apkPathDir = " + apkPathDir);
        boolean inAssistant = false;
        String apkPath = null;
        try {
            if (isPathInAssistant(context, apkPathDir) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                JSONObject jsonObject = getFileInfoFromAssistant(context, apkPathDir);
                LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant result: " + jsonObject + ", apkPathDir = " + apkPathDir
                        + ", isDirectory = " + new File(apkPathDir).isDirectory());
                if (jsonObject != null) {
                    String fileNames = (String) jsonObject.opt("file_list");
                    LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant names: " + fileNames + ", apkPathDir = " + apkPathDir);
                    String[] fileNameArray = null;
                    if (!TextUtils.isEmpty(fileNames)) {
                        // Parses the list's text form. For example, "[d/base.apk, d/split.apk]"
                        // becomes "d/base.apk,d/split.apk", which splits into two names. Every
                        // space is removed, not just the ones after commas.
                        fileNames = fileNames.replace("[", "");
                        fileNames = fileNames.replace("]", "");
                        fileNames = fileNames.replaceAll(" ", "");
                        // When the assistant sends a String[] through a String key, its text reads
                        // like "[Ljava.lang.String;@1a2b" and holds no names. After the brackets
                        // are stripped, that text still contains "java.lang.String", so it cannot
                        // be split into file names and the base.apk path is inferred instead.
                        if (!fileNames.contains("java.lang.String")) {
                            fileNameArray = fileNames.split(",");
                        } else {
                            File file = new File(apkPathDir);
                            if (!file.exists() || !file.isDirectory()) {
                                // Only a directory ending in "-1" or "-2", with or without a
                                // trailing separator, gets an inferred name. For example,
                                // ".../app-1" yields ".../app-1/base.apk". Any other directory
                                // leaves the array null, so the local listing below still runs.
                                if (apkPathDir.endsWith("-1")
                                        || apkPathDir.endsWith("-2")
                                        || apkPathDir.endsWith("-1" + File.separator)
                                        || apkPathDir.endsWith("-2" + File.separator)) {
                                    fileNameArray = new String[] {apkPathDir + File.separator + "base.apk"};
                                    LogUtil.d("PlatSdkHelper", "getBaseApkPath assumes fileNames[0] = " + fileNameArray[0]);
                                }
                            }
                        }
                    }
                    LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant fileNames: "
                            + fileNameArray + ", apkPathDir = " + apkPathDir);
                    if (fileNameArray != null) {
                        // The file list came from the assistant, so the local lookup below is skipped
                        inAssistant = true;
                        int length = fileNameArray.length;
                        for (int i = 0; i < length; i++) {
                            String fileName = fileNameArray[i];
                            if (!TextUtils.isEmpty(fileName)) {
                                if (fileName.endsWith("base.apk")) {
                                    LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant found base fileName: "
                                            + fileName + ", apkPathDir = " + apkPathDir);
                                    apkPath = fileName;
                                    break;
                                }
                            }
                        }
                    }
                }
                LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant apkPathDir = " + apkPathDir + ", apkPath = " + apkPath);
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "getBaseApkPath exception apkPathDir = " + apkPathDir);
            e.printStackTrace();
        }
        // The local listing runs when the path is outside the assistant, when the target SDK check
        // fails, when the assistant gives no usable list, or when an exception is thrown before
        // the list is set. Once the assistant's list is accepted, a list with no base.apk returns
        // null without a local look.
        if (!inAssistant) {
            File file = new File(apkPathDir);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    int length = files.length;
                    for (int i = 0; i < length; i++) {
                        File f = files[i];
                        if (f.getName().endsWith("base.apk")) {
                            apkPath = f.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
        }
        LogUtil.d("PlatSdkHelper", "getBaseApkPath final apkPathDir = " + apkPathDir + ", apkPath = " + apkPath);
        return apkPath;
    }

    public static String getPackageName(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return "";
        }
        String pkg = "";
        boolean inAssistant = false;
        // If the assistant route applies, its answer is final, even an empty string. The archive
        // parser is never tried as a fallback.
        if (isPathInAssistant(context, apkPath) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
            inAssistant = true;
            pkg = getPackageNameFromAssistant(context, apkPath);
            LogUtil.d("PlatSdkHelper", "getPackageName in assistant pkg: " + pkg + ", path = " + apkPath);
        }
        if (!inAssistant) {
            try {
                // getPackageArchiveInfo returns null for unparsable files. In that case, and on
                // any throwable, the result stays "".
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                if (packageInfo != null) {
                    pkg = packageInfo.packageName;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        LogUtil.d("PlatSdkHelper", "getPackageName pkg: " + pkg + ", path = " + apkPath);
        return pkg;
    }

    public static String getPackageNameFromAssistant(Context context, String path) {
        try {
            PackageInfo packageInfo = getPackageInfoFromAssistant(context, path, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                LogUtil.d("PlatSdkHelper", "getPackageNameFromAssistant packageName = " + packageInfo.packageName + ", path = " + path);
                return packageInfo.packageName;
            } else {
                Log.e("PlatSdkHelper", "getPackageNameFromAssistant failed to get PackageInfo path = " + path);
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "getPackageNameFromAssistant exception path = " + path + ", exception = " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isPathInAssistant(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String assistantPackageName = ArchCompatManager.getInstance(context).getAssistantPackageName();
            // The package name must have a separator on both sides. A directory named exactly
            // after the assistant package matches, but one with a suffix such as "-1" does not.
            if (path.contains(File.separator + assistantPackageName + File.separator)) {
                return true;
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "isPathInAssistant: path = " + path + ", exception = " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        boolean existFile = new File(path).exists();
        LogUtil.d("PlatSdkHelper", "deleteFile existFile = " + existFile + ", path = " + path);
        // An existing local file is deleted directly. A missing one is handed to the assistant
        // only when it lies under the assistant's directory and the SDK check passes. Otherwise
        // nothing happens.
        if (!existFile) {
            if (isPathInAssistant(context, path) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                deleteFileFromAssistant(context, 0, "", path,
                        ArchCompatManager.getInstance(context).getAssistantPackageName());
                LogUtil.d("PlatSdkHelper", "deleteFile in assistant path = " + path);
            }
        } else {
            FileUtil.deleteFile(path);
        }
    }

    public static boolean copyFileInnerAssistant(Context context, String copyFilePath, String targetFilePath) {
        if (TextUtils.isEmpty(copyFilePath) || TextUtils.isEmpty(targetFilePath)) {
            return false;
        }
        boolean result = false;
        ContentProviderClient contentProviderClient = getContentProviderClient(context, Utils.getAssistancePkg(context));
        if (contentProviderClient == null) {
            Log.e("PlatSdkHelper", "cpoyFileInnerAssistant Assistant file provider isn't defined or published !");
            return result;
        }
        LogUtil.d("PlatSdkHelper", "cpoyFileInnerAssistant srcPath = " + copyFilePath + ", destPath = " + targetFilePath);
        Bundle pathBundle = new Bundle();
        pathBundle.putString("key_copy_file_path", copyFilePath);
        pathBundle.putString("key_copy_target_file_path", targetFilePath);
        try {
            Bundle b = contentProviderClient.call("method.copy.file.inner.assistant", null, pathBundle);
            if (b != null) {
                int code = b.getInt("extra.result.code");
                // Only result code 1 counts as success. A null bundle, any other code, or an
                // exception returns false.
                if (code == 1) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "cpoyFileInnerAssistant call exception = " + e.getMessage());
            e.printStackTrace();
        }
        LogUtil.d("PlatSdkHelper", "cpoyFileInnerAssistant ret = "
                + result + ", srcPath = " + copyFilePath + ", destPath = " + targetFilePath);
        return result;
    }


    public static boolean installApkToLocalInAssistant(Context context, String apkPath, String pkgName, String appName) {
        boolean ret = false;
        try {
            String accelAppPkg = Utils.getAssistancePkg(context);
            // If the assistant has no launch intent, putExtra throws on the null intent, and the
            // method returns false without starting anything.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(accelAppPkg);
            LogUtil.d("PlatSdkHelper", "installApkToLocalInAssistant: " + intent);
            Bundle bundle = new Bundle();
            bundle.putString("key_apk_path", apkPath);
            bundle.putString("key_package_name", pkgName);
            bundle.putString("game_name", appName);
            intent.putExtra("request", bundle);
            context.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "installApkToLocalInAssistant: apkPath = "
                    + apkPath + ", exception = " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    public static boolean isAssistantVersionBeforeTarget30(Context context) {
        try {
            String accelAppPkg = ArchCompatManager.getInstance(context).getAssistantPackageName();
            PackageManagerHelper helper = PackageManagerHelper.getInstance(context);
            PackageInfo info = helper.getPackageInfoIfAllowed(accelAppPkg, 0);
            if (info != null) {
                // An installed assistant with versionCode below 9170 returns true. A missing
                // package or a lookup failure returns false.
                if (info.versionCode < 9170) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean forceUpdateAssistant(Context context, String apkPath) {
        boolean ret = false;
        if (TextUtils.isEmpty(apkPath)) {
            return ret;
        }
        try {
            if (isPathInAssistant(context, apkPath)) {
                // True only when all three hold: the path is under the assistant's directory, the
                // assistant version is below 9170, and the target SDK 30 check passes. The SDK 28
                // check used elsewhere is not applied.
                ret = isAssistantVersionBeforeTarget30(context)
                        && AndroidSdkCompat.needCompatibleWithTargetSdk(context, 30);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String pkgForceUpdateAssistant(Context context){
        try {
            List<GaltenorAppInfo> apps = AppRepository.getInstance(context).getApps();
            if (apps != null && apps.size() > 0) {
                boolean assistantVersionBeforeTarget30 = isAssistantVersionBeforeTarget30(context);
                boolean needCompatibleWithTargetSdk = AndroidSdkCompat.needCompatibleWithTargetSdk(context, 30);
                // The gate is checked once before the loop. It is only reached when the app list
                // is non-empty.
                if(!(assistantVersionBeforeTarget30 && needCompatibleWithTargetSdk)){
                    return null;
                }
                for (GaltenorAppInfo app : apps) {
                    if (PluginUtil.isPlugin(app.getAppPackageName())) {
                        continue;
                    }
                    if(PluginUtil.isAbnormalApp(app.getAppPackageName())){
                        continue;
                    }
                    if(!isPathInAssistant(context, app.getPath())){
                        continue;
                    }
                    // Returns the first non-plugin, non-abnormal app whose assistant path no
                    // longer exists. If none is found, the result is null.
                    if(!isPathExists(context, app.getPath())){
                        return app.getAppPackageName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result is 0 for an empty path, for a missing file outside the assistant, and for every
     * assistant failure. Callers therefore cannot tell "0" from "unknown".
     */
    public static int getApkArchType(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            Log.e("PlatSdkHelper", "getApkArchType invalid path = " + apkPath);
            return 0;
        }
        int type = 0;
        File file = new File(apkPath);
        if (file.exists()) {
            type = ApkUtil.getApkArchType(apkPath);
        } else {
            if (isPathInAssistant(context, apkPath)) {
                if (needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                    type = getApkArchTypeFromAssistant(context, apkPath);
                    LogUtil.d("PlatSdkHelper", "getApkArchType in assistant type: " + type + ", path = " + apkPath);
                } else {
                    Log.e("PlatSdkHelper", "getApkArchType not in assistant type: " + type + ", path = " + apkPath);
                }
            }
        }
        return type;
    }

    public static int getApkArchTypeFromAssistant(Context context, String path) {
        LogUtil.d("PlatSdkHelper", "getApkArchTypeFromAssistant path = " + path);
        ContentProviderClient contentProviderClient =
                getContentProviderClient(context, getAssistantPackageName(context));
        if (contentProviderClient == null) {
            Log.e("PlatSdkHelper", "getApkArchTypeFromAssistant Assistant file provider isn't defined or published !");
            return 0;
        }

        int apkArchType = 0;
        Bundle pathBundle = new Bundle();
        pathBundle.putInt("extra.fp.arg.vuid", 0);
        pathBundle.putString("file_path", path);
        try {
            Bundle b = contentProviderClient.call(
                    "method.get.apk.arch.type",
                    null,
                    pathBundle
            );
            LogUtil.d("PlatSdkHelper", "getApkArchTypeFromAssistant resultBundle = " + b);
            if (b != null) {
                // A missing key falls back to 0, the same value used for every failure.
                apkArchType = b.getInt("apk_arch_type", 0);
                LogUtil.d("PlatSdkHelper", "getApkArchTypeFromAssistant type = " + apkArchType);
            } else {
                Log.e("PlatSdkHelper", "getApkArchTypeFromAssistant resultBundle is null path = " + path);
            }
        } catch (Exception e) {
            // The crash is reported before logging, so every failed provider call also sends a
            // crash event.
            reportAssistantCrash(context , e);
            Log.e("PlatSdkHelper", "getApkArchTypeFromAssistant call exception ", e);
            e.printStackTrace();
        } finally {
            // ContentProviderClient.close() only exists from API 24 (N). Older releases must use
            // release(). Either call frees the client acquired above on every path, including
            // exceptions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
        }
        return apkArchType;
    }

    /**
     * Type 1 is the only value treated as 32-bit only.
     */
    public static boolean is32Bit(Context context, String path){
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("is32Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 1;
    }

    public static boolean is64Bit(Context context, String path){
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("is64Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 2;
    }

    /**
     * Type 0 counts as supporting 64-bit, so unknown or failed lookups also pass.
     */
    public static boolean isSupport64Bit(Context context, String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("isSupport64Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 2 || type == 0;
    }

    public static boolean isSupport32Bit(Context context, String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("isSupport32Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 1 || type == 0;
    }

    /**
     * An empty or unreadable path also yields type 0 and returns true here.
     */
    public static boolean isBoth32And64Bit(Context context, String path){
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("isBoth32And64Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 0;
    }

    private static void reportAssistantCrash(Context context, Throwable throwable) {
        try{
            String accelAppPkg = getAssistantPackageName(context);
            // Without an assistant package name, neither the BI event nor the service intent is
            // sent.
            if(TextUtils.isEmpty(accelAppPkg)){
                return;
            }
            BiEventVmCrash biEventVmCrash = new BiEventVmCrash();
            biEventVmCrash.flash_back_source = "客户端辅包";
            BiMainJarUploadHelper.getInstance().uploadVMCrashEvent(biEventVmCrash);

            // The action and component are both in this app's own package. "pkg" carries the
            // literal text "null", not a null extra.
            Intent intent = new Intent(context.getPackageName() + ".action.appcrash");
            intent.setComponent(new ComponentName(context.getPackageName(), "com.android.ggapsvc.LBService"));
            intent.putExtra("pkg", "null");
            intent.putExtra("srcPkg", accelAppPkg);
            intent.putExtra("processName", accelAppPkg);
            // The throwable goes in as a Serializable extra.
            intent.putExtra("exception", throwable);
            AssetServiceUtils.startServiceSafely(context, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
