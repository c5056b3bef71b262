/*
 * Checks whether the tracked service packages are fully installed and whether a game has to be
 * installed in the separate assistant app, then drives the dialog and reinstall flow that follows.
 * isAllGoogleAppComplete and getAllGoogleAppState walk AppRepository records, check each one
 * against the plugin package manager and the file system, and then score eleven package types,
 * some of which count as present by Android level or model. The dialog method reports the user's
 * choice to the listener as 0, 1 or 2 from the main thread. setNotInstalledState marks a record
 * with game type 7, which getAllGoogleAppState treats as not installed.
 */
package com.galtenor.kxqp.gs_acc.compat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.GoogleServiceViewModel;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.dialog.BaseDialog;
import com.galtenor.kxqp.gs_acc.dialog.CustomGameDialog;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.MainHelper;
import com.galtenor.kxqp.gs_acc.launch.CheckAPkCpu;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.galtenor.kxqp.gs_acc.util.VersionUtil;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.cyreno.bytedancebi.bean.BiEventClick;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;
import com.cyreno.bytedancebi.helper.BiUploadHelper;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * google 服务兼容工具箱 32位64位
 */
public class CompatToolBox64 implements ICompatToolBox {
    private static final String TAG = "CompatToolBox64";
    /**
     * Context captured at construction; the scan and reinstall methods read all repository data
     * through it, and the dialog's confirm path reports statistics with it rather than with the
     * context passed to the dialog method.
     */
    private Context mContext;

    public CompatToolBox64(Context context) {
        Log.d(TAG, String.format("GoogleAppToolBox64/GoogleAppToolBox64:thread(%s)", Thread.currentThread().getName()));
        mContext = context;
    }

    @Override
    public boolean isUseB64Data() {
        return true;
    }

