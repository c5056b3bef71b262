/*
 * Keeps an in-memory map of non-system installed apps, keyed by package name, and hands it out as
 * sorted lists and add-game beans. The map is filled either by a PackageManager scan or from a
 * JSON cache file in the app's files directory. getLocalApplications and getLocalInstalledPackages
 * choose between them: when the last scan timestamp in shared preferences is under seven days old
 * and the cache is non-empty, they answer from the cache. Otherwise they rescan, update or create
 * entries, drop uninstalled packages, save the map to file and reset the timestamp. One lock pair
 * guards the cache file and another guards listing the map.
 */
package com.galtenor.kxqp.gs_acc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.bean.AddGameBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.NativeAppInfo;
import com.galtenor.kxqp.gs_acc.helper.ReviseAppStatusHelper;
import com.galtenor.kxqp.gs_acc.util.CloseUtil;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameDataUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PermissionUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide singleton; every public entry point works on the same map and cache file.
 */
public class NativeAppRepository {
    private static final String TAG = "NativeAppRepository";

    private static volatile NativeAppRepository sInstance;
    private Context mContext;
    /**
     * Keyed by package name and created only by createIfAbsent. It is pruned by retainAll after a
     * full scan, so it can be read from several threads while a scan runs.
     */
    private Map<String, NativeAppInfo> mNativeAppInfoMap;

    //过期重刷使用预留7天
    private final long SEVEN_DAY = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Created lazily by getGson and reused for both writing and reading the cache file.
     */
    private Gson mGson;
    /**
     * Guards the cache file: saveLocalAppToFile holds the write side while writing and readCache
     * holds the read side while reading.
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final Lock mReadLock = mReadWriteLock.readLock();
    private final Lock mWriteLock = mReadWriteLock.writeLock();

    public static final String NATIVE_APP_LIST_STORAGE_FILE = "native_app_list.json";

    /**
     * Its read side is taken by getNativeAppInfo while copying and sorting the map's values.
     */
    private final ReadWriteLock mScanLock = new ReentrantReadWriteLock();
    private final Lock mReadScanLock = mScanLock.readLock();
    private final Lock mWriteScanLock = mScanLock.writeLock();

