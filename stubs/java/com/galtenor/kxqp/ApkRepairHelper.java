// Stand-in for the virtual-space engine's host-side app store (the space's files, app records, orders and start marks); called members with plain types only.
package com.galtenor.kxqp;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkRepairHelper {
    public static final int sDefault = 0;
    private static final ApkRepairHelper INSTANCE = new ApkRepairHelper();
    private static final Map<String, Integer> orders = new ConcurrentHashMap<>();
    private final Map<String, Integer> states = new ConcurrentHashMap<>();
    private final Map<String, Integer> starts = new ConcurrentHashMap<>();
    private final List<Object> apps = new ArrayList<>();
    private Context context;

    public static ApkRepairHelper getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init(Context context) {
        attach(context);
    }

    public void load(Context context) {
        attach(context);
    }

    public String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    public static String getUid(Context context) {
        return String.valueOf(context.getApplicationInfo().uid);
    }

    public static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static HashMap<String, Integer> getPackageOrderMap(Context context) {
        return new HashMap<>(orders);
    }

    public static HashMap<String, Integer> getAppOrderMap(Context context) {
        return getPackageOrderMap(context);
    }

    public static String getIconPath(Context context, String pkg) {
        return getInstance().getRootPath(context) + "game_res/icon/" + pkg + ".png";
    }

    public String getRootPath(Context context) {
        return context.getFilesDir().getParent() + File.separator;
    }

    public String getRootPath() {
        return getRootPath(context);
    }

    public String getBasePath() {
        return getRootPath();
    }

    public String getFolderName() {
        return "game_res";
    }

    public String getApkPath(String pkg) {
        return getRootPath() + "game_res/app/" + pkg + "/base.apk";
    }

    public void updateState(List<String> pkgs, int uid, int state) {
        for (String pkg : pkgs) {
            states.put(pkg, state);
        }
    }

    public void persistAppInfo(String pkg, int uid, int state, int flag, int position) {
        states.put(pkg, state);
        orders.put(pkg, position);
    }

    public void recordStart(String key, int mode) {
        starts.merge(key, 1, Integer::sum);
    }

    public void updatePackage(String pkg, int uid) {
        states.putIfAbsent(pkg, 0);
    }

    public void handlePackage(String pkg, int uid) {
        updatePackage(pkg, uid);
    }

    public void removeApp(String pkg, int uid) {
        remove(pkg);
    }

    public void removePackage(String pkg) {
        remove(pkg);
    }

    public void remove(String pkg) {
        states.remove(pkg);
        orders.remove(pkg);
        starts.remove(pkg);
    }

    public synchronized void addApp(Object appInfo, int uid, boolean notify, boolean start) {
        apps.remove(appInfo);
        apps.add(appInfo);
    }

    public void addAppInfo(Object appInfo, int uid, boolean notify) {
        addApp(appInfo, uid, notify, false);
    }

    public void updateAppInfo(Object appInfo, int uid, boolean notify) {
        addApp(appInfo, uid, notify, false);
    }

    public static void updateAppInfo(Context context, Object appInfo, int state) {
        getInstance().updateAppInfo(appInfo, 0, false);
    }

    public static void repairApp(Context context, Object appInfo, int state) {
        updateAppInfo(context, appInfo, state);
    }

    public void setDownloadState(Context context, Object appInfo, String state) {
        updateAppInfo(appInfo, 0, false);
    }
}