    @Override
    public boolean isAllGoogleAppComplete() {
        Context context = mContext;
        List<GaltenorAppInfo> gsAppsAll = AppRepository.getInstance(context).getApps();
        List<String> correctPackageList = new ArrayList<>();
        PluginManagerWrapper pluginManager = PluginManagerWrapper.getInstance();
        for (GaltenorAppInfo gsAppInfo : gsAppsAll) {
            String libName = gsAppInfo.getAppPackageName();
            String apkPath = gsAppInfo.getPath();
            String gameType = gsAppInfo.getGameType();
            LogUtil2.d(TAG, String.format("CompatToolBox64/isAllGoogleAppComplete:thread(%s) libName(%s) apkPath(%s) gameType(%s)", Thread.currentThread().getName(), libName, apkPath, gameType));

            // Skips packages already accepted, so a duplicate record for the same package is not
            // rechecked; a record with an empty path is never accepted here.
            if (!correctPackageList.contains(libName) && !TextUtils.isEmpty(apkPath)) {
                boolean gameInstalled = false;
                // User id 0 and flags 0; a non-null result means the plugin environment has the
                // package.
                PackageInfo info = pluginManager.getPackageInfo(0, libName, 0);
                if (info != null) {
                    gameInstalled = true;
                }
                Log.d(TAG, String.format("CompatToolBox64/isAllGoogleAppComplete:thread(%s) libName(%s) apkPath(%s)", Thread.currentThread().getName(), libName, apkPath));
                if (!gameInstalled && PluginUtil.isVendingAutoUpdate(libName, context)) {
                    gameInstalled = true;
                }

                //插件中找到了安装包，则判断安装包所在路径和apkPath是否是对应的。
                //比如说apkPath是/data/data/"packageName"/file/very1/cyreno_taptap.apk，
                // 而plugin中找到的是宿主环境的，/data/app/"packageName"-1/base.apk。这种情况下就要用插件环境的刷新apkPath
                if (info != null && info.applicationInfo != null) {
                    LogUtil2.d(TAG, "isAllGoogleAppComplete packageInfo.applicationInfo.sourceDir: "
                            + info.applicationInfo.sourceDir + ", publicSourceDir = "
                            + info.applicationInfo.publicSourceDir + ", apkPath = " + apkPath);
                    //apk刷新为套软安装的apk路径，后续扫描目录用
                    String apkPathTemp = info.applicationInfo.sourceDir;
                    //还原多开路径
                    if (!TextUtils.isEmpty(apkPathTemp) && apkPathTemp.startsWith("/data/data") && apkPath.contains(context.getPackageName())
                            && !apkPath.startsWith("/data/data")) {
                        apkPathTemp = apkPathTemp.replace("/data/data", context.getFilesDir().getParentFile().getParent());
                    }

                    // Corrects the stored path only when both paths lie under this app's package
                    // and the plugin path does not already contain the stored one, so a record
                    // already pointing at the plugin copy is left alone.
                    if (!TextUtils.isEmpty(apkPathTemp) && !TextUtils.isEmpty(apkPath)
                            && apkPathTemp.contains(context.getPackageName()) && apkPath.contains(context.getPackageName())
                            && !apkPathTemp.contains(apkPath)) {
                        File apkFile = new File(apkPathTemp);
                        if (apkFile.exists() && apkFile.isFile()) {
                            File parentFolder = apkFile.getParentFile();
                            if (parentFolder.isDirectory()) {
                                File[] folderChildFiles = parentFolder.listFiles();
                                if (folderChildFiles != null && folderChildFiles.length > 0) {
                                    // Counts the .apk files next to the plugin's apk to decide
                                    // whether the record should point at one file or at the folder
                                    // that holds several.
                                    int apkCount = 0;
                                    for (File file : folderChildFiles) {
                                        String folderChildName = file != null ? file.getName() : null;
                                        if (folderChildName != null && folderChildName.endsWith(".apk")) {
                                            apkCount++;
                                        }
                                    }
                                    Log.d(TAG, String.format("CompatToolBox64/isAllGoogleAppComplete:thread(%s) need correct path libName(%s) apkCount(%s), parent(%s)",
                                            Thread.currentThread().getName(), libName, apkCount, parentFolder.getAbsolutePath()));
                                    // One apk stores the file path itself; two or more store the
                                    // parent folder, for example base.apk plus a second apk gives
                                    // the folder path; zero leaves the record unchanged. The new
                                    // path is saved so that later scans use it.
                                    if (apkCount == 1) {
                                        apkPath = apkPathTemp;
                                    } else if (apkCount >= 2) {
                                        apkPath = parentFolder.getAbsolutePath();
                                    }
                                    if (apkCount > 0) {
                                        gsAppInfo.setPath(apkPath);
                                        AppRepository.getInstance(context).updateApp(gsAppInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                // Checks the possibly corrected path, so a stale stored path makes the package
                // count as missing even when the plugin has it.
                boolean apkExist = new File(apkPath).exists();

                Log.d(TAG, String.format("CompatToolBox64/isAllGoogleAppComplete:thread(%s) libName(%s) gameInstalled(%s) apkExist(%s)",
                        Thread.currentThread().getName(), libName, gameInstalled, apkExist));
                if (apkExist && gameInstalled) {
                    correctPackageList.add(libName);
                }
            }

            //原生安装且未安装
            if (TextUtils.equals(gameType, "5")) {
                if (!GSUtil.checkNativeInstall(context, libName)) {
                    correctPackageList.remove(libName);
                }
            }
        }

        int completeCount = 0;
        // Scores types 0 to 10 through the package names from PluginUtil. Type 4 counts as
        // complete from Android 8.0 (O), type 5 from Android 10 (Q), and type 9 on every model
        // other than the one named here; every other type must be in the accepted list. Example:
        // on Android 10 with types 4, 5 and 9 counted automatically, the eight remaining package
        // names must all be accepted to reach 11.
        for (int type = 0; type < 11; type++) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (type == 4))
                    || (!TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && type == 9)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && type == 5)
                    || (correctPackageList.contains(PluginUtil.getPackageName(type)))) {
                completeCount++;
            } else {
                Log.d(TAG, "allPluginComplete: lose " + PluginUtil.getPackageName(type));
            }
        }

        Log.d(TAG, String.format("CompatToolBox64/isAllGoogleAppComplete:thread(%s) complete count(%s)",
                Thread.currentThread().getName(), completeCount));
        return completeCount == 11;
    }

    @Override
    public GoogleServiceViewModel.GoogleAppInstallState getAllGoogleAppState(List<String> googleAppMissPackageList) {
        Context context = mContext;
        List<GaltenorAppInfo> gsAppsAll = AppRepository.getInstance(context).getApps();
        List<String> correctPackageList = new ArrayList<>();
        PluginManagerWrapper pluginManager = PluginManagerWrapper.getInstance();
        int loseCount = 0;
        for (GaltenorAppInfo gsAppInfo : gsAppsAll) {
            String packageName = gsAppInfo.getAppPackageName();
            String apkPath = gsAppInfo.getPath();
            String gameType = gsAppInfo.getGameType();
            if (!PluginUtil.isGooglePackages(packageName)) {
                continue;
            }
            LogUtil2.d(TAG, String.format("GoogleAppToolBox64/getAllGoogleAppState:thread(%s) packageName(%s) apkPath(%s) gameType(%s)",
                    Thread.currentThread().getName(), packageName, apkPath, gameType));

            if (!correctPackageList.contains(packageName) && !TextUtils.isEmpty(apkPath)) {
                // Falls back to assumeGameInstalled when the plugin manager does not report the
                // package.
                boolean isInstalledInVM = PluginUtil.isGameInstalled(pluginManager, packageName, 0);
                if (!isInstalledInVM) {
                    isInstalledInVM = PluginUtil.assumeGameInstalled(context, packageName, 0);
                }

                // A record that setNotInstalledState marked with game type 7 counts as not
                // installed even while its file and plugin entry remain.
                boolean isInstalledInDb = !String.valueOf(7).equals(gsAppInfo.gameType);
                Log.d(TAG, String.format("GoogleAppToolBox64/getAllGoogleAppState:thread(%s) packageName(%s) isInstalledInVM(%s) isInstalledInDb(%s)",
                        Thread.currentThread().getName(), packageName, isInstalledInVM, isInstalledInDb));
                if (isInstalledInDb && new File(apkPath).exists() && isInstalledInVM) {
                    correctPackageList.add(packageName);
                }
            }

            //原生安装且未安装
            if (TextUtils.equals(gameType, "5")) {
                if (!GSUtil.checkNativeInstall(context, packageName)) {
                    correctPackageList.remove(packageName);
                    // Counts each rejected game-type-5 record, including repeats of the same
                    // package; the result code below uses this count.
                    loseCount++;
                    googleAppMissPackageList.add(packageName);
                }
            }

        }
        int completeCount = 0;
        // Same eleven-type scoring as isAllGoogleAppComplete, without logging the missing types.
        for (int type = 0; type < 11; type++) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (type == 4))
                    || (!TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && type == 9)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && type == 5)
                    || (correctPackageList.contains(PluginUtil.getPackageName(type)))) {
                completeCount++;
            }
        }

