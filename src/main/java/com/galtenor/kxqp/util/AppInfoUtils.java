/*
 * Answers questions about installed packages and archive files, routing lookups through one of two
 * sources. The InstalledPackages map is used when PermissionUtil2.needsInstalledAppsPermission is
 * true, or when the first_version in the hello preferences equals the installed versionCode while
 * the sp_config dialog flag is unset. Otherwise getInstalledPackages queries PackageManager and
 * keeps the result as a soft-referenced map keyed by package name. getPackageInfo,
 * getLocalPackageInfos and getSupportState share that cache. It is rebuilt when forced, when it
 * has been cleared, or when the refresh flag in sp_installed_packages_cache is set, and that flag
 * is reset after a successful rebuild.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.gs.util.permission.PermissionUtil2;
import com.galtenor.kxqp.info.DataInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppInfoUtils {
    /**
     * Set by getCachedPackageManager from the first context it receives and reused after that.
     */
    private static PackageManager packageManager;
    /**
     * The garbage collector may clear this under memory pressure, and a cleared reference makes
     * the next getInstalledPackages rebuild.
     */
    private static SoftReference<Map<String, PackageInfo>> installedPackagesCache = null;
    private static final Set<Integer> specialSdkVersions = new HashSet<Integer>();
    private static final Set<Integer> sdkVersionSet = new HashSet<Integer>();
    private static boolean cacheRefreshed = false;
    static {
        sdkVersionSet.add(52);
        sdkVersionSet.add(24);
        sdkVersionSet.add(21);
        sdkVersionSet.add(13);
        sdkVersionSet.add(10);
        sdkVersionSet.add(8);

        specialSdkVersions.add(10);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /**
     * With the permission path, the InstalledPackages map is used. Otherwise it uses the shared
     * cache, falling back to a direct query for this one package when the cache is null or empty.
     * Returns null for an unknown package, because NameNotFoundException and other exceptions are
     * swallowed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        boolean needRequestPermission = PermissionUtil2.needsInstalledAppsPermission(context)
                || (isVivoPermissionDialogHidden(context) && !needVivoPermissionDialog(context));
        PackageInfo localPackageInfo = null;
        if (needRequestPermission) {
            Map<String, PackageInfo> caches = InstalledPackages.getInstalledPackages(context);
            if (caches != null) {
                localPackageInfo = caches.get(packageName);
            }
        } else {
            try {
                PackageManager pk = context.getPackageManager();
                Map<String, PackageInfo> caches = getInstalledPackages(pk, context, false);
                if (caches == null || caches.isEmpty()) {
                    localPackageInfo = pk.getPackageInfo(packageName, 0);
                } else {
                    localPackageInfo = caches.get(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localPackageInfo;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        return pi != null;
    }

    /**
     * 获取app信息
     *
     * @param context
     * @param packageName
     * @return pkgIcon 可能为空
     */
    public static AppEntry getAppInfo(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        AppEntry entry = new AppEntry(packageName);
        // The package name is the label until fillAppInfo replaces it, and it stays the label when
        // the package is not found.
        entry.label = packageName;
        if (pi != null) {
            fillAppInfo(context, entry, pi);
        }
        return entry;
    }

    /**
     * Returns 0 for null. From P on, it uses getLongVersionCode, which also carries
     * versionCodeMajor in the upper 32 bits; earlier versions read the int versionCode field.
     */
    public static long getVersionCode(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        } else {
            return packageInfo.versionCode;
        }
    }

    /**
     * Loads icon and label from applicationInfo through the cached PackageManager. installTime
     * receives the version code from getVersionCode.
     */
    private static void fillAppInfo(Context context, AppEntry entry, PackageInfo packageInfo) {
        PackageManager pm = getCachedPackageManager(context);
        Drawable pkgIcon = pm.getApplicationIcon(packageInfo.applicationInfo);
        String pkgLabel = (String) pm.getApplicationLabel(packageInfo.applicationInfo);
        entry.installTime = AppInfoUtils.getVersionCode(context, packageInfo);
        entry.icon = pkgIcon;
        entry.label = pkgLabel;
    }

    /**
     * Returns null when the archive cannot be parsed; otherwise it returns an entry keyed by the
     * archive's own package name.
     */
    public static AppEntry getAppInfoFromApk(Context context, String pathName) {
        PackageInfo packageInfo = getApkPackageInfo(context, pathName);
        if (packageInfo != null) {
            AppEntry entry = new AppEntry(packageInfo.packageName);
            fillAppInfo(context, entry, packageInfo);
            return entry;
        }
        return null;
    }

    /**
     * Accepts an archive path or a directory. For a directory it parses a child named base.apk,
     * and if there is none it passes the directory path itself. Returns null for a null context,
     * an empty or missing path, or a parse failure.
     */
    public static PackageInfo getApkPackageInfo(Context context, String pathName) {
        PackageInfo packageInfo = null;
        if (context != null && !TextUtils.isEmpty(pathName)) {
            PackageManager pm = context.getPackageManager();
            LogUtil2.logDebug("AppInfoUtils", "----" + pathName + "-len:" + pathName.length()
                    + "-exist:" + new File(pathName).exists());
            if (pathName.length() != 0 && new File(pathName).exists()) {
                File file = new File(pathName);
                if (file.isDirectory()) {
                    File[] childFiles = file.listFiles();
                    for (int childIndex = 0; childIndex < childFiles.length; childIndex++) {
                        File childFile = childFiles[childIndex];
                        if (childFile != null) {
                            if (TextUtils.equals(childFile.getName(), "base.apk")) {
                                pathName = childFile.getAbsolutePath();
                                break;
                            }
                        }
                    }
                }
                try {
                    int flags = PackageManager.GET_ACTIVITIES;
                    packageInfo = pm.getPackageArchiveInfo(pathName, flags);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return packageInfo;
    }

    private static PackageManager getCachedPackageManager(Context context) {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }

    /**
     * 返回非系统的已安装app信息
     *
     * @param context
     * @param forceRefresh 为true时不使用缓存
     * @return
     */
    public static Map<String, PackageInfo> getLocalPackageInfos(Context context, boolean forceRefresh) {
        long startCal = System.currentTimeMillis();
        PackageManager pm = context.getPackageManager();
        Map<String, PackageInfo> alInfos = getInstalledPackages(pm, context, forceRefresh);

        String myPkg = context.getPackageName();
        Map<String, PackageInfo> mapInstall = new HashMap<>();
        // A null from getInstalledPackages gives an empty map rather than null.
        if (alInfos == null) {
            return mapInstall;
        }
        for (PackageInfo info : alInfos.values()) {
            // Keeps only packages whose FLAG_SYSTEM bit is clear.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                String pk = info.packageName;
                // Drops this app and any package whose name contains, or is contained in, this
                // app's name. For example, with own package a.b, both a.b and a.b.x are dropped.
                if (!myPkg.contains(pk) && !pk.contains(myPkg)) {
                    mapInstall.put(info.packageName, info);
                }
            }
        }
        Log.d("AppInfoUtils", "getLocalPackageInfos time :" + (System.currentTimeMillis() - startCal) + " package size : " + mapInstall.size());
        return mapInstall;
    }

    /**
     * 返回已安装的app列表，优先使用缓存。
     *
     * @param pm
     * @param context
     * @param forceRefresh 为true时不使用缓存
     * @return
     */
    public static synchronized Map<String, PackageInfo> getInstalledPackages(PackageManager pm, Context context, boolean forceRefresh) {
        // The static synchronized lock keeps two callers from rebuilding the shared cache at the
        // same time.
        List<PackageInfo> alInfos;
        SpUtils mSpUtils = SpUtils.getInstance2(context, "sp_installed_packages_cache");
        boolean needRefresh = mSpUtils.getBoolean("sp_installed_packages_cache_key_refresh", false);
        // Rebuild when forced, when the soft reference was never set or has been cleared, or when
        // the preference refresh flag is true.
        boolean shouldRefresh = forceRefresh
                || installedPackagesCache == null
                || installedPackagesCache.get() == null
                || needRefresh;
        //是否刷新已安装包列表的全局变量
        if (shouldRefresh) {
            boolean needRequestPermission = PermissionUtil2.needsInstalledAppsPermission(context)
                    || (isVivoPermissionDialogHidden(context) && !needVivoPermissionDialog(context));
            if (needRequestPermission) {
                // This path returns the InstalledPackages map directly and neither stores it in
                // installedPackagesCache nor clears the refresh flag, so every later call checks
                // again.
                return InstalledPackages.getInstalledPackages(context);
            }
            try {
                alInfos = pm.getInstalledPackages(0);
                Map<String, PackageInfo> installedPackages = new HashMap<>();
                for (PackageInfo info : alInfos) {
                    installedPackages.put(info.packageName, info);
                }
                LogUtil2.logDebug("AppInfoUtils", "getInstalledPackages size : " + alInfos.size() + "packages : "
                        + installedPackages.keySet());
                installedPackagesCache = new SoftReference<>(installedPackages);
                // Both the map and the raw list in DataInfo are soft references, so either can be
                // cleared independently.
                DataInfo.setInstalledPackagesCache(new SoftReference<>(alInfos));
                // The flag is cleared only after a successful query. On an exception it stays set,
                // and the previous cache, if still held, is returned below.
                mSpUtils.commitBoolean("sp_installed_packages_cache_key_refresh", false);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("AppInfoUtils", "Failed in getInstalledPackages : " + e.getMessage());
            }
        } else {
            //使用缓存的已安装包列表
            Map<String, PackageInfo> caches = installedPackagesCache.get();
            if (caches == null) {
                caches = new HashMap<>();
            }
            return caches;
        }
        // Reached after a rebuild attempt. A null or cleared reference yields an empty map, never
        // null.
        Map<String, PackageInfo> caches = installedPackagesCache != null ? installedPackagesCache.get() : null;
        if (caches == null) {
            caches = new HashMap<>();
        }
        return caches;
    }

    /**
     * Returns -1 when packageName is not an installed non-system package. Otherwise it starts at
     * 0, adds 1 for the first FileUtil.getSupport flag and 2 for the second, but stays 0 when both
     * are true. For example, {true,false} gives 1, {false,true} gives 2, {true,true} gives 0, and
     * a null result gives 0.
     */
    public static int getSupportState(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Map<String, PackageInfo> alInfos = getInstalledPackages(pm, context, false);
        int state = -1;
        for (PackageInfo info : alInfos.values()) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (isPackageInstalled(context, info.packageName)) {
                    if (info.packageName.equals(packageName)) {
                        state = 0;
                        boolean[] support = FileUtil.getSupport(info.applicationInfo.sourceDir);

                        if (support != null && !(support.length > 1 && support[0] && support[1])) {
                            if (support[0]) {
                                state++;
                            }
                            if (support.length > 1 && support[1]) {
                                state += 2;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return state;
    }

    /**
     * When first_version in the hello preferences equals the installed versionCode and the
     * sp_config flag is unset, it returns that flag, which is then false. In every other state,
     * including a failed lookup, it returns true.
     */
    public static boolean needVivoPermissionDialog(Context context) {
        SpUtils saveSpUtils = SpUtils.getInstance(context, "hello");
        int version = saveSpUtils.getInt("first_version", 0);
        try {
            boolean isFirstVersion = version == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            boolean ignoreVivo = isVivoPermissionDialogHidden(context);
            if (isFirstVersion && ignoreVivo) {
                boolean vivoPermissionClicked = SpUtils.getInstance(context, "sp_config")
                        .getBoolean("SP_KEY_VIVO_CHANNEL_SHOW_PERMISSION_DIALOG", false);
                LogUtil2.logDebug("AppInfoUtils", "USER_CLICK_SCAN_GAME = " + vivoPermissionClicked);
                return vivoPermissionClicked;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True while the sp_config flag is false or missing.
     */
    public static boolean isVivoPermissionDialogHidden(Context context) {
        boolean vivoPermissionClicked = SpUtils.getInstance(context, "sp_config")
                .getBoolean("SP_KEY_VIVO_CHANNEL_SHOW_PERMISSION_DIALOG", false);
        return !vivoPermissionClicked;
    }

}
