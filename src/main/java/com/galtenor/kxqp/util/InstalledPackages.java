/*
 * Finds installed apps by asking the PackageManager which packages own each application uid,
 * splitting the uid range across five pool tasks, and then turns each name into a PackageInfo.
 * getInstalledPackages drives the flow. Within 30 seconds of the last refresh it returns the
 * cached map; otherwise it clears that map, scans uids through listInstalledPackageNames, appends
 * fixed Google service packages and resolves them all through getPackageInfos. getPackageInfo
 * fills the static caches as a side effect of each lookup. Each uid range that yields packages,
 * and a scan that finds nothing, is sent once per process as a statistics event.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.util.log.LogUtil2;
import com.bytedance.applog.a_2;
import com.galtenor.kxqp.gs.thpool.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package lookups are cached in static maps shared by all callers. The package-info cache is
 * cleared on every refresh and the uid cache is renewed on every scan, but the system-package
 * cache is never cleared while the process lives.
 */
public class InstalledPackages {
    //应用缓存
    private static final ConcurrentHashMap<Integer, String[]> uidPackagesCache = new ConcurrentHashMap<>();
    /**
     * Filled by getPackageInfo and handed out as-is by getInstalledPackages during the 30-second
     * window, so callers then hold the live shared map.
     */
    private static final ConcurrentHashMap<String, PackageInfo> packageInfoCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, PackageInfo> systemPackageCache = new ConcurrentHashMap<>();
    /**
     * Always appended to the scan result; a name that is not installed fails inside getPackageInfo
     * and is left out of the returned map.
     */
    private static final List<String> googlePackages = Arrays.asList("com.google.android.gms", "com.google.android.gsf",
        "com.google.android.gsf.login");

    // key: situation or uid range, value: count
    private static final ConcurrentHashMap<String, String> reportedKeys = new ConcurrentHashMap<>();

    /**
     * Elapsed-realtime stamp of the last full refresh. It starts at 0, so the first call scans
     * unless the device booted less than 30 seconds ago.
     */
    private static long lastRefreshTime = 0;
    private static long lastCheckTime = 0;
    private static long lastSyncTime = 0;

    /**
     * Returns either the live packageInfoCache or a fresh HashMap from getPackageInfos. The stamp
     * is set before scanning, so even a scan that fails suppresses rescans for 30 seconds.
     */
    public synchronized static Map<String, PackageInfo> getInstalledPackages(Context context) {
        // 距离上次轮询时间不足30s，直接返回缓存
        if (SystemClock.elapsedRealtime() - lastRefreshTime < 30 * 1000) {
            return packageInfoCache;
        }
        // Clearing forces non-system packages to be queried again, so uninstalled apps drop out;
        // system entries still come from systemPackageCache.
        packageInfoCache.clear();
        lastRefreshTime = SystemClock.elapsedRealtime();
        List<String> pkgList = listInstalledPackageNames(context);
        pkgList.addAll(googlePackages);
        return getPackageInfos(context, pkgList);
    }

