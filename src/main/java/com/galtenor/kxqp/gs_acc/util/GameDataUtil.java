/*
 * Caches metadata of installed apps (package name, version, label, icon path, flags) in a JSON
 * file in the app cache, and writes app icons as PNG files. getAppInfo builds an AddGameBean from
 * an ApplicationInfo. cacheAppInfo writes a list of these beans as one compact JSON array to
 * addgame.json under PathUtil's add-game cache path. parserAppInfo reads that file back and gives
 * each bean a sort order from ApkRepairHelper, and ifCached reports whether the file exists. The
 * last two helpers ask AppRepository and InitialData whether a package was added and what game
 * type it was given.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.bean.AddGameBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDataUtil {

    private final static String TAG = "GameDataUtil";

    /**
     * Loads the app's icon through PlatSdkHelper, using the APK at sourceDir, and saves it through
     * one of the overloads below.
     */
    public static void saveBitmapToFile(Context context, PackageManager pm, ApplicationInfo applicationInfo, String filePath) {
        saveBitmapToFile(PlatSdkHelper.getIconBitmap(context, applicationInfo.sourceDir, pm, applicationInfo), filePath);
    }

    /**
     * A BitmapDrawable's own bitmap is reused as is; any other drawable is first turned into a
     * bitmap by BitmapUtil.
     */
    public static void saveBitmapToFile(Drawable drawable, String filePath) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = BitmapUtil.getBitmapFromDrawable(drawable);
        }
        saveBitmapToFile(bitmap, filePath);
    }

    /**
     * A null or recycled bitmap or an empty path is logged and skipped. The PNG is written to a
     * sibling file named filePath plus ".bak" and then renamed onto filePath, and any exception is
     * logged rather than thrown.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(filePath)) {
            Log.d(TAG, "saveBitmapToFile invalid bitmap or icon filePath bitmap : " + bitmap + " filePath : " + filePath);
            return;
        }
        File outFile = new File(filePath);
        // Creates the parent directories unless filePath already names an existing directory.
        if (!outFile.exists() || !outFile.isDirectory()) {
            File parent = outFile.getParentFile();
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            File outFileTmp = new File(filePath + ".bak");
            os = new FileOutputStream(outFileTmp);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            boolean res = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            // The .bak file is deleted only when compression succeeded but the rename failed;
            // after a successful rename it no longer exists under that name.
            if (res && !outFileTmp.renameTo(outFile) && outFileTmp.exists()) {
                outFileTmp.delete();
            }
        } catch (Exception e) {
            Log.d(TAG, "failed in saveBitmapToFile : " + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void deleteIconBitmap(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Each bean becomes a JSON object with seven fields, kept in list order. JSONObject.put with a
     * null value stores no key, so a null versionName is left out here and parserAppInfo reads it
     * back as null.
     */
    public static void cacheAppInfo(Context context,List<AddGameBean> listAppInfo) {

        String strPath = PathUtil.getCacheAddGamePath(context) + "addgame.json";
        try {
            JSONArray array = new JSONArray();

            for (int n = 0; n < listAppInfo.size(); n++) {
                AddGameBean info = listAppInfo.get(n);
                JSONObject object = new JSONObject();

                object.put("packageName", info.packageName);
                object.put("versionName", info.versionName);
                object.put("versionCode", info.versionCode);
                object.put("appName", info.appName);
                object.put("iconPath", info.iconPath);
                object.put("flag", info.flag);
                object.put("dependGS", info.dependGS);
                array.put(n, object);
            }

            String str = array.toString();
            LogUtil2.i(TAG, "cacheAppInfo: -------------addGame: " + str);
            // 先写入到缓存文件
            File fCache = new File(strPath + ".tmp");
            if (!fCache.exists()) {
                File parent = fCache.getParentFile();
                parent.mkdirs();
            }else {
               // 存在将老文件删除,下面createNewFile创建新文件
               fCache.delete();
            }
            fCache.createNewFile();
            OutputStreamWriter write =
                    new OutputStreamWriter(new FileOutputStream(fCache), "UTF-8");
            BufferedWriter writer = new BufferedWriter(write);
            // If the write throws, the exception skips the rename below, so an existing
            // addgame.json keeps its previous content.
            try {
                writer.write(str);
            } finally {
                writer.close();
            }

            // 写入文件后，再重命名为正式文件
            File fSource = new File(strPath + ".tmp");
            File fDest = new File(strPath);
            fSource.renameTo(fDest);
            write.close();
        } catch (Exception e) {
            // IO and JSON failures are printed and swallowed, so the caller gets no sign that
            // caching failed.
            e.printStackTrace();
        }
    }

    /**
     * The label comes from PackageManager, the flags are copied, and the icon path is only
     * computed by PathUtil; no icon is written here. If the version lookup throws or returns null,
     * versionName stays "" and versionCode stays 0.
     */
    public static AddGameBean getAppInfo(ApplicationInfo appInfo,Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = appInfo.packageName;
        int flags = appInfo.flags;
        String appName = appInfo.loadLabel(pm).toString();
        String iconPath = PathUtil.getAddGameIconPath(context, packageName);
        String versionName = "";
        int vCode = 0;
        try {
            PackageInfo pi = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(packageName, 0);
            vCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AddGameBean(vCode, versionName, flags, packageName, appName, iconPath);
    }

    /**
     * A missing file or an empty first line gives an empty list. A JSONException on any entry,
     * such as a missing required key, ends parsing and returns only the entries read before it.
     */
    public static List<AddGameBean> parserAppInfo(Context context) {
        List<AddGameBean> listAppInfo = new ArrayList<>();
        String strPath = PathUtil.getCacheAddGamePath(context) + "addgame.json";
        final File file = new File(strPath);
        if (!file.exists() || !file.isFile()) {
            return listAppInfo;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file)));
            // Reading one line is enough, because cacheAppInfo writes JSONArray.toString() output,
            // which is compact and has no line breaks.
            String str = reader.readLine();

            if (!TextUtils.isEmpty(str)) {
                JSONArray array = new JSONArray(str);

                int length = array.length();
                HashMap<String, Integer> orderMap = ApkRepairHelper.getPackageOrderMap(context);
                for (int n = 0; n < length; n++) {
                    JSONObject object = (JSONObject) array.get(n);
                    String packageName = (String) object.get("packageName");
                    // isNull is true both for an explicit JSON null and for a missing key, so a
                    // versionName that cacheAppInfo left out comes back as null.
                    String versionName = object.isNull("versionName") ? null : (String) object.get("versionName");
                    String iconPath = (String) object.get("iconPath");
                    String appName = (String) object.get("appName");
                    int vCode = (Integer) object.get("versionCode");
                    int flag = (Integer) object.get("flag");
                    boolean dependGS;
                    // dependGS is optional: a missing key throws JSONException here and falls back
                    // to false. Any stored value whose text is not "true" (case-insensitive) also
                    // gives false.
                    try {
                        dependGS = Boolean.valueOf(object.get("dependGS").toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        dependGS = false;
                    }

                    AddGameBean info = new AddGameBean(vCode, versionName, flag, packageName, appName, iconPath);
                    info.dependGS = dependGS;
                    Integer order = orderMap.get(packageName);
                    // Packages missing from ApkRepairHelper's order map get order 10000. For
                    // example, a package absent from orderMap ends up with info.order == 10000.
                    info.order = order != null ? order.intValue() : 10000;
                    listAppInfo.add(info);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return listAppInfo;
    }

    /**
     * True only when addgame.json exists as a regular file; its contents are not checked.
     */
    public static boolean ifCached(Context context) {
        String strPath = PathUtil.getCacheAddGamePath(context) + "addgame.json";
        final File file = new File(strPath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        return true;
    }

    /**
     * A package counts as installed when AppRepository returns a record for it.
     */
    public static boolean haveInstalled(Context context, String appPackageName) {
        return AppRepository.getInstance(context).getApp(appPackageName) != null;
    }

    /**
     * Returns the game type of the first downloaded-app entry whose package name matches, or ""
     * when none matches. TextUtils.equals also treats two nulls as equal.
     */
    public static String installedGameType(Context context, String packageName) {
        List<GaltenorAppInfo> listInfo = InitialData.getInstance(context).getMDownloadedAppList();
        for (GaltenorAppInfo info : listInfo) {
            if(TextUtils.equals(info.getAppPackageName(),packageName)) {
                return info.getGameType();
            }
        }
        return "";
    }
}