        Log.d(TAG, String.format("GoogleAppToolBox64/getAllGoogleAppState:thread(%s) install all completed count(%s)",
                Thread.currentThread().getName(), completeCount));
        // Code 1 when all eleven count as complete. Code 5 when the complete count plus the
        // natively rejected records make exactly eleven, for example 9 and 2. Otherwise code 4,
        // for example 9 complete and 1 rejected.
        if (completeCount == 11) {
            return new GoogleServiceViewModel.GoogleAppInstallState(1, completeCount);
        } else if (loseCount + completeCount == 11) {
            return new GoogleServiceViewModel.GoogleAppInstallState(5, completeCount);
        } else {
            return new GoogleServiceViewModel.GoogleAppInstallState(4, completeCount);
        }
    }

    @Override
    public boolean needDownloadAssistantApp(Context context, int cpu, String path, String libName) {
        boolean assistantAppExist = Utils.existAssistant(context);
        AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(libName);
        Log.d(TAG, String.format("CompatToolBox64/needDownloadAssistantApp:thread(%s) appExtraBean(%s)", Thread.currentThread().getName(), appExtraBean));
        boolean forceInstallInAssistantEnv = appExtraBean != null && appExtraBean.getServerControlInstallPosition() == 1;
        boolean hasInAssistant = Utils.isInAssistance(context, libName, 0);
        boolean needInstallInAssistant = forceInstallInAssistantEnv || cpu == 1 || hasInAssistant;
        return needInstallInAssistant && !assistantAppExist;
    }

    @Override
    public boolean showGuideInstallCompatArchAssistantAppDialog(Context context, Bundle data,
                                                                final MainHelper.CallBack callBack,
                                                                final CheckAPkCpu.OnCpu64DialogClick listener) {
        final String libName = data.getString("pkg");
        final String path = data.getString("path");
        int cpu = data.getInt("cpu", 0);
        final String fromPage = data.getString("page", "");
        Log.d(TAG, String.format("CompatToolBox64/showGuideInstallCompatArchAssistantAppDialog:thread(%s) libName(%s) path(%s) cpu(%s)",
                Thread.currentThread().getName(), libName, path, cpu));
        boolean assistantAppInstalled = Utils.existAssistant(context);
        AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(libName);
        final GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(libName);
        Log.d(TAG, String.format("CompatToolBox64/showGuideInstallCompatArchAssistantAppDialog:thread(%s) appExtraBean(%s)",
                Thread.currentThread().getName(), appExtraBean));
        boolean forceInstallInAssistantEnv = appExtraBean != null && appExtraBean.getServerControlInstallPosition() == 1;
        // With no path the architecture check is skipped; the empty path alone already forces the
        // assistant below.
        boolean is32Bit = !TextUtils.isEmpty(path) ? PlatSdkHelper.is32Bit(context, path) : false;
        // This package is exempt from the 32-bit result, so whether it needs the assistant rests
        // on the other conditions only.
        if ("com.android.vending".equals(libName)) {
            Log.d(TAG, String.format("CompatToolBox64/showGuideInstallCompatArchAssistantAppDialog:thread(%s) think com.android.vending is not only 32 bit",
                    Thread.currentThread().getName()));
            //谷歌服务遣返有些是32位的 有些是64位的,需要兼容
            is32Bit = false;
        }
        boolean isInAssistant = Utils.isInAssistance(context, libName, 0);
        Log.d(TAG, String.format("CompatToolBox64/showGuideInstallCompatArchAssistantAppDialog:thread(%s) is32Bit(%s) isInAssistant(%s)",
                Thread.currentThread().getName(), is32Bit, isInAssistant));
        boolean needInstallInAssistant = forceInstallInAssistantEnv || cpu == 1 || TextUtil.isEmpty(path) || is32Bit || isInAssistant;

        // show means the assistant is needed but not installed, so the download dialog appears.
        // needAssistancePermission means it is needed and installed but isAssistantAvailable
        // reports false. The two never hold together.
        final boolean show = needInstallInAssistant && !assistantAppInstalled;
        final boolean needAssistancePermission = needInstallInAssistant && assistantAppInstalled && !PlatSdkHelper.isAssistantAvailable(context);
        // In the confirm path and in the text choice, this decides between offering a download and
        // showing the unsupported-architecture text.
        final boolean device64Supported = ArchCompatManager.getInstance(context).is64Bit();
        Log.d(TAG, String.format("CompatToolBox64/showGuideInstallCompatArchAssistantAppDialog:thread(%s) show(%s) needAssistancePermission(%s) installed(%s) needToInstallInAssistant(%s) device64Supported(%s)",
                Thread.currentThread().getName(), show, needAssistancePermission, assistantAppInstalled, needInstallInAssistant, device64Supported));
        // The dialog is built on the main thread, and every listener callback below is made from
        // there.
        ThreadPool.mainThread(new Runnable() {
            @Override
            public void run() {
                final CustomGameDialog dialog = new CustomGameDialog(context, R.style.theme_dialog_no_title2, "dialog_cpu_not_support");
                // Dismissing the dialog without a button reports choice 0, the same code used when
                // no dialog can be hosted.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onChoose(0);
                        }
                    }
                });
                dialog.setClickTypeCallBack(new BaseDialog.ClickTypeCallBack() {
                    @Override
                    public void positiveClick(int checkBoxStatus, Message msg2, int positiveStatus) {
                        BiMainJarUploadHelper.getInstance().uploadClickEvent(context.getApplicationContext(),
                                null, null, "弹框页", "32位辅包安装弹框",
                                "下载32位辅包", libName);
                        dialog.dismiss();
                        BiEventClick clickEvent = new BiEventClick();
                        clickEvent.current_page = fromPage;
                        clickEvent.button_name = "下载按钮";
                        clickEvent.dialog_name = "32位辅包下载弹窗";
                        BiMainJarUploadHelper.getInstance().uploadClickEvent(clickEvent);


                        if (!assistantAppInstalled && device64Supported) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                SpUtils.getInstance(context, "sp_config")
                                        .putString("sp_key_game_pkg_to_download_assistant_pkg", libName);
                            }
                            if (callBack != null) {
                                callBack.handle();
                            }
                            if (!TextUtils.isEmpty(libName)) {
                                StatisticsHelper.getInstance().reportStartGameConditionDialogClickConfirm(mContext, 1, libName);
                                GSUtil.setStartGameAboutFlag(mContext, libName, 1);
                            }
                        }
                        if (listener != null) {
                            listener.onChoose(1);
                        }
                    }

                    @Override
                    public void negativeClick(int checkBoxStatus, Message msg2, int negativeStatus) {
                        if (listener != null) {
                            listener.onChoose(2);
                        }
                    }
                });

                String tips = null;
                String okBtn = null;
                String cancelBtn = null;
                String archBit = ConvertSource.getString(context, "bit32");

                // Only an Activity that is not finishing can host the dialog; any other context
                // skips it and reports choice 0.
                if (!dialog.isShowing() && context != null && context instanceof Activity
                        && !((Activity) context).isFinishing()) {

                    // show implies the assistant is absent, so a shown dialog always gets its text
                    // and buttons from the branch below.
                    if (show) {
                        dialog.show();

                        BiEventDialogShow dialogShowEvent = new BiEventDialogShow();
                        dialogShowEvent.current_page = fromPage;
                        dialogShowEvent.dialog_name = "32位辅包下载弹窗";
                        dialogShowEvent.game_packagename = libName;
                        if (appInfo != null) {
                            GSUtil.addBiItemGameInfo(dialogShowEvent, appInfo.appPackageName);
                        }
                        BiUploadHelper.getInstance().uploadDialogShowEvent(dialogShowEvent);

                    } else if (listener != null) {
                        // When no dialog is shown, the listener hears 1 if assistant permission is
                        // still missing and 2 otherwise; in the permission case propCorrelation
                        // also runs at the end of this runnable.
                        if (needInstallInAssistant && needAssistancePermission) {
                            //其他任意情况,包括直接启动, 都认为是启动游戏
                            listener.onChoose(1);
                        } else {
                            listener.onChoose(2);
                        }
                    }

                    // With the assistant missing and is64Bit true, the download text is used, with
                    // the 32-bit label filled into both placeholders. Otherwise the
                    // unsupported-architecture text is shown with confirm and start-game buttons.
                    if (!assistantAppInstalled) {
                        //这里可能需要下载
                        if (device64Supported) {
                            tips = String.format(ConvertSource.getString(context, "depend_on_system_tip"), archBit, archBit);
                            okBtn = ConvertSource.getString(context, "state_download");
                            dialog.setCheckBoxVisible(false);
                        } else {
                            tips = context.getString(R.string.prompt_cpu_architecture_not_support);
                            okBtn = ConvertSource.getString(context, "confirm");
                            cancelBtn = ConvertSource.getString(context, "start_game");
                        }
                    }

                    // 没有回调时不显示取消按钮
                    if (listener == null) {
                        cancelBtn = null;
                    }
                    dialog.setContentText(tips);
                    dialog.switchButtonText(true, okBtn, cancelBtn);
                } else {
                    if (listener != null) {
                        listener.onChoose(0);
                    }
                }
                // Runs whether or not the Activity check passed, so the permission step starts
                // even when no dialog could be hosted.
                if (!show && needAssistancePermission) {
                    MainHelper.propCorrelation(context);
                }
            }
        });
        // True exactly when a download dialog is due or assistant permission is missing; false
        // means neither step is needed.
        return show || needAssistancePermission;
    }

    @Override
    public boolean isValidInstalledToghter() {
        // Always returns true.
        return true;
    }

    @Override
    public void reinstallToAssistantApp(GaltenorAppInfo gsAppInfo) {
        // Moves a package into the assistant app when its extra data calls for that but its path
        // is not an assistant path. When ArchUpdateCompat.needFix is true, that class handles the
        // reinstall and this method returns at once. The record's path and the bean from
        // getAppExtraInfo must be non-null.
        if (ArchUpdateCompat.needFix(mContext, gsAppInfo.getAppPackageName())) {
            Log.d(TAG, String.format("CompatToolBox64/reinstallToAssistantApp:thread(%s) reinstall delegate by ArchUpdateCompat",
                    Thread.currentThread().getName()));
            return;
        }
        Context context = mContext;
        AppExtraBean appExtraBean = Utils.getAppExtraInfo(context, gsAppInfo.getAppPackageName(), gsAppInfo.getUid());
        // The assistant is needed for a 32-bit-only app, or for an app that supports both widths
        // when the server install position is 1.
        boolean needInAssistantApp = appExtraBean.getCpu() == AppExtraBean.CPU_FOR_32 || (appExtraBean.getCpu() == AppExtraBean.CPU_FOR_BOTH_32_64 && appExtraBean.getServerControlInstallPosition() == 1);
        // A path containing .b32 counts as already inside the assistant, so a repeated call sends
        // nothing.
        boolean isInAssistantApp = gsAppInfo.getPath().contains(".b32");
        Log.d(TAG, String.format("CompatToolBox64/reinstallToAssistantApp:thread(%s) packageName(%s) needReinstall(%s) isInAssistantApp(%s)",
                Thread.currentThread().getName(), gsAppInfo.getAppPackageName(), needInAssistantApp, isInAssistantApp));
        if (needInAssistantApp && !isInAssistantApp) {
            // Marks the record as game type 7 before the reinstall request, so
            // getAllGoogleAppState reads it as not installed.
            setNotInstalledState(context, gsAppInfo.getAppPackageName());
            Intent intent = new Intent("com.galtenor.kxqp.action.installDownApps");
            ComponentName componentName = new ComponentName(context, SmtServService.class);
            intent.setComponent(componentName);
            Bundle bundle = new Bundle();
            bundle.putString("pkg", gsAppInfo.getAppPackageName());
            bundle.putString("apkPath", gsAppInfo.getPath());
            // An empty or non-numeric game type becomes 0; for example "5" gives 5 and "abc" gives
            // 0.
            bundle.putInt("installType", !TextUtils.isEmpty(gsAppInfo.getGameType()) && TextUtils.isDigitsOnly(gsAppInfo.getGameType()) ? Integer.parseInt(gsAppInfo.getGameType()) : 0);
            intent.putExtra("bundle", bundle);
            // Sends the install to SmtServService through the installDownApps action, with pkg,
            // apkPath and installType in a bundle stored under the key bundle.
            AssetServiceUtils.startServiceSafely(context, intent);
            Log.d(TAG, String.format("CompatToolBox64/reinstallToAssistantApp:thread(%s) reinstall packageName(%s)",
                    Thread.currentThread().getName(), gsAppInfo.getAppPackageName()));
        }
    }

    /**
     * 设置游戏未安装状态
     */
    public static void setNotInstalledState(final Context context, final String packageName) {
        Log.d(TAG, String.format("MainHelper/setNotInstalledState:thread(%s) packageName(%s)",
                Thread.currentThread().getName(), packageName));
        AppRepository repository = AppRepository.getInstance(context);
        // Reads and updates the record inside one database transaction, so game type 7 and the
        // cleared downloadForUpdate flag are written together; a missing record leaves the
        // database unchanged.
        repository.getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo gameBean = AppRepository.getInstance(context)
                        .getApp(packageName);
                if (gameBean != null) {
                    gameBean.gameType = String.valueOf(7);
                    gameBean.downloadForUpdate = false;
                    AppRepository.getInstance(context).updateApp(gameBean);
                }
            }
        });
    }
}