    /**
     * 获取本地安装应用的包名列表
     */
    public synchronized static  List<String> listInstalledPackageNames(Context context) {
        long time = System.currentTimeMillis();
        List<String> pkgList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        int minUid = Process.FIRST_APPLICATION_UID;
        // Caps the scan at uid 15000. With the platform values 10000 and 19999 the range is
        // 10000..15000 and step is 1000.
        int maxUid = Math.min(15000, Process.LAST_APPLICATION_UID);
        int step = (maxUid - minUid) / 5;
        CountDownLatch latch = new CountDownLatch(5);
        // Pre-filled with null slots so each task writes only its own index, and the merged list
        // keeps uid order whichever task finishes first.
        List<List<String>> pkgLists = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            pkgLists.add(null);
            int index = i;
            ThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    try {
                        int startUid = minUid + index * step;
                        // Chunks are half-open, e.g. [10000,11000). The last one ends at maxUid +
                        // 1 so that uid 15000 and any remainder of the integer division are
                        // included.
                        int endUid = index == 4 ? (maxUid + 1) : startUid + step;
                        pkgLists.set(index, getPackagesByUidRange(pm, startUid, endUid));
                    } catch (Exception e) {
                        Log.e("InstalledPackageManager", "getPkgListByUid: " + e);
                    } finally {
                        // Counted down in finally so a task that throws cannot leave the latch
                        // waiting forever.
                        latch.countDown();
                    }
                }
            });
        }

        try {
            // Blocks the caller until all five tasks finish. If interrupted, the merge below goes
            // ahead with whatever slots are filled.
            latch.await();
        } catch (InterruptedException e) {
            Log.e("InstalledPackageManager", "getLocalInstalledPkgList: " + e);
        }
        for (int i = 0; i < 5; i++) {
            List<String> appList = pkgLists.get(i);
            // A null slot means the task threw or its range had no packages.
            if (appList != null && !appList.isEmpty()) {
                pkgList.addAll(appList);
            }
        }
        LogUtil2.d("InstalledPackageManager", "getLocalInstalledPkgList: " + pkgList.size() + " - " + (System.currentTimeMillis() - time) + ":" + pkgList);
        // 上报统计
        if (pkgList.isEmpty()) {
            reportEmptyPackages();
        }
        return pkgList;
    }

    /**
     * 获取包名列表对应的包信息
     */
    public synchronized static HashMap<String, PackageInfo> getPackageInfos(Context context, List<String> pkgList) {
        // getInstalledPackages never reaches this null return, because it always appends the
        // Google packages before calling.
        if (pkgList == null || pkgList.isEmpty()) {
            return null;
        }
        long time = System.currentTimeMillis();
        PackageManager pm = context.getPackageManager();
        HashMap<String, PackageInfo> systemPkgInfoList = new HashMap<>();
        // Names that cannot be resolved are dropped. A name listed twice, such as a Google package
        // found by the scan and also appended, just overwrites its own key.
        for (String pkg : pkgList) {
            PackageInfo packageInfo = getPackageInfo(pm, pkg);
            if (packageInfo != null) {
                systemPkgInfoList.put(pkg, packageInfo);
            }
        }
        LogUtil2.d("InstalledPackageManager", "getPackageInfo: " + systemPkgInfoList.size() + " - " + (System.currentTimeMillis() - time) + ":" + systemPkgInfoList);
        return systemPkgInfoList;
    }

    /**
     * Looks in systemPackageCache first, then packageInfoCache, then the PackageManager. Any hit
     * is written back to packageInfoCache, and system apps also go into systemPackageCache, where
     * they stay for the life of the process.
     */
    private static PackageInfo getPackageInfo(PackageManager pm, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            PackageInfo systemPackageInfo = systemPackageCache.get(pkg);
            if (systemPackageInfo != null) {
                return systemPackageInfo;
            }
            PackageInfo packageInfo = packageInfoCache.get(pkg);
            if (packageInfo == null) {
                // Throws NameNotFoundException for a package that is not installed; the catch
                // below turns that into null.
                packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA
                    | PackageManager.GET_SIGNATURES
                    | PackageManager.GET_PROVIDERS);
            }
            if (packageInfo != null) {
                packageInfoCache.put(pkg, packageInfo);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    systemPackageCache.put(pkg, packageInfo);
                }
                return packageInfo;
            }
        } catch (Exception e) {
            Log.e("InstalledPackageManager", "getPackageInfo: " + e);
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when minUid > maxUid or when no uid in [minUid,
     * maxUid) has packages; the caller treats null as nothing found.
     */
    private static List<String> getPackagesByUidRange(PackageManager pm, int minUid, int maxUid) {
        if (minUid > maxUid) {
            return null;
        }
        long time = System.currentTimeMillis();
        List<String> pkgList = null;
        for (int i = minUid; i < maxUid; i++) {
            // Every uid is queried again on each scan so the cached list stays current. Uids with
            // no packages are dropped from the cache.
            String[] packages = pm.getPackagesForUid(i);
            if (packages == null) {
                uidPackagesCache.remove(i);
            }
            if (packages != null && packages.length > 0) {
                uidPackagesCache.put(i, packages);
                if (pkgList == null) {
                    pkgList = new ArrayList<>();
                }
                Collections.addAll(pkgList, packages);
            }
        }
        int count = pkgList == null ? 0 : pkgList.size();
        LogUtil2.d("InstalledPackageManager", "getPkgListByUid: [" + minUid + "," + maxUid + ") "
            + (System.currentTimeMillis() - time) + ":" + count);
        // Only ranges that produced packages are reported.
        if (count > 0) {
            reportScanUid(minUid, maxUid, count);
        }
        return pkgList;
    }

    /**
     * Deduplicated by the range string, e.g. "10000-11000". Once a key is recorded, later scans of
     * that range send nothing; the stored count is never read back.
     */
    private static void reportScanUid(int minUid, int maxUid, int count) {
        String key = minUid + "-" + maxUid;
        if (reportedKeys.containsKey(key)) {
            return;
        }
        reportedKeys.put(key, String.valueOf(count));
        // 上报查询结果
        ThreadPool.statistic(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", key);
                    json.put("count", count);
                    a_2.a("scan_uid", json);
                    Log.d("InstalledPackageManager", "report scan uid: " + key + " - " + count);
                } catch (JSONException e) {
                    Log.e("InstalledPackageManager", "report: " + e);
                }
            }
        });
    }

    private static void reportEmptyPackages() {
        // One fixed key, so an empty scan is reported only the first time it happens in the
        // process.
        String key = "empty-pkg";
        if (reportedKeys.containsKey(key)) {
            return;
        }
        reportedKeys.put(key, "");
        // 上报查询结果
        ThreadPool.statistic(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("uid_situation", key);
                    a_2.a("scan_uid", json);
                } catch (Exception e) {
                    Log.e("InstalledPackageManager", "report: " + e);
                }
            }
        });
    }
}
