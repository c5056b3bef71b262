/*
 * Caches PackageInfo for installed packages in a static map shared by every caller. The map is
 * filled either from one full installed-package query or one package at a time. preLoadPackages
 * picks the mode: with true it loads the whole list through refreshPackageList; otherwise it
 * caches only this app and its companion package and turns on limited mode, where most lookups
 * answer from the cache alone. The lookup methods check the cache first, then use limited mode,
 * listLoaded and a set of known-missing names to decide whether to query the system. A
 * process-bitness check, cached in abiFlag, picks the companion package's suffix.
 */
package com.galtenor.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PackageManagerHelper {
    /**
     * Keyed by package name and shared by all threads; the ConcurrentHashMap lets lookups add
     * entries while others read or a refresh clears it.
     */
    private static final Map<String, PackageInfo> installedPackages;
    /**
     * Holds names whose single query found nothing, so getPackageInfoWithRetry does not ask again.
     * It is cleared whenever a nonempty list replaces the cache.
     */
    private static final Set<String> missingPackages;
    /**
     * Set once any list, even an empty one, has passed through refreshPackageList. From then on
     * getPackageInfoWithRetry treats a cache miss as not installed.
     */
    private static volatile boolean listLoaded;
    /**
     * Set to true by preLoadPackages(false). getApplicationInfo, getPackageInfo2 and
     * getPackageInfoWithRetry then answer only from the cache, while getPackageInfoIfAllowed still
     * queries names in priorityPackages.
     */
    private static volatile boolean limitedMode;
    private static volatile PackageManagerHelper instance;
    /**
     * Package names that getPackageInfoIfAllowed may still query while limited mode is on.
     */
    private static Set<String> priorityPackages = new HashSet<>();
    private Context context;
    /**
     * -1 until is64BitProcess first runs, then 1 for a 64-bit process and 0 otherwise.
     */
    private int abiFlag = -1;
    private OnPackageListListener listener;

    static {
        installedPackages = new ConcurrentHashMap<>();
        missingPackages = Collections.synchronizedSet(new HashSet<>());
        listLoaded = false;
        limitedMode = false;
    }

    static {
        priorityPackages.add("com.tencent.mm");
        priorityPackages.add("com.tencent.mobileqq");
        priorityPackages.add("com.tencent.tim");
        priorityPackages.add("com.tencent.qqlite");
        priorityPackages.add("com.sina.weibo");
        priorityPackages.add("com.ss.android.ugc.aweme");
    }

    private PackageManagerHelper(Context context) {
        Context app = context.getApplicationContext();
        // The application context is kept when available, so the long-lived singleton does not
        // hold an Activity.
        this.context = app != null ? app : context;
    }

    /**
     * A double-checked lazy singleton; only the context of the first call is used, and later
     * contexts are ignored.
     */
    public static PackageManagerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PackageManagerHelper.class) {
                if (instance == null) {
                    instance = new PackageManagerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * With hasImportGame true, queries every installed package and replaces the cache through
     * refreshPackageList; otherwise it caches only this app and the companion package. limitedMode
     * then follows the argument alone, so a failed full query still leaves limited mode off.
     */
    public synchronized void preLoadPackages(boolean hasImportGame) {
        Log.d("PackageManagerHelper", "preLoadPackage,hasImportGame=" + hasImportGame);
        boolean loadSuccess = hasImportGame;

        if (loadSuccess) {
            com.android.app.util.log.LogUtil2.d("PackageManagerHelper", "readapp list ");
            try {
                PackageManager pm = context.getPackageManager();
                // The same flag value as queryPackageInfo, so entries from the full list and
                // single queries carry the same fields.
                int GET_FLAGS = 8392;
                List<PackageInfo> list = pm.getInstalledPackages(GET_FLAGS);
                refreshPackageList(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                // Entries already in the cache are not queried again.
                if (installedPackages.get(context.getPackageName()) == null) {
                    PackageInfo packageInfo = queryPackageInfo(context.getPackageName());
                    if (packageInfo != null) {
                        installedPackages.put(packageInfo.packageName, packageInfo);
                    }
                }
                // 查询助手
                String assistantPkg = getAssistantPackageName();
                if (installedPackages.get(assistantPkg) == null) {
                    PackageInfo packageInfo = queryPackageInfo(assistantPkg);
                    if (packageInfo != null) {
                        installedPackages.put(packageInfo.packageName, packageInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.android.app.util.log.LogUtil2.d("PackageManagerHelper", "not readapp");
        }

        limitedMode = !loadSuccess;
    }

    public Map<String, PackageInfo> getPackageInfoCache() {
        return installedPackages;
    }

    /**
     * A null or empty list leaves the cache as it was but still sets listLoaded. A nonempty list
     * goes to the listener first, then replaces the cache and clears missingPackages.
     */
    public void refreshPackageList(List<PackageInfo> packageInfoList) {
        if (packageInfoList == null) {
            packageInfoList = new ArrayList<>();
        }
        int len = packageInfoList.size();
        if (len > 0) {
            if (listener != null) {
                listener.onPackageListLoaded(packageInfoList);
            }
            installedPackages.clear();
            missingPackages.clear();
            for (int i = 0; i < len; i++) {
                installedPackages.put(packageInfoList.get(i).packageName, packageInfoList.get(i));
            }
        }

        // Only lists of more than 300 entries get the extra companion check. If the companion is
        // absent it is queried on its own and cached when found, so 350 entries without it cost
        // one extra query.
        if (len > 300) {
            // 列表中没有助手时单独补查
            String assistantPkg = getAssistantPackageName();
            if (installedPackages.get(assistantPkg) == null) {
                PackageInfo packageInfo = queryPackageInfo(assistantPkg);
                Log.e("PackageManagerHelper", "refreshPackageInfoList assistant : " + assistantPkg + " retry info : " + packageInfo);
                if (packageInfo != null) {
                    installedPackages.put(packageInfo.packageName, packageInfo);
                }
            } else {
                Log.e("PackageManagerHelper", "preLoadPackage hasImportGame found assistant " + assistantPkg);
            }
        }
        listLoaded = true;
    }

    /**
     * Asks the system directly, skipping the cache, and returns null for any failure, including a
     * package that is not installed.
     */
    public PackageInfo queryPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            int flags = 8392;
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
        }
        return packageInfo;
    }

    /**
     * Looks in the cache first. On a miss it queries the system unless limited mode is on, and
     * caches a hit under the requested name.
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        PackageInfo packageInfo = installedPackages.get(packageName);
        if (packageInfo != null) {
            return packageInfo.applicationInfo;
        }
        if (limitedMode) {
            return null;
        }
        packageInfo = queryPackageInfo(packageName);
        if (packageInfo != null) {
            installedPackages.put(packageName, packageInfo);
            return packageInfo.applicationInfo;
        }
        return null;
    }

    /**
     * Always queries the system, even on a cache hit, and overwrites the cached entry; an empty
     * name returns null without a query.
     */
    public ApplicationInfo loadApplicationInfo(String pkg, int resId) {

        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            PackageInfo pInfo = queryPackageInfo(pkg);
            Log.d("PackageManagerHelper", "PackageManagerHelper/refreshNativePackageInfo,pkg = "
                    + pkg + ",packageInfo=" + pInfo);
            if (pInfo != null) {
                installedPackages.put(pkg, pInfo);
                return pInfo.applicationInfo;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works like getPackageInfo2, except that in limited mode names in priorityPackages are still
     * queried and cached.
     */
    public PackageInfo getPackageInfoIfAllowed(String packageName, int flags) {
        PackageInfo packageInfo = installedPackages.get(packageName);
        if (packageInfo != null) {
            return packageInfo;
        }
        if (limitedMode && !priorityPackages.contains(packageName)) {
            return null;
        }
        packageInfo = queryPackageInfo(packageName);
        if (packageInfo != null) {
            installedPackages.put(packageInfo.packageName, packageInfo);
            return packageInfo;
        }
        return null;
    }

    /**
     * Looks in the cache first. On a miss, limited mode returns null; otherwise a fresh query is
     * cached under the package name it reports.
     */
    public PackageInfo getPackageInfo2(String packageName, int flags) {
        PackageInfo packageInfo = installedPackages.get(packageName);
        if (packageInfo != null) {
            return packageInfo;
        }
        if (limitedMode) {
            return null;
        }
        packageInfo = queryPackageInfo(packageName);
        if (packageInfo != null) {
            installedPackages.put(packageInfo.packageName, packageInfo);
            return packageInfo;
        }
        return null;
    }

    /**
     * Queries only when nothing marks the package absent: limited mode, a loaded list or an
     * earlier failed query for the same name each return null. A failed query adds the name to
     * missingPackages, so each name is queried at most once until the next nonempty refresh.
     */
    public PackageInfo getPackageInfoWithRetry(String packageName, int flags) {
        PackageInfo packageInfo = installedPackages.get(packageName);
        if (packageInfo != null) {
            return packageInfo;
        }
        if (limitedMode) {
            return null;
        }
        if (listLoaded) {
            return null;
        }
        if (missingPackages.contains(packageName)) {
            return null;
        }
        packageInfo = queryPackageInfo(packageName);
        if (packageInfo != null) {
            installedPackages.put(packageInfo.packageName, packageInfo);
        } else {
            missingPackages.add(packageName);
        }
        return packageInfo;
    }

    /**
     * Counts cached entries whose application flags lack FLAG_SYSTEM; an exception during the loop
     * returns the count reached so far.
     */
    public int countNonSystemPackages() {
        if (installedPackages == null || installedPackages.size() == 0) {
            return 0;
        }
        int count = 0;
        try {
            for (Map.Entry<String, PackageInfo> entry : installedPackages.entrySet()) {
                PackageInfo value = entry.getValue();
                if ((value.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Delegates to getPackageInfoWithRetry, so the same cases return null without a query.
     */
    public ApplicationInfo getAppInfo(String packageName, int flags) {
        PackageInfo packageInfo = getPackageInfoWithRetry(packageName, flags);
        return packageInfo != null ? packageInfo.applicationInfo : null;
    }

    /**
     * Returns 1 for a 64-bit process and 0 otherwise. API 23+ asks Process.is64Bit. API 21–22
     * checks whether the class loader finds the "art" library under a lib64 path, falling back to
     * the primary ABI if reflection fails. Older versions always return 0.
     */
    private int detect64BitAbi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit() ? 1 : 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ClassLoader cl = context.getClassLoader();
                java.lang.reflect.Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
                findLibrary.setAccessible(true);
                Object libPath = findLibrary.invoke(cl, "art");
                return (libPath != null && ((String) libPath).contains("lib64")) ? 1 : 0;
            } catch (Exception e) {
                return isArm64Abi() ? 1 : 0;
            }
        }
        return 0;
    }

    /**
     * True when the ABI contains "arm64": the first supported ABI, or CPU_ABI before API 21.
     */
    private boolean isArm64Abi() {
        String abi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_ABIS.length > 0) {
                abi = Build.SUPPORTED_ABIS[0];
            }
        } else {
            abi = Build.CPU_ABI;
        }
        return abi != null && abi.contains("arm64");
    }

    /**
     * Runs detection once and reuses abiFlag after that.
     */
    private boolean is64BitProcess() {
        if (abiFlag == -1) {
            abiFlag = detect64BitAbi();
        }
        return abiFlag == 1;
    }

    /**
     * For package "a.b.c", a 64-bit process gets "a.b.c.b32" and a 32-bit one gets "a.b.c.b64".
     */
    public String getAssistantPackageName() {
        String pkg = context.getPackageName();
        if (is64BitProcess()) {
            return pkg + ".b32";
        } else {
            return pkg + ".b64";
        }
    }

    /**
     * Receives the nonempty list passed to refreshPackageList before it replaces the cache.
     */
    public interface OnPackageListListener {
        void onPackageListLoaded(List<PackageInfo> packageList);
    }
}
