package com.galtenor.kxqp.gs_acc.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;

import java.io.File;
import org.json.JSONObject;

public class PlatSdkHelper {

    /**
     * Returns null when the assistant gave no result. A result missing "exists" or "file_size"
     * reads as false and 0, so a non-null return does not mean the file was found.
     */
    public static Utils.FileInfo getFileFromAssistant(Context context, String path) {
        LogUtil2.e("PlatSdkHelper", "getFileFromAssistant path = " + path);
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        Utils.FileInfo fileInfo = null;
        try {
            if (jsonResult != null) {
                fileInfo = new Utils.FileInfo();
                fileInfo.exists = jsonResult.optBoolean("exists", false);
                fileInfo.length = jsonResult.optLong("file_size", 0);
                LogUtil2.e("PlatSdkHelper", "getFileFromAssistant result got for path = " + path +
                        ", exists = " + fileInfo.exists + ", fileInfo.length = " + fileInfo.length);
            } else {
                Log.e("PlatSdkHelper", "getFileFromAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileInfo;
    }

    /**
     * False both when the file is absent and when the assistant could not be queried. Callers
     * cannot tell these cases apart.
     */
    public static boolean isFileExistsInAssistant(Context context, String path) {
        boolean exists = false;
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        try {
            if (jsonResult != null) {
                exists = jsonResult.optBoolean("exists", false);
            } else {
                Log.e("PlatSdkHelper", "isFileExistsInAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * A "file_type" of 1 means a regular file. A missing key reads as 0, so neither this nor
     * isDirectoryInAssistant reports true for it.
     */
    public static boolean isFileInAssistant(Context context, String path) {
        boolean isFile = false;
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        try {
            if (jsonResult != null) {
                int fileType = jsonResult.optInt("file_type");
                isFile = fileType == 1;
            } else {
                Log.e("PlatSdkHelper", "isFileInAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFile;
    }

    /**
     * A "file_type" of 2 means a directory, the same coding that getAssumedFileInfo writes.
     */
    public static boolean isDirectoryInAssistant(Context context, String path) {
        boolean isDirectory = false;
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        try {
            if (jsonResult != null) {
                int fileType = jsonResult.optInt("file_type");
                isDirectory = fileType == 2;
            } else {
                Log.e("PlatSdkHelper", "isDirectoryInAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDirectory;
    }

    /**
     * Asks the assistant's provider for "file_path", "exists", "file_type" and "file_size" as a
     * JSON string in "data". Returns null when the call fails or "data" is empty. When no provider
     * client can be obtained, it returns a locally assumed result only if the assistant package is
     * known and installed, and null otherwise.
     */
    public static JSONObject getFileInfoFromAssistant(Context context, String path) {
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        JSONObject jsonResult = null;
        if (client != null) {
            Bundle args = new Bundle();
            // Every request to the assistant targets user 0.
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.file.info", null, args);
                LogUtil2.d("PlatSdkHelper", "getFileInfoFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    resultBundle.getInt("extra.result.code");
                    String result = resultBundle.getString("data");
                    if (!TextUtil.isEmpty(result)) {
                        jsonResult = new JSONObject(result);
                        jsonResult.optString("file_path");
                        jsonResult.optBoolean("exists", false);
                        jsonResult.optInt("file_type");
                        jsonResult.optLong("file_size");
                    }
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getFileInfoFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                // ContentProviderClient.close() exists only from API 24. Older releases must use
                // release() instead, and the client has to be freed on every path, including
                // failures.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getFileInfoFromAssistant Assistant file provider isn't defined or published !");
            // The fallback needs both a configured assistant package and an installed assistant.
            // Otherwise callers get null, the same as a failed query.
            Bundle assistantInfo = PluginManagerWrapper.getInstance().getAssistantInfo();
            String assistantPkg = assistantInfo != null ? assistantInfo.getString("assistant.pkg") : null;
            if (!TextUtils.isEmpty(assistantPkg) && Utils.existAssistant(context)) {
                jsonResult = getAssumedFileInfo(context, path);
                Log.e("PlatSdkHelper", "getFileInfoFromAssistant Assistant file provider failed assumed result = " + jsonResult + ", path = " + path);
                return jsonResult;
            }
            return null;
        }

        LogUtil2.d("PlatSdkHelper", "getFileInfoFromAssistant result = " + jsonResult);
        return jsonResult;
    }

    /**
     * Builds the file info locally when the assistant's provider is unavailable.
     * A missing path ending in -1 or -2 is taken as a split APK directory holding base.apk.
     */
    private static JSONObject getAssumedFileInfo(Context context, String path) {
        // An empty path gets an empty object, not null. Callers then read exists as false and
        // file_type as 0.
        JSONObject jsonResult = new JSONObject();
        if (TextUtils.isEmpty(path)) {
            Log.e("PlatSdkHelper", "getAssumedFileInfo invalid path =  " + path);
            return jsonResult;
        }
        try {
            jsonResult.put("file_path", path);
            // "exists" is written as true for every non-empty path, whether or not it is on disk.
            // Only the type and listing depend on the local check.
            jsonResult.put("exists", true);
            File file = new File(path);
            if (file.exists()) {
                // Uses the same coding as the provider: 2 for a directory and 1 for anything else
                // that exists.
                int fileType = file.isDirectory() ? 2 : 1;
                jsonResult.put("file_type", fileType);
                jsonResult.put("file_size", file.length());
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        String[] fileNames = new String[files.length];
                        int fileCount = 0;
                        for (int i = 0; i < files.length; i++) {
                            File item = files[i];
                            if (item != null) {
                                fileNames[fileCount] = item.getAbsolutePath();
                                fileCount++;
                            }
                        }
                        LogUtil2.d("PlatSdkHelper", "getAssumedFileInfo fileNames = " + fileNames.toString());
                        jsonResult.put("file_list", fileNames);
                    }
                }
            } else {
                // A missing path such as "/data/app/com.example-1" is reported as a directory
                // whose only entry is "/data/app/com.example-1/base.apk". Any other missing path
                // is reported as a plain file with no size.
                if (path.endsWith("-1") || path.endsWith("-2") ||
                        path.endsWith("-1" + File.separator) || path.endsWith("-2" + File.separator)) {
                    int fileType = 2;
                    jsonResult.put("file_type", fileType);
                    String[] fileNames = { path + File.separator + "base.apk"};
                    LogUtil2.d("PlatSdkHelper", "getAssumedFileInfo split fileNames = " + fileNames);
                    jsonResult.put("file_list", fileNames);
                } else {
                    jsonResult.put("file_type", 1);
                }
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "getAssumedFileInfo exception ", e);
            e.printStackTrace();
        }
        LogUtil2.d("PlatSdkHelper", "getAssumedFileInfo result =  " + jsonResult.toString() + ", path = " + path);
        return jsonResult;
    }

    /**
     * Returns the parsed "data" JSON from the assistant, or null when the provider is unavailable,
     * the call throws, or "data" is empty.
     */
    public static JSONObject getApkSignFromAssistant(Context context, String path) {
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        JSONObject jsonResult = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.apk.sign", null, args);
                LogUtil2.d("PlatSdkHelper", "getApkSignFromAssistant resultBundle = " + resultBundle);
                resultBundle.getInt("extra.result.code");
                String result = resultBundle.getString("data");
                if (!TextUtil.isEmpty(result)) {
                    jsonResult = new JSONObject(result);
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getApkSignFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getApkSignFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }

        return jsonResult;
    }

    /**
     * Only result code 1 yields a PackageInfo. Any other code, a null bundle or an exception
     * returns null. The flag is passed through to the assistant unchanged.
     */
    public static PackageInfo getPackageInfoFromAssistant(Context context, String path, int flag) {
        LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant path = " + path);
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        PackageInfo pkgInfo = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            args.putInt("package_info_flag", flag);
            try {
                Bundle resultBundle = client.call("method.get.package.info", null, args);
                LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    int resultCode = resultBundle.getInt("extra.result.code");
                    LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant code = " + resultCode);
                    // Result code 1 is the only code treated as success. The parcelable is not
                    // read otherwise.
                    if (resultCode == 1) {
                        pkgInfo = resultBundle.getParcelable("package_info");
                        LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant pkgInfo = " + pkgInfo);
                    }
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getPackageInfoFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getPackageInfoFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }

        return pkgInfo;
    }

    /**
     * Apps whose sourceDir contains the assistant package name, when the compatibility check with
     * 28 passes, get their icon only from the assistant. No local load is tried for them even if
     * the assistant returns null.
     */
    public static Bitmap getIconBitmap(Context context, String assistantPath, PackageManager packageManager, ApplicationInfo applicationInfo) {
        if (applicationInfo != null && packageManager != null) {
            if (TextUtils.isEmpty(applicationInfo.sourceDir)) {
                Log.e("PlatSdkHelper", "getIconBitmap sourceDir empty");
                return null;
            }
            if (applicationInfo.sourceDir.contains(ArchCompatManager.getInstance(context).getAssistantPackageName()) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                Bitmap assistantBitmap = getIconBitmapFromAssistant(context, assistantPath, packageManager, applicationInfo);
                LogUtil2.d("PlatSdkHelper", "getIconBitmap asssitant bitmap:" + assistantBitmap);
                return assistantBitmap;
            }
            Drawable icon;
            try {
                // Icon loading can run out of memory on large drawables. It is caught here so one
                // icon failure returns null instead of ending the process.
                icon = applicationInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("PlatSdkHelper", "getIconBitmap error:" + e.toString());
                System.gc();
                return null;
            }
            Bitmap finalBitmap = null;
            if (icon != null) {
                if (icon instanceof BitmapDrawable) {
                    finalBitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    // Drawables that are not BitmapDrawable have no backing bitmap and must be
                    // rendered into one.
                    finalBitmap = BitmapUtil.getBitmapFromDrawable(icon);
                }
            }
            LogUtil2.d("PlatSdkHelper", "getIconBitmap bitmap:" + finalBitmap);

            return finalBitmap;
        }
        Log.e("PlatSdkHelper", "getIconBitmap invalid parmas pm = " + packageManager + ", applicationInfo =" + applicationInfo);
        return null;
    }

    /**
     * The assistant returns the icon as encoded bytes in "icon_bitmap_array". An empty or missing
     * array, or bytes that do not decode, yield null. pm and applicationInfo are only logged.
     */
    public static Bitmap getIconBitmapFromAssistant(Context context, String path, PackageManager pm, ApplicationInfo applicationInfo) {
        LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant applicationInfo = " + applicationInfo);
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        Bitmap bitmap = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.icon.bitmap", null, args);
                LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    resultBundle.getInt("extra.result.code");
                    byte[] b = resultBundle.getByteArray("icon_bitmap_array");
                    LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant b = " + b);
                    // decodeByteArray is given the whole array. A zero-length array is skipped
                    // because it cannot hold an image.
                    if (b != null && b.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant bitmap = " + bitmap);
                    }
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getIconBitmapFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getIconBitmapFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }
        LogUtil2.e("PlatSdkHelper", "getIconBitmapFromAssistant final bitmap:" + bitmap);
        return bitmap;
    }

    /**
     * Follows the same split as getIconBitmap. Apps under the assistant package, when the check
     * with 28 passes, are named only by the assistant, and a null from it is returned as is.
     */
    public static String getAppName(Context context, String assistantPath, PackageManager packageManager, ApplicationInfo applicationInfo) {
        if (applicationInfo != null && packageManager != null) {
            if (TextUtils.isEmpty(applicationInfo.sourceDir)) {
                Log.e("PlatSdkHelper", "getAppName sourceDir empty");
                return null;
            }
            if (applicationInfo.sourceDir.contains(ArchCompatManager.getInstance(context).getAssistantPackageName()) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                String mAppName = getAppNameFromAssistant(context, assistantPath, packageManager, applicationInfo);
                LogUtil2.e("PlatSdkHelper", "getAppName asssitant appName:" + mAppName);
                return mAppName;
            }
            String mAppName = null;
            try {
                // getApplicationLabel returns a CharSequence. A label that is not a String makes
                // the cast throw, and the Throwable catch then returns null.
                Object obj = packageManager.getApplicationLabel(applicationInfo);
                if (obj != null) {
                    mAppName = (String) obj;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("PlatSdkHelper", "getAppName error:" + e.toString());
                return null;
            }
            LogUtil2.d("PlatSdkHelper", "getAppName appName:" + mAppName);
            return mAppName;
        }
        Log.e("PlatSdkHelper", "getAppName invalid parmas pm = " + packageManager + ", applicationInfo =" + applicationInfo);
        return null;
    }

    /**
     * The name comes from the "game_name" key. The result code is read but not checked, so any
     * returned name is used.
     */
    public static String getAppNameFromAssistant(Context context, String path, PackageManager pm, ApplicationInfo applicationInfo) {
        LogUtil2.d("PlatSdkHelper", "getAppNameFromAssistant applicationInfo = " + applicationInfo);
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        String appName = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.app.name", null, args);
                LogUtil2.d("PlatSdkHelper", "getAppNameFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    resultBundle.getInt("extra.result.code");
                    appName = resultBundle.getString("game_name");
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getAppNameFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getAppNameFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }
        LogUtil2.d("PlatSdkHelper", "getAppNameFromAssistant final appName:" + appName);
        return appName;
    }

    /**
     * Returns an empty string, never null, when the assistant is unavailable or gives no
     * "apk_sign". optString yields "" for a missing key.
     */
    public static String getSignStrFromAssistant(Context context, String path) {
        JSONObject jsonObject = PlatSdkHelper.getApkSignFromAssistant(context, path);
        String sign = "";
        try {
            if (jsonObject != null) {
                LogUtil2.d("PlatSdkHelper", "getSignStrFromAssistant result = " + jsonObject);
                sign = jsonObject.optString("apk_sign");
            } else {
                Log.e("PlatSdkHelper", "getSignStrFromAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 用于判断文件是否存在，本机无法检测到文件的情况下，再判断先判断是否需要兼容assistant
     */
    public static boolean isPathExists(Context context, String path) {
        // Empty or null paths are never looked up, either locally or in the assistant.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean exists = new File(path).exists();
        // The assistant is asked only after the local check fails, the path belongs to the
        // assistant, and the compatibility check with 28 passes. In all other cases the local
        // result stands.
        if (!exists && isPathInAssistant(context, path) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
            exists = isFileExistsInAssistant(context, path);
            LogUtil2.d("PlatSdkHelper", "isPathExists in assistant existFile: " + exists + ", path = " + path);
        }
        return exists;
    }

    /**
     * 用于判断路径是否为文件，本机无法检测到文件的情况下，再判断是否需要兼容assistant
     */
    public static boolean isFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isFile = false;
        File file = new File(path);
        // A path visible on disk is judged only by File.isFile(). The assistant is consulted only
        // for paths the app cannot see.
        if (!file.exists()) {
            if (isPathInAssistant(context, path) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                isFile = isFileInAssistant(context, path);
                LogUtil2.d("PlatSdkHelper", "isFile in assistant isFile: " + isFile + ", path = " + path);
            }
        } else {
            isFile = file.isFile();
        }
        return isFile;
    }
}
