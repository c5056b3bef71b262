// Stand-in for the virtual-space engine client (the base of PluginManagerWrapper), which no registry serves:
// an in-memory space that keeps the packages installed into it, the processes started there and each
// package's settings, so that the app's install, start, stop, clear and remove steps run against it.
package com.galtenor.kxqp.gs_acc;

import android.accounts.Account;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManagerWrapperBase {
    // The space is one per process, whichever instance (this class or PluginManagerWrapper) is used.
    private static Application app;
    private static boolean ready;
    private static final List<ServiceConnection> connections = new ArrayList<>();
    /** user:package -> the installed package. */
    private static final Map<String, PackageInfo> packages = new LinkedHashMap<>();
    /** user:package of the processes running in the space. */
    private static final List<String> running = new ArrayList<>();
    /** setting:user:package -> value. */
    private static final Map<String, Object> settings = new HashMap<>();
    private static Bundle pipPackageInfo;
    private static PluginManagerWrapperBase sInstance;

    public static synchronized PluginManagerWrapperBase getInstance() {
        if (sInstance == null) {
            sInstance = new PluginManagerWrapperBase();
        }
        return sInstance;
    }

    private static String key(int userId, String pkg) {
        return userId + ":" + pkg;
    }

    private Object get(String name, int userId, String pkg) {
        synchronized (settings) {
            return settings.get(name + ":" + key(userId, pkg));
        }
    }

    private boolean set(String name, int userId, String pkg, Object value) {
        synchronized (settings) {
            settings.put(name + ":" + key(userId, pkg), value);
        }
        return true;
    }

    // ---- lifecycle ----

    public void attachBaseContext(Application application, Context base) {
        app = application;
    }

    public void onCreate(Application application) {
        app = application;
        List<ServiceConnection> waiting;
        synchronized (connections) {
            ready = true;
            waiting = new ArrayList<>(connections);
        }
        for (ServiceConnection c : waiting) {
            c.onServiceConnected(new ComponentName(application, getClass().getName()), null);
        }
    }

    public boolean isServiceReady() {
        synchronized (connections) {
            return ready;
        }
    }

    public boolean waitForServiceReady() {
        return isServiceReady();
    }

    public void addServiceConnection(ServiceConnection connection) {
        synchronized (connections) {
            connections.add(connection);
            if (!ready) {
                return;
            }
        }
        connection.onServiceConnected(new ComponentName(app, getClass().getName()), null);
    }

    // ---- packages ----

    /** target is an apk path or, for a package of the device, its name. 1 is success. */
    public int installPackage(int userId, String target, int flags) {
        if (app == null || target == null) {
            return -2;
        }
        PackageManager pm = app.getPackageManager();
        PackageInfo info;
        if (new File(target).exists()) {
            info = pm.getPackageArchiveInfo(target, 0);
            if (info == null) {
                return -8;
            }
            if (info.applicationInfo == null) {
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = info.packageName;
            }
            info.applicationInfo.sourceDir = target;
        } else {
            try {
                info = pm.getPackageInfo(target, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return -3;
            }
        }
        synchronized (packages) {
            packages.put(key(userId, info.packageName), info);
        }
        return 1;
    }

    public int installPackagePlugin(int userId, String pkg, String apkPath, int pluginId) {
        if (getPackageInfo(userId, pkg, 0) == null || apkPath == null || !new File(apkPath).exists()) {
            return -1;
        }
        getInstalledPackagePlugins(userId, pkg).put(apkPath, String.valueOf(pluginId));
        return 1;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getInstalledPackagePlugins(int userId, String pkg) {
        Map<String, String> plugins = (Map<String, String>) get("plugins", userId, pkg);
        if (plugins == null) {
            plugins = new HashMap<>();
            set("plugins", userId, pkg, plugins);
        }
        return plugins;
    }

    public int deletePackagePlugin(int userId, String pkg, String pluginPkg, int flags) {
        getInstalledPackagePlugins(userId, pkg).clear();
        return 1;
    }

    /** The package is kept under the uid it was installed with (the first argument of installPackage). */
    public void removePackage(int userId, String pkg, int uid) {
        forceStopPackage(uid, pkg);
        synchronized (packages) {
            packages.remove(key(uid, pkg));
        }
    }

    public void clearApplicationUserData(int userId, String pkg) {
        forceStopPackage(userId, pkg);
        String prefix = ":" + key(userId, pkg);
        synchronized (settings) {
            settings.keySet().removeIf(k -> k.endsWith(prefix) && !k.startsWith("plugins:"));
        }
    }

    public void deleteApplicationCacheFilesWithConfig(int userId, String pkg, String config) {
        set("dataDir", userId, pkg, null);
    }

    public PackageInfo getPackageInfo(int userId, String pkg, int flags) {
        synchronized (packages) {
            return packages.get(key(userId, pkg));
        }
    }

    public PackageInfo getPackageInfo(String pkg, int flags) {
        return getPackageInfo(0, pkg, flags);
    }

    public ApplicationInfo getApplicationInfo(int userId, String pkg, int flags) {
        PackageInfo info = getPackageInfo(userId, pkg, flags);
        return info == null ? null : info.applicationInfo;
    }

    public PackageInfo getPackageArchiveInfo(String apkPath, int flags) {
        return app == null ? null : app.getPackageManager().getPackageArchiveInfo(apkPath, flags);
    }

    public CharSequence loadAppLabel(int userId, ApplicationInfo info) {
        return info == null || app == null ? null : info.loadLabel(app.getPackageManager());
    }

    // ---- processes ----

    /** Starts the intent's package in the space; 0 is success. */
    public int startActivity(int userId, Intent intent) {
        String pkg = intent.getPackage() != null ? intent.getPackage()
                : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        if (pkg == null || getPackageInfo(userId, pkg, 0) == null) {
            return -1;
        }
        synchronized (running) {
            if (!running.contains(key(userId, pkg))) {
                running.add(key(userId, pkg));
            }
        }
        return 0;
    }

    public int preStartProcess(int userId, String pkg, int flags, Intent intent) {
        return getPackageInfo(userId, pkg, 0) == null ? -1 : 0;
    }

    public int startService(int userId, Intent intent) {
        return startActivity(userId, intent);
    }

    public void forceStopPackage(int userId, String pkg) {
        synchronized (running) {
            running.remove(key(userId, pkg));
        }
    }

    private List<String> runningPackages(int userId) {
        List<String> list = new ArrayList<>();
        synchronized (running) {
            for (String k : running) {
                if (k.startsWith(userId + ":")) {
                    list.add(k.substring(k.indexOf(':') + 1));
                }
            }
        }
        return list;
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int userId) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (String pkg : runningPackages(userId)) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 0, new String[]{pkg});
            list.add(info);
        }
        return list;
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int userId, int max) {
        List<ActivityManager.RunningTaskInfo> list = new ArrayList<>();
        for (String pkg : runningPackages(userId)) {
            if (list.size() >= max) {
                break;
            }
            ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
            info.baseActivity = info.topActivity = new ComponentName(pkg, pkg);
            list.add(info);
        }
        return list;
    }

    public SparseArray<HashMap<String, Object>> getRunningAppMemoryInfos(int userId) {
        SparseArray<HashMap<String, Object>> infos = new SparseArray<>();
        List<String> pkgs = runningPackages(userId);
        for (int i = 0; i < pkgs.size(); i++) {
            HashMap<String, Object> info = new HashMap<>();
            info.put("pkg", pkgs.get(i));
            infos.put(i, info);
        }
        return infos;
    }

    public void forwardBroadcast(int userId, Intent intent, List<String> packages) {
    }

    public int execCommand(List<String> command, Map<String, String> env, String dir, int bufferSize, Bundle options) {
        return -1;
    }

    public int startDualChanNetworkService(int userId, String socketName, int flags) {
        return -1;
    }

    public void setAmsForeground(int userId) {
    }

    // ---- per-package settings ----

    public boolean updatePackageCapFlag(int userId, String pkg, long flag, boolean clear) {
        return updateFlag("cap", userId, pkg, flag, clear);
    }

    public boolean updatePackageCap2Flag(int userId, String pkg, long flag, boolean clear) {
        return updateFlag("cap2", userId, pkg, flag, clear);
    }

    private boolean updateFlag(String name, int userId, String pkg, long flag, boolean clear) {
        Object old = get(name, userId, pkg);
        long value = old == null ? 0L : (Long) old;
        return set(name, userId, pkg, clear ? value & ~flag : value | flag);
    }

    public boolean registerUiEvent(int userId, String pkg, long event, boolean unregister) {
        return updateFlag("uiEvent", userId, pkg, event, unregister);
    }

    private int intOf(String name, int userId, String pkg) {
        Object value = get(name, userId, pkg);
        return value == null ? 0 : (Integer) value;
    }

    public int getPackageForeground(int userId, String pkg) {
        return intOf("foreground", userId, pkg);
    }

    public boolean setPackageForeground(int userId, String pkg, int foreground) {
        return set("foreground", userId, pkg, foreground);
    }

    public boolean getNetProxyDisabledState(int userId, String pkg) {
        return intOf("proxyDisabled", userId, pkg) == 1;
    }

    public boolean setNetProxyDisabledState(int userId, String pkg, int state, boolean kill) {
        if (kill) {
            forceStopPackage(userId, pkg);
        }
        return set("proxyDisabled", userId, pkg, state);
    }

    public int getNetProxyConfigOption(int userId, String pkg) {
        return intOf("proxyOption", userId, pkg);
    }

    public boolean setNetProxyConfigOption(int userId, String pkg, int option) {
        return set("proxyOption", userId, pkg, option);
    }

    public boolean setNetProxyConfigFile(int userId, String pkg, String configPath) {
        return set("proxyConfig", userId, pkg, configPath);
    }

    public String[] getIncompatiblePackagesForPackage(int userId, String pkg) {
        return (String[]) get("incompatible", userId, pkg);
    }

    public boolean setIncompatiblePackagesForPackage(int userId, String pkg, String[] packages) {
        return set("incompatible", userId, pkg, packages);
    }

    /** Bit 0 set: the package's ABI does not fit the space. */
    public int getInstallCompleteWarningCode(int userId, String pkg) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public Map<Long, String> getPackageOverrideVersion(int userId, String pkg) {
        return (Map<Long, String>) get("overrideVersion", userId, pkg);
    }

    public boolean setPackageOverrideVersion(int userId, String pkg, long versionCode, String versionName) {
        Map<Long, String> map = null;
        if (versionName != null) {
            map = new HashMap<>();
            map.put(versionCode, versionName);
        }
        return set("overrideVersion", userId, pkg, map);
    }

    public String getPackageDataDirConfig(int userId, String pkg) {
        return (String) get("dataDir", userId, pkg);
    }

    public boolean setPackageDataDirConfig(int userId, String pkg, String config) {
        return set("dataDir", userId, pkg, config);
    }

    public String getPackageAndroidId(int userId, String pkg) {
        return (String) get("androidId", userId, pkg);
    }

    public boolean setPackageAndroidId(int userId, String pkg, String androidId) {
        return set("androidId", userId, pkg, androidId);
    }

    public String getPackageImsi(int userId, String pkg) {
        return (String) get("imsi", userId, pkg);
    }

    public boolean setPackageImsi(int userId, String pkg, String imsi) {
        return set("imsi", userId, pkg, imsi);
    }

    public String getPackageLocale(int userId, String pkg) {
        return (String) get("locale", userId, pkg);
    }

    public boolean setPackageLocale(int userId, String pkg, String locale) {
        return set("locale", userId, pkg, locale);
    }

    public int getSandboxType(int userId, String pkg) {
        return intOf("sandbox", userId, pkg);
    }

    public boolean setSandboxType(int userId, String pkg, int type) {
        return set("sandbox", userId, pkg, type);
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, String> getUnityRedirectRules(int userId, String pkg) {
        return (HashMap<String, String>) get("unityRules", userId, pkg);
    }

    public boolean setUnityRedirectRules(int userId, String pkg, HashMap<String, String> rules) {
        return set("unityRules", userId, pkg, rules);
    }

    public int setPackageDisplayModeID(int userId, String pkg, int modeId) {
        set("displayMode", userId, pkg, modeId);
        return 1;
    }

    public int setPackageForceOrientation(int userId, String pkg, int orientation) {
        set("orientation", userId, pkg, orientation);
        return 1;
    }

    public boolean setDbtHookOptions(int userId, String pkg, Bundle options) {
        return set("dbtHook", userId, pkg, options);
    }

    public String getAccountTypeConfig(int userId, String accountType) {
        return (String) get("accountType", userId, accountType);
    }

    public boolean setAccountTypeConfig(int userId, String accountType, String config) {
        return set("accountType", userId, accountType, config);
    }

    public HashMap<String, ArrayList<Account>> getAccountsByConfig(int userId, String accountType, String config) {
        return new HashMap<>();
    }

    public Bundle getPipPackageInfo() {
        return pipPackageInfo;
    }

    public int setPipPackageInfo(Bundle info) {
        pipPackageInfo = info;
        return 1;
    }

    /** The space has no 32/64-bit assistant app. */
    public Bundle getAssistantInfo(int flags) {
        return null;
    }
}