    /**
     * Prefers the application context so the long-lived singleton does not hold a shorter-lived
     * one, falling back to the given context when getApplicationContext returns null.
     */
    private NativeAppRepository(Context context) {
        Context appContext = context.getApplicationContext();
        this.mContext = appContext != null ? appContext : context;
        mNativeAppInfoMap = new ConcurrentHashMap<>();
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used, and
     * later arguments are ignored.
     */
    public static NativeAppRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NativeAppRepository.class) {
                if (sInstance == null) {
                    sInstance = new NativeAppRepository(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns a new list, so callers may change it without touching the map. Entries whose
     * isNull() is true are left out.
     */
    public List<NativeAppInfo> getNativeAppInfo() {
        List<NativeAppInfo> retList = new ArrayList<>();
        this.mReadScanLock.lock();
        try {
            for (NativeAppInfo info : mNativeAppInfoMap.values()) {
                if (info.isNull()) {
                    continue;
                }
                retList.add(info);
            }
            // Sorts ascending by order; for example, orders 3, 1, 2 come out as 1, 2, 3.
            Collections.sort(retList, new Comparator<NativeAppInfo>() {
                @Override
                public int compare(NativeAppInfo o1, NativeAppInfo o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            });
        } finally {
            this.mReadScanLock.unlock();
        }
        return retList;
    }

    /**
     * Turns the sorted snapshot into AddGameBeans in the same order. It skips verified entries of
     * a type GameTypeHelper reports as isBtDownType, and it skips entries with no icon path.
     */
    public List<AddGameBean> getAddGameList () {
        List<NativeAppInfo> nativeAppInfoList = getNativeAppInfo();
        LogUtil2.d(TAG, "getAddGameList/nativeAppInfoList: " + nativeAppInfoList);
        List<AddGameBean> addGameList = new ArrayList<>();
        for (NativeAppInfo nativeAppInfo : nativeAppInfoList) {
            if (nativeAppInfo.isVerify() && GameTypeHelper.getInstance().isBtDownType(nativeAppInfo.getGameType(), mContext)) {
                continue;
            }

            if (TextUtils.isEmpty(nativeAppInfo.getIconPath())) {
                LogUtil2.i(TAG, "NativeAppRepository/getAddGameList() filter/nativeAppInfo:" + nativeAppInfo);
                continue;
            }
            AddGameBean gameBean = new AddGameBean(nativeAppInfo.getVersionCode(),
                    nativeAppInfo.getVersionName(),
                    nativeAppInfo.getFlag(),
                    nativeAppInfo.getPkgName(),
                    nativeAppInfo.getAppName(),
                    nativeAppInfo.getIconPath());
            // order, game type, attr, accelerate and labels are not constructor arguments, so they
            // are copied separately here.
            gameBean.order = nativeAppInfo.getOrder();
            gameBean.setGameType(nativeAppInfo.getGameType());
            gameBean.setAttr(nativeAppInfo.getAttr());
            gameBean.setAccelerate(nativeAppInfo.getAccelerate());
            gameBean.setLabels(nativeAppInfo.getLabel());
            addGameList.add(gameBean);
        }
        return addGameList;
    }

    /**
     * Full-scan merge for ApplicationInfo results: each unfiltered app is created or updated in
     * the map, and its icon file is written if missing. Entries for packages not in the list are
     * then removed.
     */
    private void paresApplicationInfoToNativeApp(PackageManager pm,
                                                 List<ApplicationInfo> applicationInfoList) {

        // Every package name is collected before filtering, so an app that is still installed but
        // filtered keeps any entry it already had; only packages missing from the scan are pruned.
        Set<String> installedPackages = new HashSet<>();
        for (ApplicationInfo applicationInfo : applicationInfoList) {
            String packageName = applicationInfo.packageName;
            installedPackages.add(packageName);
            if (filter(applicationInfo, true)) {
                continue;
            }
            NativeAppInfo appInfo = createIfAbsent(packageName);
            resolveAppInfo(applicationInfo, mContext, appInfo);
            // The icon is extracted only when the file is absent, so an existing icon file is
            // never redrawn on later scans.
            File iconFile = new File(appInfo.getIconPath());
            if (!iconFile.exists()) {
                GameDataUtil.saveBitmapToFile(mContext, pm, applicationInfo, appInfo.getIconPath());
            }
        }
        // retainAll on the keySet view removes the entries from the map itself; for example, keys
        // a, b, c with a scan of a, b leave a, b.
        mNativeAppInfoMap.keySet().retainAll(installedPackages);
    }

    /**
     * Reuses an existing entry, so fields set only by resolveAttrs (order, attr, label, game type,
     * verify) survive rescans. resolveAppInfo overwrites only package-level fields.
     */
    private NativeAppInfo createIfAbsent(String packageName) {
        NativeAppInfo appInfo = getAppInfo(packageName);
        if (appInfo == null) {
            appInfo = new NativeAppInfo();
            appInfo.setPkgName(packageName);
            mNativeAppInfoMap.put(packageName, appInfo);
        }

        return appInfo;
    }

    public NativeAppInfo getAppInfo(String packageName) {
        return mNativeAppInfoMap.get(packageName);
    }

    /**
     * Overwrites the package-level fields of appInfo from the ApplicationInfo plus a fresh
     * PackageInfo. The icon path is always derived from the package name, whether or not the file
     * exists yet.
     */
    private void resolveAppInfo(ApplicationInfo applicationInfo, Context context, NativeAppInfo appInfo) {
        PackageManager pm = context.getPackageManager();
        String packageName = applicationInfo.packageName;
        int flag = applicationInfo.flags;
        String appName = applicationInfo.loadLabel(pm).toString();
        int versionCode = 0;
        String versionName = "";
        int uid = 0;
        String iconPath = PathUtil.getAddGameIconPath(context, packageName);
        List<String> apkPathList = new ArrayList<>();
        // If the PackageInfo lookup throws, versionCode stays 0, versionName empty, uid 0 and the
        // APK list empty, but the entry is still updated with those defaults.
        try {
            PackageInfo packageInfo =
                    PackageManagerHelper.getInstance(context).getPackageInfo2(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;

            String sourceDir = applicationInfo.sourceDir;
            uid = applicationInfo.uid;

            // Base APK goes first, followed by each non-empty split APK path in the order the
            // platform lists them.
            if (!TextUtils.isEmpty(sourceDir)) {
                apkPathList.add(sourceDir);
            }

            String[] apkSplits = applicationInfo.splitSourceDirs;
            if (apkSplits != null && apkSplits.length > 0) {
                for (String apkSplit : apkSplits) {
                    if (TextUtils.isEmpty(apkSplit)) {
                        continue;
                    }
                    apkPathList.add(apkSplit);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        appInfo.setPkgName(packageName);
        appInfo.setFlag(flag);
        appInfo.setUid(uid);
        appInfo.setApkPath(apkPathList);
        appInfo.setVersionCode(versionCode);
        appInfo.setVersionName(versionName);
        appInfo.setAppName(appName);
        appInfo.setIconPath(iconPath);
        appInfo.setDependGS(GameUtil.getIntance().appInfoMeta(packageName, mContext));
    }

    /**
     * 返回 true 表示该应用需被过滤：系统应用、本应用相关包名、不显示的 GMS 包，
     * 以及 serialize 为 true 时未通过本机安装检查的应用
     */
    private boolean filter(ApplicationInfo applicationInfo, boolean serialize) {
        // The flag test uses > 0, so any app with FLAG_SYSTEM set, including updated system apps,
        // is filtered.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            return true;
        }

        // Only full scans pass serialize = true; refreshPackageInfoList passes false and skips
        // this install check.
        if (serialize && !GSUtil.checkNativeInstallDuringInit(mContext, applicationInfo.packageName)) {
            return true;
        }

        // The substring tests run both ways: if this app's package were a.b.c, then a.b.c.plugin
        // and a.b would both be filtered.
        if (applicationInfo.packageName.contains(mContext.getPackageName())) {
            return true;
        }

        if (mContext.getPackageName().contains(applicationInfo.packageName)) {
            return true;
        }

        if (PluginUtil.doNotShowGMS(applicationInfo.packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the current time; lessThanSevenDays measures the cache's age from this value.
     */
    private void resetReadLocalTime() {
        Long time = System.currentTimeMillis();
        SpUtils.getInstance(mContext, "sp_config").putLong("sp_key_read_app_time", time);
    }

    /**
     * Sends the current add-game list to GameTypeHelper for type checking, but only when it has at
     * least one entry.
     */
    private void pullOther() {
        List<AddGameBean> nativeList = getAddGameList();
        Log.d(TAG, "pullOther size : " + nativeList.size());
        if (nativeList.size() < 1) {
            return;
        }
        GameTypeHelper.getInstance().checkNativeGameType(mContext.getApplicationContext(), nativeList);
    }

    /**
     * Looks up the app in AppRepository and passes it to ReviseAppStatusHelper, which decides
     * whether anything needs revising.
     */
    private void updateAppInfoIfNeed(String packageName) {
        GaltenorAppInfo appInfo = AppRepository.getInstance(mContext).getApp(packageName);
        ReviseAppStatusHelper.reviseReInstalledApkInfoIfNeed(mContext, appInfo);
    }

    /**
     * Merges a supplied list into the map. Each package that passes the install check, resolves to
     * an ApplicationInfo and is not filtered gets fresh package data plus the list's accelerate,
     * order, attr, game type and label, and is marked verified.
     */
    private void resolveAttrs(List<NativeAppInfo> initAppInfos) {
        if (CollectionUtil.isEmpty(initAppInfos)) {
            return;
        }
        for (NativeAppInfo initApp : initAppInfos) {
            if (!GSUtil.checkNativeInstallDuringInit(mContext, initApp.getPkgName())) {
                continue;
            }
            // Stays null when the lookup throws, and the package is then skipped by the null check
            // below.
            ApplicationInfo app = null;
            try {
                app = PackageManagerHelper.getInstance(mContext)
                        .getApplicationInfo(initApp.getPkgName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (app == null) {
                continue;
            }
            if (filter(app, true)) {
                continue;
            }
            NativeAppInfo nativeAppInfo = createIfAbsent(initApp.getPkgName());
            resolveAppInfo(app, mContext, nativeAppInfo);

            nativeAppInfo.setAccelerate(initApp.getAccelerate());
            nativeAppInfo.setOrder(initApp.getOrder());
            nativeAppInfo.setAttr(initApp.getAttr());
            nativeAppInfo.setGameType(initApp.getGameType());
            nativeAppInfo.setLabel(initApp.getLabel());
            // verify = true is what lets getAddGameList drop the entry when its game type is a
            // bt-down type.
            nativeAppInfo.setVerify(true);
        }
    }

    /**
     * Queries PackageManager directly, with no permission or cache check, and updates the map
     * without pruning or saving it. The same list is then passed to PackageManagerHelper.
     */
    public void foreRefreshNativeAppMap() {
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_PROVIDERS);
        refreshPackageInfoList(packageInfos);
        PackageManagerHelper.getInstance(mContext).refreshPackageList(packageInfos);
    }

    /**
     * Only updates the in-memory map from the given values; nothing is written to the cache file
     * here.
     */
    public void saveNativePackageInfolist(Map<String, PackageInfo> copyCache) {
        if (!CollectionUtil.isEmpty(copyCache)) {
            refreshPackageInfoList(copyCache.values());
        }
    }

    /**
     * Reads and parses the cache file on every call; a missing file yields an empty list.
     */
    public boolean cacheIsEmpty() {
        return CollectionUtil.isEmpty(readCache());
    }

    /**
     * Partial merge: entries are only added or updated, never removed, and the per-app install
     * check is skipped (serialize = false).
     */
    private void refreshPackageInfoList(Collection<PackageInfo> packageInfos) {
        if (CollectionUtil.isEmpty(packageInfos)) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();

        for (PackageInfo packageInfo : packageInfos) {
            ApplicationInfo app = packageInfo.applicationInfo;
            if (filter(app, false)) {
                continue;
            }
            NativeAppInfo appInfo = createIfAbsent(packageInfo.packageName);
            resolveAppInfo(app, mContext, appInfo);

            File iconFile = new File(appInfo.getIconPath());
            if (!iconFile.exists()) {
                GameDataUtil.saveBitmapToFile(mContext, pm, app, appInfo.getIconPath());
            }
        }
    }

    /**
     * Saves the sorted, non-null snapshot from getNativeAppInfo as one JSON array. An empty
     * snapshot returns early and leaves any existing file untouched.
     */
    private void saveLocalAppToFile() {
        Log.d(TAG, "NativeAppRepository/saveLocalAppToFile()");
        List<NativeAppInfo> appInfos = getNativeAppInfo();
        if (CollectionUtil.isEmpty(appInfos)) {
            return;
        }
        mWriteLock.lock();
        try {
            String result = getGson().toJson(appInfos, (new TypeToken<List<NativeAppInfo>>() {
            }).getType());
            LogUtil2.i(TAG, "NativeAppRepository/saveLocalAppToFile() : thread = "
                    + "【" + Thread.currentThread() + "】, result = 【"+ result +"】");
            File path = new File(mContext.getFilesDir(), NATIVE_APP_LIST_STORAGE_FILE);
            OutputStreamWriter outputStreamWriter = null;
            try {
                if (!path.exists()) {
                    path.createNewFile();
                }
                // FileOutputStream truncates the file, so the new JSON fully replaces the previous
                // cache.
                outputStreamWriter = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
                BufferedWriter bw = new BufferedWriter(outputStreamWriter);
                bw.write(result);
                bw.flush();
                // Closing the BufferedWriter closes the stream on success; CloseUtil.close in
                // finally covers the path where writing throws.
                bw.close();
                // The flag is set only after a successful write; both getLocal methods read it to
                // decide whether a scan may be skipped.
                SpUtils.getInstance(mContext, "sp_config").putBoolean("sp_key_has_read_ app_time", true);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("NativeAppRepository", "NativeAppRepository/saveLocalAppToFile:" + e.toString());
            } finally {
                CloseUtil.close(outputStreamWriter);
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Returns an empty list when the file is missing or reading or parsing throws, since
     * cacheAppInfos is replaced only on success.
     */
    private List<NativeAppInfo> readCache() {
        List<NativeAppInfo> cacheAppInfos = new ArrayList<>();
        File path = new File(mContext.getFilesDir(), NATIVE_APP_LIST_STORAGE_FILE);
        if (path.exists()) {
            // The read lock is taken only when the file exists, and is released in the matching
            // finally.
            mReadLock.lock();
            InputStreamReader inputStreamReader = null;
            BufferedReader br = null;
            String result = null;
            try {
                StringBuilder stringBuilder = new StringBuilder();
                inputStreamReader = new InputStreamReader(new FileInputStream(path), Charset.forName("UTF-8"));
                br = new BufferedReader(inputStreamReader);
                String line = null;
                // readLine drops line breaks, which leaves the compact single-line JSON written by
                // saveLocalAppToFile unchanged.
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
                result = stringBuilder.toString();

                cacheAppInfos = getGson().fromJson(result, (new TypeToken<List<NativeAppInfo>>() {
                }).getType());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseUtil.close(inputStreamReader);
                mReadLock.unlock();
            }
        }
        return cacheAppInfos;
    }

    private Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * Passes the signature string from PluginUtil through TextUtil.getMD5Three and returns that
     * result.
     */
    public String getSignIfNecessary(String packageName, String key) {
        String signStr = PluginUtil.getSignStr(mContext, key, packageName);
        return TextUtil.getMD5Three(signStr);
    }

    /**
     * Synchronized with getLocalInstalledPackages so two scans and saves do not interleave.
     * Example: a scan 3 days ago with a non-empty cache returns stubs from the cache; no scan ever
     * (timestamp 0) forces a rescan.
     */
    public synchronized List<ApplicationInfo> getLocalApplications(Context context, boolean forceNew) {
        boolean cacheFirst = lessThanSevenDays();
        Log.d(TAG, "getLocalApplications cacheFirst : " + cacheFirst);
        boolean readLocal = SpUtils.getInstance(mContext, "sp_config").getBoolean("sp_key_has_read_ app_time", false);
        List<ApplicationInfo> list = new ArrayList<>();
        int size = 0;
        PackageManager pm = context.getPackageManager();
        if (cacheFirst) {
            List<NativeAppInfo> cacheList = readCache();
            if (!CollectionUtil.isEmpty(cacheList)) {
                // Cache stubs carry only packageName and flags; every other ApplicationInfo field
                // keeps its default.
                for (NativeAppInfo appInfo : cacheList) {
                    try {
                        ApplicationInfo applicationInfo = new ApplicationInfo();
                        applicationInfo.packageName = appInfo.getPkgName();
                        applicationInfo.flags = appInfo.getFlag();
                        list.add(applicationInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return list;
            }
        }
        // A scan happens unless the cache is fresh and has been written before; a fresh window
        // with an empty or unreadable cache and the flag set returns an empty list.
        if (!(cacheFirst && readLocal)) {
            if (PermissionUtil.canReadAppList(mContext)) {
                try {
                    list = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (list != null) {
            size = list.size();
        }
        // Only a non-empty result updates the map, file and timestamp, so a denied or empty scan
        // leaves the previous state in place.
        if (size > 0) {
            paresApplicationInfoToNativeApp(pm, list);
            saveLocalAppToFile();
            resetReadLocalTime();
        }
        LogUtil2.e(TAG, "getLocalApplications cacheFirst : " + cacheFirst + " size : " + size);
        return list;
    }

    /**
     * Same decision as getLocalApplications, but the cache path attaches a live ApplicationInfo to
     * each entry. Packages that cannot be resolved are dropped, while version fields still come
     * from the cache.
     */
    public synchronized List<PackageInfo> getLocalInstalledPackages(Context context, boolean forceNew) {
        List<PackageInfo> list = new ArrayList<>();
        boolean readCache = lessThanSevenDays();
        Log.d(TAG, "getLocalInstalledPackages readCache : " + readCache);
        boolean readLocal = SpUtils.getInstance(mContext, "sp_config").getBoolean("sp_key_has_read_ app_time", false);
        int size = 0;
        PackageManager pm = context.getPackageManager();
        if (readCache) {
            List<NativeAppInfo> cacheList = readCache();
            if (!CollectionUtil.isEmpty(cacheList)) {
                for (NativeAppInfo appInfo : cacheList) {
                    try {
                        PackageInfo packageInfo = new PackageInfo();
                        ApplicationInfo applicationInfo = PackageManagerHelper.getInstance(context)
                                .getApplicationInfo(appInfo.getPkgName(),
                                        PackageManager.GET_UNINSTALLED_PACKAGES);
                        if (applicationInfo != null) {
                            packageInfo.packageName = appInfo.getPkgName();
                            packageInfo.versionCode = appInfo.getVersionCode();
                            packageInfo.versionName = appInfo.getVersionName();
                            packageInfo.applicationInfo = applicationInfo;
                            list.add(packageInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return list;
            }
        }
        try {
            if (!(readCache && readLocal)) {
                if (PermissionUtil.canReadAppList(mContext)) {
                    List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_PROVIDERS);
                    list = packageInfos;

                    // Shares this scan with PackageManagerHelper so its package list matches the
                    // one merged below.
                    PackageManagerHelper.getInstance(mContext).refreshPackageList(packageInfos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            size = list.size();
        }
        // Only a non-empty scan updates the map, file and timestamp.
        if (size > 0) {
            paresPackageInfoToNativeApp(pm, list);
            saveLocalAppToFile();
            resetReadLocalTime();
        }
        LogUtil2.e(TAG, "getLocalInstalledPackages readCache : " + readCache + " size : " + size);
        return list;
    }

    /**
     * Probes every UID from 10000 to 19999 inclusive (10,000 lookups) and keeps non-system
     * packages. A UID shared by several packages contributes each of them, and per-package
     * failures are logged and skipped.
     */
    private List<ApplicationInfo> pmGetApplication(Context context) {
        List<ApplicationInfo> applications = new ArrayList<>();
        try {
            int start = 10000;
            int end = 19999;
            for (int i = start; i <= end; i++) {
                PackageManager pm = context.getPackageManager();
                String[] packages = pm.getPackagesForUid(i);
                if (packages != null && packages.length != 0) {
                    for (String str : packages) {
                        try {
                            ApplicationInfo applicationInfo = PackageManagerHelper.getInstance(context).getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);
                            if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                applications.add(applicationInfo);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "failed in pmGetApplication :  " + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "failed in pmGetApplication2 : " + e.getMessage());
        }
        return applications;
    }

    /**
     * Uses the absolute difference, so a stored time up to seven days in the future also counts as
     * fresh. For example, 2 days is 172,800,000 ms, which is below 604,800,000 and returns true; a
     * stored 0 returns false.
     */
    private boolean lessThanSevenDays() {
        Long time = System.currentTimeMillis();
        Long readTime = SpUtils.getInstance(mContext, "sp_config")
                .getLong("sp_key_read_app_time", 0L);
        return Math.abs(time - readTime) < SEVEN_DAY;
    }

    /**
     * PackageInfo version of the full-scan merge. Empty input returns before anything is pruned;
     * otherwise missing packages are removed and unfiltered ones are created or updated.
     */
    private void paresPackageInfoToNativeApp(PackageManager pm,
                                             List<PackageInfo> packageInfoList) {
        if (CollectionUtil.isEmpty(packageInfoList)) {
            return;
        }
        Set<String> installedPackages = new HashSet<>();
        for (PackageInfo packageInfo : packageInfoList) {
            String packageName = packageInfo.packageName;
            installedPackages.add(packageName);
            if (filter(packageInfo.applicationInfo, true)) {
                continue;
            }
            NativeAppInfo appInfo = createIfAbsent(packageName);
            resolveAppInfo(packageInfo.applicationInfo, mContext, appInfo);
            File iconFile = new File(appInfo.getIconPath());
            if (!iconFile.exists()) {
                GameDataUtil.saveBitmapToFile(mContext, pm, packageInfo.applicationInfo, appInfo.getIconPath());
            }
        }
        // Names of filtered packages were collected too, so only packages absent from the scan
        // lose their entries.
        mNativeAppInfoMap.keySet().retainAll(installedPackages);
    }
}
