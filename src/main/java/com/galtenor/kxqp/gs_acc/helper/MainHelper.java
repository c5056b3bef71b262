/*
 * Static helpers that keep per-app install state consistent with an assistant app managed by
 * ArchCompatManager. reinstallApp walks the repository's apps, records candidates in the shared
 * b64_ReInstall_APP map, and hands each one to ArchCompatManager. setInstalledState and
 * setNotInstalledState rewrite an app's stored gameType inside a database transaction.
 * resetWhenRemoveAssistance re-arms SharedPreferences flags and the static flags isclose64Icon and
 * showingGpRetrievalErrorProp. Other methods send broadcasts whose action strings are prefixed
 * with the host package name, and updatePermission widens file permissions on downloaded app paths
 * once, controlled by a preference.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.CheckAPkCpu;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHelper {

    private static final String TAG = "MainHelper";
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ASSISTANT_APP_NOT_INSTALLED = 1;
    public static final int STATE_ASSISTANT_APP_INSTALLED_NOT_AVALIABLE = 2;
    public static final int STATE_ASSISTANT_AVALIABLE = 3;
    /**
     * Set just before the launch intent is fired in hideAssistantAppIcon, so that intent is sent
     * at most once until resetWhenRemoveAssistance clears the flag.
     */
    private static boolean isclose64Icon = false;

    private static boolean already = false;

    /**
     * Both mutators lock on the MainHelper class, so concurrent put and remove calls on the
     * HashMap run one at a time.
     */
    public static synchronized void putB64_ReInstall_APP(String str, GaltenorAppInfo galtenorAppInfo) {
        b64_ReInstall_APP.put(str, galtenorAppInfo);
    }

    public static synchronized void removeB64_ReInstall_APP(String str) {
        b64_ReInstall_APP.remove(str);
    }

    public static void checkAssistantAppChange(Context c, final CallBack callBack) {
        LogUtil2.d(TAG, String.format("MainHelper/checkAssistantAppChange:thread(%s)", Thread.currentThread().getName()));

    }


    /**
     * Gets the assistant package's launch intent and changes its action to ".action.plta64" with
     * "lauch" set to false before starting it; a package with no launch activity yields a null
     * intent and nothing is sent, and any exception from startActivity is only logged.
     */
    private static void hideAssistantAppIcon(Context context) {
        try {
            Intent intent = context.getPackageManager().
                    getLaunchIntentForPackage(Utils.getAssistancePkg(context));
            Log.d(TAG, "checkAssistance: " + intent);
            if (isclose64Icon || intent == null) {
                return;
            }
            isclose64Icon = true;
            intent.setAction(".action.plta64");
            intent.putExtra("lauch", false);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "checkAssistance: " + e);
        }
    }

    /**
     * For each app that either needs installing into the assistant or counts as migrated, a
     * reinstall starts only when PluginUtil returns index -1. A null list is skipped. Each app has
     * its own try block, so one failure does not stop the loop over the rest.
     */
    private static void reinstallApp(Context context) {
        Log.d(TAG, String.format("MainHelper/reinstallApp:thread(%s)", Thread.currentThread()
                .getName()));
        List<GaltenorAppInfo> appInfoList = AppRepository.getInstance(context).getApps();
        boolean isNeedInstallToAssistantApp;
        boolean isMigratedFrom64;
        if (appInfoList != null) {
            for (GaltenorAppInfo appInfo : appInfoList) {
                isNeedInstallToAssistantApp = Utils.isNeedInstallToAssistantApp(context, appInfo
                        .getAppPackageName());
                isMigratedFrom64 = Utils.isMigratedFrom64(context, appInfo.getAppPackageName(),
                        appInfo.getUid());
                Log.d(TAG, String.format("MainHelper/checkAssistance run:thread(%s) " +
                        "packageName(%s) isNeedInstallToAssistantApp(%s) isMigratedFrom64(%s)", Thread.currentThread().getName(), appInfo.getAppPackageName
                        (), isNeedInstallToAssistantApp, isMigratedFrom64));
                if (isNeedInstallToAssistantApp || isMigratedFrom64) {
                    try {
                        int pkgIndex = PluginUtil.getIndexOfPkg(appInfo.getAppPackageName());
                        if (pkgIndex == -1) {
                            // An app whose download status is 2 is still reinstalled but is not
                            // recorded in b64_ReInstall_APP.
                            if (appInfo.getDownloadStatus() != 2) {
                                putB64_ReInstall_APP(appInfo.getAppPackageName(), appInfo);
                            }
                            
                            reinstallToAssistantApp(context, appInfo);
                            
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void reinstallToAssistantApp(Context context, GaltenorAppInfo appInfo) {
        ArchCompatManager.getInstance(context).reinstallToAssistantApp(appInfo);
    }

    public static void setNotInstalledState(final Context context, final String packageName) {
        Log.d(TAG, String.format("MainHelper/setNotInstalledState:thread(%s) packageName(%s)",
                Thread.currentThread().getName(), packageName));
        // The read, change and update run in one transaction so they act on a single consistent
        // row; if the package is unknown, nothing is written.
        AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(packageName);
                if (appInfo != null) {
                    // The value is stored as the string "7", and any pending update-download flag
                    // is cleared.
                    appInfo.gameType = String.valueOf(7);
                    appInfo.downloadForUpdate = false;
                    AppRepository.getInstance(context).updateApp(appInfo);
                }
            }
        });
    }

    /**
     * 设置安装状态
     */
    public static void setInstalledState(final Context context, final String packageName,
                                         final boolean isStandySupportStyle, boolean isSuccess) {
        Log.d(TAG, "setInstalledState packageName : " + packageName + "standby: " +
                isStandySupportStyle + " installResult : "
                + isSuccess);
        // A failed install leaves the stored record unchanged.
        if (!isSuccess) {
            return;
        }
        AppRepository.getInstance(context).getDatabase().runInTransaction(new  Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(packageName);
                // For example, isStandySupportStyle=true gives "1"; if the row already holds "1",
                // no update is written, so the database is written only when the type actually
                // changes.
                String type = String.valueOf(isStandySupportStyle ? 1 : 5);
                if (appInfo != null) {
                    if (!type.equals(appInfo.gameType)) {
                        appInfo.gameType = type;
                        AppRepository.getInstance(context).updateApp(appInfo);
                    }
                }
            }
        });
    }

    /**
     * 当移除64辅助时的重置
     */
    private static void resetWhenRemoveAssistance(Context context) {
        LogUtil2.d(TAG, String.format("MainHelper/resetWhenRemoveAssistance:thread(%s)", Thread.currentThread().getName()));
        Utils.removeAssistanInfo(context, true);
        SpUtils spUtils = SpUtils.getInstance(context, "extractInfo");
        // A missing key reads as true, so the write happens only when the flag was explicitly
        // turned off.
        if (!spUtils.getBoolean("need_prop_err_banner", true)) {
            spUtils.putBoolean("need_prop_err_banner", true);
        }

        if (!spUtils.getBoolean("need_prop_err_banner_check", true)) {
            spUtils.putBoolean("need_prop_err_banner_check", true);
        }

        spUtils.putBoolean("need_prop_retried_error", false);

        showingGpRetrievalErrorProp = false;
        isclose64Icon = false;
        SpUtils.getInstance(context, "sp_permission_guide").
                putBoolean("ignore_assistance_prop", false);
        SpUtils.getInstance(context,
                        "sp_total_info")
                .putBoolean("showed_asistance_prop", false);
    }

    /**
     * Same as the two-argument form with needIgnore=false.
     */
    public static void propCorrelation(Context context) {
        propCorrelation(context, false);
    }

    /**
     * The action is the host package name plus ".action.need.correlation", so only receivers
     * filtering on that exact string react; needIgnore travels as an extra.
     */
    public static void propCorrelation(Context context, boolean needIgnore) {
        Intent intent = new Intent(context.getPackageName() + ".action.need.correlation");
        intent.putExtra("needIgnore", needIgnore);
        context.sendBroadcast(intent);
    }

    public static void propWaitAssistance(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".action.wait.assistance");
        context.sendBroadcast(intent);
    }


    /**
     * The assistant check runs only when GameUtil.isPtLoaded() is true; the two
     * PlatSdkHelperOfLowGms calls always run, connection check first and app restore second.
     */
    public static void onResume(final Context context, final CallBack callBack) {
        if (GameUtil.isPtLoaded()) {
            checkAssistantAppChange(context, callBack);
        }

        PlatSdkHelperOfLowGms.checkConnect(context);
        PlatSdkHelperOfLowGms.reStoreApps(context);
    }

    /**
     * Delegates with no CPU dialog click listener.
     */
    public static boolean showGuideInstallCompatArchAssistantAppDialog(Context context, Bundle appParam, CallBack back) {
        return showGuideInstallCompatArchAssistantAppDialog(context, appParam, back, null);
    }


    public static boolean showGuideInstallCompatArchAssistantAppDialog(Context context, Bundle appParam, CallBack back, final CheckAPkCpu.OnCpu64DialogClick onCpu64DialogClick) {
        return ArchCompatManager.getInstance(context).showGuideInstallCompatArchAssistantAppDialog(context, appParam, back, onCpu64DialogClick);
    }

    /**
     * Blocks a second pass from starting while the first is still running; nothing here clears it,
     * so within one process the pass runs at most once even if the preference is still true.
     */
    private static boolean updateingPermission = false;

    /**
     * Runs only while "need_update_permission" is true (the default when unset), then sets it to
     * false so later calls do nothing. Each downloaded app path that exists is made readable
     * through PlatSdkHelper.
     */
    public static void updatePermission(Context context) {
        SpUtils spUtils = SpUtils.getInstance(context, "extractInfo");
        if (spUtils.getBoolean("need_update_permission", true)) {
            if (updateingPermission) {
                return;
            }
            updateingPermission = true;
            File file = null;
            ArrayList<GaltenorAppInfo> list = InitialData.getInstance(context).getMDownloadedAppList();
            if (list != null) {
                for (GaltenorAppInfo a : list) {
                    file = null;
                    String path = a.getPath();
                    LogUtil2.d(TAG, "updatePermission " + path);
                    if (path != null) {
                        file = new File(path);
                        if (file.exists()) {
                            if (file.isFile()) {
                                PlatSdkHelper.setCanReadOfFile(file);

                            } else if (file.isDirectory()) {
                                // For a directory, the directory is also made executable by
                                // everyone, and its direct children are made readable and writable
                                // by everyone; ownerOnly=false widens access beyond the owner.
                                // Nested subdirectories are not visited.
                                PlatSdkHelper.setCanReadOfFile(file);
                                file.setExecutable(true, false);
                                File[] subFiles = file.listFiles();
                                // listFiles returns null when the directory cannot be read, so
                                // that case is skipped.
                                if (subFiles != null) {
                                    for (File f : subFiles) {
                                        f.setReadable(true, false);
                                        f.setWritable(true, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }


            spUtils.putBoolean("need_update_permission", false);
        }
    }
    public static interface CallBack {
        void handle();
    }
    /**
     * Keyed by package name; reinstallApp adds entries for apps queued for reinstall into the
     * assistant.
     */
    public static Map<String, GaltenorAppInfo> b64_ReInstall_APP = new HashMap<>();
    private static boolean showingGpRetrievalErrorProp = false;
    private static boolean showing64OwnStartDialog = false;
    public static void show64OwnStartDialog(FragmentActivity activity, boolean loading) {}
    public static void show64OwnStartDialog(FragmentActivity activity) {}



}
