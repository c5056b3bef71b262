/*
 * Brings stored app records back in line with what is actually on the device.
 * reviseReInstalledApkInfoIfNeed gates on isReviseReInstallAppInfo, copies path, icon, name and
 * version from a freshly resolved installed-app record into the caller's object, then persists it
 * through AppRepository on an IO thread. reviseAppInfos moves entries in download status 4 whose
 * file on disk is complete to status 1 or 8 and saves them in one batch. parseUpdatePackages,
 * filterUpgradeInfo and filterDownDaoData work on package names: they build a set from JSON or
 * remove map entries in place.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.database.DownDao;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviseAppStatusHelper {
    private static final String TAG = "ReviseAppStatusHelper";
    private static final String GAME_TYPE_VM = String.valueOf(1);
    private static final String GAME_TYPE_IMPORT = String.valueOf(5);
    private static final String GAME_TYPE_TOURIST = String.valueOf(7);

    /**
     * The caller's info is changed synchronously, so it sees the new path and version at once,
     * while the database write happens later on the IO pool; a null context or a record that fails
     * the gate leaves info untouched.
     */
    public static void reviseReInstalledApkInfoIfNeed(Context context, final GaltenorAppInfo info) {
        if (context == null) {
            return;
        }

        if (!isReviseReInstallAppInfo(context, info)) {
            return;
        }
        String packageName = info.appPackageName;
        GaltenorAppInfo installedAppInfo = new GaltenorAppInfo(packageName, 2);
        // When the installed package cannot be resolved the method returns before touching info,
        // so fields are never half copied.
        if (!GameUtil.getIntance().resolveInstalledAppInfo(installedAppInfo)) {
            return;
        }

        info.setPath(installedAppInfo.getPath());
        info.setIconPath(installedAppInfo.getIconPath());
        info.setAppName(installedAppInfo.getAppName());
        info.setVersionName(installedAppInfo.getVersionName());
        info.setVersionCode(installedAppInfo.getVersionCode());
        Log.d(TAG, "updateAppInfoIfNeed appInfo : " + info);

        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                AppRepository.getInstance(context).updateApp(info);
            }
        });
    }

    /**
     * True only for an imported game (type "5") in download status 8 whose stored path no longer
     * exists and for which forceUpdateAssistant reports false; a null info gives false.
     */
    public static boolean isReviseReInstallAppInfo(Context context, GaltenorAppInfo info) {
        if (info == null) {
            return false;
        }
        return GAME_TYPE_IMPORT.equals(info.gameType) && info.downloadStatus == 8
                && !PlatSdkHelper.isPathExists(context, info.path) && !PlatSdkHelper.forceUpdateAssistant(context, info.path);
    }

    private static void reviseAppInfos(Context context, Map<String, GaltenorAppInfo> revisingMap) {
        if (CollectionUtil.isEmpty(revisingMap)) {
            Log.d(TAG, "reviseOnRequestUpdateData not revised : revisingMap is null");
            return;
        }

        // Values are copied so removals leave the caller's map alone, and the loop runs backwards
        // so remove(i) only shifts indices already visited: with three items, removing index 2
        // leaves 1 and 0 in place.
        List<GaltenorAppInfo> revisingApps = new ArrayList<>(revisingMap.values());
        for (int i = revisingApps.size() - 1; i >= 0; i--) {
            GaltenorAppInfo info = revisingApps.get(i);
            boolean isNotify = info.downloadStatus == 4;
            if (!isNotify) {
                revisingApps.remove(i);
            } else {
                File file = new File(info.path);
                // 文件不存在时不需要替换
                boolean isFileExist = file.exists() && file.length() == info.getAppSize();
                int versionCode = info.getVersionCode();
                // 文件不存在或者版本号小于1的不处理
                boolean needRevised = isFileExist && versionCode > 0;
                if (needRevised) {
                    // VM-type games move to status 1, every other type to 8, and the sub-status is
                    // reset to 0.
                    info.downloadStatus = info.gameType.equals(GAME_TYPE_VM) ? 1 : 8;
                    info.downloadSubStatus = 0;
                } else {
                    revisingApps.remove(i);
                }
            }
        }
        Log.d(TAG, "reviseOnRequestUpdateData revisingApps : " + revisingApps);
        if (revisingApps.size() > 0) {
            AppRepository.getInstance(context).updateApps(revisingApps);
        }
    }

    /**
     * Returns null, not an empty set, when the array is null or empty; elements that are not JSON
     * objects are skipped, and duplicate package names collapse in the set.
     */
    private static Set<String> parseUpdatePackages(JSONArray jsonArray) {
        Set<String> packages = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            packages = new HashSet<>();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    packages.add(jsonObject.optString("pkg"));
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return packages;
    }

    private static void filterUpgradeInfo(Map<String, GaltenorAppInfo> infos, Set<String> packages) {
        if (CollectionUtil.isEmpty(infos) || CollectionUtil.isEmpty(packages)) {
            return;
        }
        // Removing through the key-set iterator deletes the entry from the map itself without a
        // ConcurrentModificationException; nothing happens when either collection is empty.
        Iterator<String> iterator = infos.keySet().iterator();
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            if (packages.contains(pkg)) {
                iterator.remove();
            }
        }
    }

    /**
     * Drops each package that already has a non-empty address in DownDao, mutating the passed map
     * with one query per key.
     */
    private static void filterDownDaoData(Context context, Map<String, GaltenorAppInfo> infoForU) {
        Iterator<String> iterator = infoForU.keySet().iterator();
        DownDao downDao = DownDao.getInstance(context);
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            String address = downDao.query(pkg);
            if (!TextUtil.isEmpty(address)) {
                iterator.remove();
            }
        }
    }
}
