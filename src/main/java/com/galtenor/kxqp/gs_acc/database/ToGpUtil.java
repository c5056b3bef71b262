/*
 * Helpers for apps sent to the Play Store for download, and for opening Play Store screens. save
 * runs on an IO thread: it makes sure a local icon file exists, flags uninstalled apps with
 * TO_GP_DOWNLOAD, and then updates or inserts the app in AppRepository. notifyDownloadStatusChange
 * and getDownloadingList read AppRepository.getApps and filter by that flag, so both depend on
 * save having stored it. The two start methods build intents restricted to com.android.vending and
 * return the result of PluginManagerWrapper.startActivity. showProgressWhenStartApp shows a
 * loading dialog that is closed after ten seconds.
 */
package com.galtenor.kxqp.gs_acc.database;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.RankingItem;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.ui.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToGpUtil {

    /**
     * 普通应用
     */
    public static final int NORMAL_APP = 0;
    /**
     * 跳转到谷歌去下载的应用
     */
    public static final int TO_GP_DOWNLOAD = 1;
    public static final String ACTION_NOTIFY_DOWNLOAD_STATE_CHANGE_FROM_GP = "com.mibelor.gspace" +
            ".action_notify_download_state_change_from_gp";

    private static final String SP_DOWNLOAD_INDEX = "to_gp_download_start_index";
    private static final String TAG = "ToGpUtil";


    /**
     * 在后台保存应用信息，未安装的应用标记为跳往谷歌去下载
     */
    public static void save(final Context context, final GaltenorAppInfo appInfo) {
        // The log runs before the null check, so a null appInfo is still logged.
        LogUtil2.d(TAG, "save/appInfo :" + appInfo);
        if (context == null || appInfo == null) {
            return;
        }

        // The work runs on the IO pool and save returns at once, so a getApps call made right
        // after may not yet see this app.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                // The icon is downloaded when the stored path is empty or the file no longer
                // exists, and the returned path replaces the stored one.
                if (TextUtils.isEmpty(appInfo.getIconPath()) || !new File(appInfo.getIconPath()).exists()) {
                    String path = RankingItem.downloadFile(context,
                            appInfo.getIconDownloadPath(),
                            appInfo.getAppPackageName());
                    appInfo.setIconPath(path);
                }

                // Installed apps keep whatever togp value they already had.
                if (!appInfo.isInstalled()) {
                    // 跳往谷歌去下载
                    appInfo.setTogp(TO_GP_DOWNLOAD);
                }

                // Upsert by package name: an existing row is updated, otherwise a new one is
                // added.
                if (AppRepository.getInstance(context).getApp(appInfo.getAppPackageName()) != null) {
                    AppRepository.getInstance(context).updateApp(appInfo);
                } else {
                    AppRepository.getInstance(context).addApp(appInfo);
                }
            }
        });
    }

    /**
     * 通知更改下载的状态
     */
    public static void notifyDownloadStatusChange(final Context context, int downloadStatus) {
        LogUtil2.d("UIWrapperProvider", "downloadStatus:" + downloadStatus);

        List<GaltenorAppInfo> galtenorAppInfoList = AppRepository.getInstance(context).getApps();
        List<GaltenorAppInfo> galtenorAppInfoListToGp = new ArrayList<>();

        // Collects flagged apps in the order getApps returns them.
        for (GaltenorAppInfo galtenorAppInfo : galtenorAppInfoList) {
            if(galtenorAppInfo.getTogp() == TO_GP_DOWNLOAD){
                galtenorAppInfoListToGp.add(galtenorAppInfo);
            }
        }

        // With no flagged app, nothing is written.
        if(galtenorAppInfoListToGp.size() == 0){
            return;
        }
        // Only the last flagged entry gets the status. For example, if A, B and C are flagged in
        // that order, only C is updated.
        GaltenorAppInfo galtenorAppInfo = galtenorAppInfoListToGp
            .get(galtenorAppInfoListToGp.size() - 1);
        galtenorAppInfo.downloadStatus = downloadStatus;
        AppRepository.getInstance(context).updateApp(galtenorAppInfo);
    }

    /**
     * 获取正在下载的应用
     */
    public static List<GaltenorAppInfo> getDownloadingList(Context context) {
        List<GaltenorAppInfo> result = new ArrayList<>();
        List<GaltenorAppInfo> galtenorAppInfoList = AppRepository.getInstance(context).getApps();

        // An app counts only if it is flagged for Play Store download and its stored status equals
        // DownloadManager.STATUS_RUNNING.
        for (GaltenorAppInfo galtenorAppInfo : galtenorAppInfoList) {
            if (galtenorAppInfo.getTogp() == TO_GP_DOWNLOAD && galtenorAppInfo.downloadStatus
                == DownloadManager.STATUS_RUNNING) {
                result.add(galtenorAppInfo);
            }
        }

        return result;
    }

    // 没有正在跳往谷歌下载的应用时返回true
    public static boolean judgeKillGoogleAffinity(final Context context){
        List<GaltenorAppInfo> downloadingList = getDownloadingList(context);
        return CollectionUtil.isEmpty(downloadingList);
    }

    /**
     * 启动对应的app的谷歌主页
     */
    public static int startGooglePlayDetail(String packageName) {
        PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();
        String uri = "market://details?id=" + packageName;
        Intent intentToStartApp = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricting the intent to the Play Store package stops any other app that handles market
        // URIs from resolving it.
        intentToStartApp.setPackage("com.android.vending");
        return pluginManagerWrapper.startActivity(0, intentToStartApp);
    }

    /**
     * 启动谷歌页面时的加载进度弹窗
     *
     * @param context 上下文
     * @param startType 启动类型
     */
    public static void showProgressWhenStartApp(final Context context, int startType) {
        final LoadingDialog loadProgress = new LoadingDialog(context);
        if (!loadProgress.isShowing()) {
            // Type 1 shows the registration message in a 100x160 dialog, type 4 shows the
            // account-language message at 82x82, and any other value shows the appeal message at
            // 82x82.
            if (startType == 1) {
                loadProgress.setSize(100, 160);
                loadProgress.showMessage(ConvertSource.getString(context,
                        "progress_enter_google_register"));
            } else if (startType == 4){
                loadProgress.setSize(82, 82);
                loadProgress.showMessage(ConvertSource.getString(context,
                        "progress_enter_google_account_language"));
            } else {
                loadProgress.setSize(82, 82);
                loadProgress.showMessage(ConvertSource.getString(context, "progress_enter_google_appeal"));
            }
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one. The dismissal is posted 10000 ms, that is 10 seconds,
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed only when the context is an Activity that is not
                    // finishing. For any other context this runnable leaves the dialog open.
                    if (context != null && context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            if (loadProgress != null && loadProgress.isShowing()) {
                                loadProgress.dismiss();
                            }
                        }
                    }
                }
            }, 10000);
        } else {
            loadProgress.dismiss();
        }
    }

    public static int startGooglePayWay(Context context) {

        LogUtil2.d(TAG, "notSpeedToSppedKillGpAndPlayGame 7");
        // This runs before the intent is built and started.
        GSUtil.notSpeedToSppedKillGpAndPlayGame(context);

        PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();
        // A launcher-style MAIN intent aimed at the Play Store, carrying the extra
        // method=google_pay_way. It adds the new-task and no-animation flags, and its result comes
        // from PluginManagerWrapper.startActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("method","google_pay_way");
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return pluginManagerWrapper.startActivity(0, intent);
    }
}
