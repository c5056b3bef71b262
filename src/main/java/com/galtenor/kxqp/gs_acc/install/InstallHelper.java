/*
 * Static helpers around installed packages. One reads package info, and one starts a system
 * install when an archive is newer than the installed copy. One decides whether to show the
 * not-installed notice. Another merges server game attributes into a GaltenorAppInfo and, on
 * request, into the database. The last regenerates an app's icon from its APK, falling back to
 * split APKs when the base APK yields no icon.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.CommonUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameDataUtil;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallHelper {
    private static final String TAG = "InstallHelper";
    /**
     * Any exception from the lookup is swallowed, so "not installed" and "lookup failed" both come
     * back as null.
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            info = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkgName, 0);
        } catch (Exception ex) {

        }
        return info;
    }

    /**
     * 安装包版本比本地新（或本地未安装）时安装到本地
     */
    public static void installToLocal(Context context, String pkg, String sourcePath) {
        LogUtil2.i(TAG, "InstallHelper/installToLocal() called with: thread = 【" + Thread.currentThread() +
                "】, context = 【" + context + "】, pkgName = 【" + pkg + "】, path = 【" + sourcePath + "】");
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            return;
        }
        PackageInfo localPackageInfo = getPackageInfo(context, pkg);
        PackageInfo packageInfo = GSUtil.getPackageInfoFromApk(context, sourcePath);
        Log.d(TAG,"packageInfo: "+packageInfo+" localPackageInfo: "+localPackageInfo);
        if (packageInfo == null) {
            return;
        }
        if (localPackageInfo == null || packageInfo.versionCode > localPackageInfo.versionCode) {
            String appName = PlatSdkHelper.getAppName(context, sourcePath, context.getPackageManager(),
                    packageInfo.applicationInfo);
            CommonUtil.startInstallApp(context, sourcePath, appName, pkg);
        }

    }

    /**
     * 是否显示未安装弹窗
     *
     * @return true 显示  false不显示
     */
    public static boolean notInstallAppNotice(Context context, GaltenorAppInfo galtenorAppInfo) {
        // A record with no stored path always gets the notice. With a path, the notice shows only
        // when the app is marked installed but its APK is no longer found.
        if (TextUtils.isEmpty(galtenorAppInfo.getPath())) {
            return true;
        }
        File appFile = new File(galtenorAppInfo.getPath());

        return galtenorAppInfo.isInstalled() && !PlatSdkHelper.existApk(context, appFile);
    }

    /**
     * Updates fields on appInfo in memory for the first response entry whose package matches. It
     * writes to the database only when need2db is true and at least one field changed. It does
     * nothing if appInfo already has BI params or the request or response is empty.
     */
    public static void updateBiParams(Context context, GaltenorAppInfo appInfo,
                                      GameAttrsRequest request, GameAttrsResponse response, boolean need2db) {
        if (appInfo.biParamsHas() || request.isNull() || NullUtil.isNull(response)) {
            return;
        }
        String pkgName = appInfo.getAppPackageName();
        List<GameAttrsResponse.PkgsBean> pkgs = response.getPkgs();
        for (GameAttrsResponse.PkgsBean bean : pkgs) {
            if (bean == null || !TextUtils.equals(pkgName, bean.getPkg())) {
                continue;
            }
            boolean changeId = false;
            String datafinder_game_id = bean.getDatafinder_game_id();
            if (!TextUtils.isEmpty(datafinder_game_id) && !datafinder_game_id.equals(appInfo.datafinder_game_id)) {
                changeId = true;
                appInfo.datafinder_game_id = bean.getDatafinder_game_id();
            }
            boolean changeAppUpdateTime = false;
            String appUpdateTime = bean.getAppUpdateTime();
            if (!TextUtils.isEmpty(appUpdateTime) && !appUpdateTime.equals(appInfo.appUpdateTime)) {
                changeAppUpdateTime = true;
                appInfo.appUpdateTime = bean.getAppUpdateTime();
            }

            boolean changeBusinessType = false;
            // A business type change, or a non-empty differing game tag, overwrites both isLy and
            // game_tag together.
            if (bean.getBusinessType() != appInfo.isLy
                    || (!TextUtils.isEmpty(bean.getGameTag()) && !bean.getGameTag().equals(appInfo.game_tag))) {
                changeBusinessType = true;
                appInfo.isLy = bean.getBusinessType();
                appInfo.game_tag = bean.getGameTag();
            }
            boolean changeServerVC = false;
            int apkUpdateVersion = bean.getApk_update_version();
            // Zero or negative apk_update_version values are ignored, so they never clear an
            // existing serverVc.
            if (apkUpdateVersion > 0 && appInfo.serverVc != apkUpdateVersion) {
                changeServerVC = true;
                appInfo.serverVc = apkUpdateVersion;
            }

            if (!need2db || (!changeServerVC && !changeId && !changeAppUpdateTime && !changeBusinessType)) {
                return;
            }
            // Copies are needed because the flags are reassigned above and are not effectively
            // final, which the anonymous Runnable requires.
            boolean finalChangeId = changeId;
            boolean finalChangeAppUpdateTime = changeAppUpdateTime;
            boolean finalChangeServerVC = changeServerVC;
            boolean finalChangeBusinessType = changeBusinessType;
            AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
                @Override
                public void run() {
                    // Reloads the stored row inside the transaction and copies over only the
                    // changed fields. Columns that this call did not touch keep their stored
                    // values instead of being replaced from appInfo.
                    GaltenorAppInfo galtenorAppInfo = AppRepository.getInstance(context).getApp(pkgName);
                    if (galtenorAppInfo == null) {
                        return;
                    }
                    if (finalChangeId) {
                        galtenorAppInfo.datafinder_game_id = appInfo.datafinder_game_id;
                    }

                    if (finalChangeAppUpdateTime) {
                        galtenorAppInfo.appUpdateTime = appInfo.appUpdateTime;
                    }

                    if (finalChangeServerVC) {
                        galtenorAppInfo.serverVc = appInfo.serverVc;
                    }
                    if (finalChangeBusinessType) {
                        galtenorAppInfo.isLy = appInfo.isLy;
                        galtenorAppInfo.game_tag = appInfo.game_tag;
                    }
                    AppRepository.getInstance(context).updateApp(galtenorAppInfo);
                    LogUtil2.d(TAG, String.format("updateBiParams run:thread(%s) appInfo(%s)", Thread.currentThread().getName(), galtenorAppInfo));
                }
            });
            // only the first matching entry is handled
            return;
        }
    }

    /**
     * 更新APP图标
     *
     */
    public static void updateAppIconIfNeed(Context context, GaltenorAppInfo galtenorAppInfo) {
        // Rebuilds the icon file from the app's APK. An icon written less than 200 ms ago is left
        // alone.
        if (galtenorAppInfo == null || TextUtil.isEmpty(galtenorAppInfo.getAppIconPath())) {
            return ;
        }
        File file = new File(galtenorAppInfo.getAppIconPath());
        // 如果刚刚存在直接没必要立即重新存储，属于无用功
        if (file.exists() && (System.currentTimeMillis() - file.lastModified() < 200)) {
            return ;
        }
        PackageInfo packageInfo = GSUtil.getPackageInfoFromApk(context, galtenorAppInfo.path);
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return ;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // sourceDir and publicSourceDir are pointed at the stored APK, so PackageManager loads the
        // icon resource from that archive rather than from an installed copy.
        if (Build.VERSION.SDK_INT >= 8) {
            String sourceDir = galtenorAppInfo.path;
            boolean isSplitApk = PathUtil.isSplitApkPath(context, sourceDir);
            if (isSplitApk) {
                sourceDir = sourceDir + File.separator + "base.apk";
            }
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
            if (isSplitApk) {
                // 尝试直接从 base.apk 读取图标
                Drawable baseIcon = packageManager.getDrawable(galtenorAppInfo.appPackageName, appInfo.icon, appInfo);
                if (baseIcon == null) {
                    // 获取不到，再从 split apk 中获取
                    String[] splitDirs = buildSplitSourceDir(galtenorAppInfo.path);
                    if (splitDirs != null) {
                        appInfo.splitSourceDirs = splitDirs;
                        appInfo.splitPublicSourceDirs = splitDirs;
                    }
                }
            }
        }
        GameDataUtil.saveBitmapToFile(context, packageManager, appInfo, galtenorAppInfo.getIconPath());
    }

    /**
     * Lists every .apk file in the directory except base.apk. Example: base.apk, split_a.apk and
     * split_b.apk give a two-element array. It returns null for a non-directory, an unreadable
     * listing or no split files, and the caller then leaves the split fields unset.
     */
    private static String[] buildSplitSourceDir(String path) {
        File parentPath = new File(path);
        if (!parentPath.isDirectory()) {
            return null;
        }
        File[] files = parentPath.listFiles();
        if (files == null) {
            return null;
        }
        List<String> apkList = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String fileName = file.getName();
            if (fileName.endsWith(".apk") && !"base.apk".equals(fileName)) {
                apkList.add(file.getAbsolutePath());
            }
        }
        int splitDirsSize = apkList.size();
        if (splitDirsSize <= 0) {
            return null;
        }
        String[] splitDirs = new String[splitDirsSize];
        for (int i = 0; i < splitDirsSize; i++) {
            String apk = apkList.get(i);
            splitDirs[i] = apk;
        }
        return splitDirs;
    }
}
