/*
 * Decides, for the 32-bit build, whether games and a fixed set of Google-related packages must
 * live inside a separate assistant (compatibility) package, and acts on that decision.
 * getAllGoogleAppState walks the app repository, checks each Google package against the plugin VM,
 * the database state and the file system, and folds the results into a numbered install state.
 * showGuideInstallCompatArchAssistantAppDialog and needDownloadAssistantApp use nearly the same
 * test for whether a game belongs in the assistant package; the former also builds a dialog on the
 * main thread and reports the user's choice through a listener. reinstallToAssistantApp marks a
 * game uninstalled through setNotInstalledState before asking a service to install it again.
 */
package com.galtenor.kxqp.gs_acc.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/*========================
 * ====================
 * 说明：该类仅为32位包的类实现
 * ====================
 ========================*/
public class CompatToolBox32 implements ICompatToolBox {

    /**
     * Log tag used by the instance methods and by the static setNotInstalledState.
     */
    private static final String TAG = "CompatToolBox32";
    /**
     * Context captured at construction; methods without a Context parameter use it, and the dialog
     * listeners use it for preferences and statistics even when the caller passed a different
     * context.
     */
    private Context mContext;

    /**
     * Only stores the context, with no checks or loading, so the object can be created on any
     * thread.
     */
    public CompatToolBox32(Context context) {
        Log.d(TAG, String.format("GoogleAppToolBox32/GoogleAppToolBox32:thread(%s)", Thread.currentThread().getName()));
        this.mContext = context;
    }

    @Override
    public boolean isAllGoogleAppComplete() {
        return PluginUtil.allPluginComplete(mContext);
    }

    @Override
    public boolean isUseB64Data() {
        // The same switch getAllGoogleAppState reads to decide whether assistant-bound Google
        // packages must sit under the b64 root path.
        return PluginUtil.switch2B64(mContext);
    }

    @Override
    public boolean isValidInstalledToghter() {
        return PlatSdkHelper.isValidToghter(mContext);
    }

    /**
     * Builds the install state from 11 package slots. Returns 1 when every slot counts and
     * isValidToghter is true, 2 when every slot counts but it is false, 3 when counted slots plus
     * path mismatches plus missing native installs reach 11, and 4 otherwise. The caller's tips
     * list is only appended to, never cleared, and gets each failing package name.
     */
    @Override
    public GoogleServiceViewModel.GoogleAppInstallState getAllGoogleAppState(List<String> tips) {
        Context context = mContext;
        List<GaltenorAppInfo> apps = AppRepository.getInstance(context).getApps();
        List<String> completePkgs = new ArrayList<>();
        // Compiled once outside the loop; it is only matched when the b64 switch is on and the
        // package must go into the assistant.
        String pathPattern = PluginUtil.getB64RootPathPattern(context);
        Pattern p = Pattern.compile(pathPattern);
        boolean switch2B64 = PluginUtil.switch2B64(context);
        PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();

        int unmatchedCount = 0;
        int uninstallCount = 0;

        // 检查装包
        for (GaltenorAppInfo app : apps) {
            String packageName = app.getAppPackageName();
            String apkPath = app.getPath();
            String gameType = app.getGameType();
            if (PluginUtil.isGooglePackages(packageName)) {
                LogUtil.d(TAG, String.format("GoogleAppToolBox32/checkAllGooglePackageState:thread(%s) packageName(%s) apkPath(%s) gameType(%s)",
                        Thread.currentThread().getName(), packageName, apkPath, gameType));
                // An empty apkPath skips the whole installed check, so that package never enters
                // completePkgs from this branch.
                if (!completePkgs.contains(packageName) && !TextUtils.isEmpty(apkPath)) {
                    // 先检查VM里面是否安装
                    boolean isInstalledInVM = PluginUtil.isGameInstalled(pluginManagerWrapper, packageName, 0)
                            || PluginUtil.assumeGameInstalled(context, packageName, 0);
                    // 商店自升级中的也视为已安装
                    if (!isInstalledInVM && PluginUtil.isVendingAutoUpdate(packageName, context)) {
                        isInstalledInVM = true;
                    }
                    // 再检查数据库状态与物理文件是否存在
                    boolean isInstalledInDb = !String.valueOf(7).equals(app.gameType);
                    Log.d(TAG, String.format("GoogleAppToolBox32/checkAllGooglePackageState:thread(%s) packageName(%s) " +
                                    "isInstalledInVM(%s) isInstalledInDb(%s)",
                            Thread.currentThread().getName(), packageName, isInstalledInVM, isInstalledInDb));
                    // All three checks must pass; a missing file on disk alone keeps the package
                    // out of completePkgs.
                    if (isInstalledInDb && new File(apkPath).exists() && isInstalledInVM) {
                        // 开启b64时，必须在兼容包内的包以文件路径为准
                        boolean assistantMustPkg = PluginUtil.assistantMustPkg(packageName);
                        Log.d(TAG, String.format("GoogleAppToolBox32/checkAllGooglePackageState:thread(%s) packageName(%s) assistantMustPkg(%s) b64(%s)",
                                Thread.currentThread().getName(), packageName, assistantMustPkg, switch2B64));
                        // With the b64 switch off, or for packages the assistant does not require,
                        // the path location is ignored and the package counts as complete.
                        if (switch2B64 && assistantMustPkg) {
                            boolean find = p.matcher(apkPath).find();
                            Log.d(TAG, String.format("GoogleAppToolBox32/checkAllGooglePackageState:thread(%s) find(%s) apkPath(%s) pathPattern(%s)",
                                    Thread.currentThread().getName(), find, apkPath, pathPattern));
                            if (find) {
                                completePkgs.add(packageName);
                            } else {
                                // 不在兼容包的也算没安装完成
                                ++unmatchedCount;
                                tips.add(packageName);
                            }
                        } else {
                            completePkgs.add(packageName);
                        }
                    }
                }
                // 原生安装类型但未真实安装到系统
                if (TextUtils.equals(gameType, "5") && !GSUtil.checkNativeInstall(context, packageName)) {
                    completePkgs.remove(packageName);
                    ++uninstallCount;
                    tips.add(packageName);
                }
            }
        }
        // Slots 0 to 10 are resolved through PluginUtil.getPackageName; skipped slots count as
        // complete. Example: on Android 10 with a different model string, slots 4, 5 and 9 count
        // automatically, so the other 8 packages must be complete to reach 11.
        int pkgCount = 11;
        int count = 0;
        for (int i = 0; i < pkgCount; ++i) {
            // android8以上跳过第4个包；非vivo x9跳过第9个包
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && i == 4)
                    || !TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && i == 9) {
                ++count;
            } else {
                // android10以上跳过第5个包
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && i == 5) {
                    ++count;
                } else if (completePkgs.contains(PluginUtil.getPackageName(i))) {
                    ++count;
                }
            }
        }
        Log.d(TAG, String.format("GoogleAppToolBox32/checkAllGooglePackageState:thread(%s) install all completed count(%s)", Thread.currentThread().getName(), count));
        if (count == pkgCount) {
            if (PlatSdkHelper.isValidToghter(context)) {
                return new GoogleServiceViewModel.GoogleAppInstallState(1, count);
            } else {
                return new GoogleServiceViewModel.GoogleAppInstallState(2, count);
            }
        }
        // Example: count 9, one path mismatch and one missing native install give 9 + 1 + 1 = 11,
        // so state 3 rather than 4.
        if (unmatchedCount + count + uninstallCount == pkgCount) {
            return new GoogleServiceViewModel.GoogleAppInstallState(3, count);
        } else {
            return new GoogleServiceViewModel.GoogleAppInstallState(4, count);
        }
    }

    /**
     * Reads pkg, path, page and cpu from the bundle and computes the decision synchronously; the
     * dialog work is posted to the main thread, so the return value reaches the caller before any
     * listener callback. Listener codes: 0 for cancel, BadTokenException or a dialog already
     * showing; 1 for the positive button or a permission need without a dialog; 2 for the negative
     * button, the not-show-again set or no dialog needed.
     */
    @Override
    public boolean showGuideInstallCompatArchAssistantAppDialog(Context context, Bundle bundle, MainHelper.CallBack callBack, CheckAPkCpu.OnCpu64DialogClick listener) {
        String libName = bundle.getString("pkg");
        final String apkPath = bundle.getString("path");
        bundle.getInt("key_from_show", 0);
        String key_current_page = bundle.getString("page", "");
        int gameCpu = bundle.getInt("cpu", 0);
        Log.d(TAG, String.format("CompatToolBox32/showGuideInstallCompatArchAssistantAppDialog:thread(%s) libName(%s) path(%s) cpu(%s)",
                Thread.currentThread().getName(), libName, apkPath, gameCpu));
        // One-element array so the anonymous Runnable can read the flag; it is set once before
        // posting and not changed afterwards.
        final boolean[] show = new boolean[1];
        boolean installed = Utils.existAssistant(context);
        AppExtraBean appExtra = AppRepository.getInstance(context).getAppExtra(libName);
        boolean isServerSetInAssistancePackage = appExtra != null && appExtra.getServerControlInstallPosition() == 2;
        final GaltenorAppInfo gameInfo = AppRepository.getInstance(context).getApp(libName);
        // 是否需要安装在兼容包内
        final boolean isInAssistance = isServerSetInAssistancePackage || gameCpu == 2 || TextUtil.isEmpty(apkPath) ||
                PlatSdkHelper.is64Bit(context, apkPath) || Utils.isInAssistance(context, libName, 0);
        final boolean needInstallCompatOrArchAssistantApp = isInAssistance && !installed;
        // 是否需要权限
        final boolean needAssistancePermission = isInAssistance && installed && !PlatSdkHelper.isAssistantAvailable(context);
        // Chooses between the download-assistant variant of the dialog and the unsupported-CPU
        // variant with a checkbox.
        final boolean dependBit64 = "64".equals(VersionUtil.getArchType(context));
        show[0] = needInstallCompatOrArchAssistantApp;
        Log.d(TAG, String.format("CompatToolBox32/showGuideInstallCompatArchAssistantAppDialog:thread(%s) show(%s) needAssistancePermission(%s) " +
                        "installed(%s) isInAssistance(%s) device64Supported(%s)",
                Thread.currentThread().getName(), needInstallCompatOrArchAssistantApp, needAssistancePermission, installed, isInAssistance, dependBit64));
        // Everything below runs later on the main thread; the method returns right after posting.
        ThreadPool.mainThread(new Runnable() {
            @Override
            public void run() {
                int styleId = ConvertSource.getStyleId(context, "theme_dialog_no_title2");
                final CustomGameDialog dialog = new CustomGameDialog(context, styleId, "dialog_cpu_not_support");
                // Adds libName to the not-show-again set only when the checkbox is ticked; the
                // checkbox is only shown in the non-64-bit variant. The set is read, changed and
                // written back under the same key.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialog.isCheckBoxChecked()) {
                            BiEventClick click = new BiEventClick();
                            click.current_page = "启动页";
                            click.dialog_name = "设备不支持64位提醒弹窗";
                            Set<String> set = SpUtils.getInstance(mContext, "sp_config").getStringSet("sp_key_game_acc_cpu_not_support_not_show_again", new HashSet<String>());
                            set.add(libName);
                            SpUtils.getInstance(mContext, "sp_config").putStringSet("sp_key_game_acc_cpu_not_support_not_show_again", set);
                            click.button_name = "不再提醒按钮";
                            BiMainJarUploadHelper.getInstance().uploadClickEvent(click);
                        }
                    }
                });
                // Back key or touching outside cancels the dialog and reports 0, per the existing
                // note, instead of 1.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // 点击返回键、屏幕警告框，dialog均需要消失，故不能发送信号为1的消息
                        if (listener != null) {
                            listener.onChoose(0);
                        }
                    }
                });

                dialog.setClickTypeCallBack(new BaseDialog.ClickTypeCallBack() {
                    @Override
                    public void positiveClick(int which, Message message, int clickType) {
                        BiMainJarUploadHelper.getInstance().uploadClickEvent(context.getApplicationContext(), null, null, "弹框页", "64位辅包安装弹框", "下载64位辅包", libName);
                        // The download path runs only when the assistant is missing and the device
                        // reports 64-bit; every other positive click only logs a confirm event.
                        if (!installed && dependBit64) {
                            BiEventClick click = new BiEventClick();
                            click.current_page = key_current_page;
                            click.button_name = "下载按钮";
                            click.dialog_name = "64位辅包下载弹窗";
                            BiMainJarUploadHelper.getInstance().uploadClickEvent(click);

                            // Android11及以上记录待下载辅包的游戏包名
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                SpUtils.getInstance(context, "sp_config").putString("sp_key_game_pkg_to_download_assistant_pkg", libName);
                            }
                            if (callBack != null) {
                                callBack.handle();
                            }

                            // With an empty libName, the statistics report and the start-game flag
                            // are skipped.
                            if (!TextUtils.isEmpty(libName)) {
                                // 上报统计
                                StatisticsHelper.getInstance().reportStartGameConditionDialogClickConfirm(mContext, 1, libName);

                                GSUtil.setStartGameAboutFlag(mContext, libName, 1);
                            }
                        } else {
                            BiEventClick click = new BiEventClick();
                            click.current_page = "启动页";
                            click.dialog_name = "设备不支持64位提醒弹窗";
                            click.button_name = "确定按钮";
                            BiMainJarUploadHelper.getInstance().uploadClickEvent(click);
                        }
                        // Reports 1 after either branch, so the caller gets the same code for
                        // download and confirm.
                        if (listener != null) {
                            listener.onChoose(1);
                        }
                    }

                    @Override
                    public void negativeClick(int which, Message message, int clickType) {
                        if (listener != null) {
                            listener.onChoose(2);
                        }

                        BiEventClick click = new BiEventClick();
                        click.current_page = "启动页";
                        click.dialog_name = "设备不支持64位提醒弹窗";
                        click.button_name = "启动游戏按钮";
                        BiMainJarUploadHelper.getInstance().uploadClickEvent(click);
                    }
                });
                final String bit64 = ConvertSource.getString(context, "bit64");
                String depend_on_system = null;
                String positiveText = null;
                String startGame = null;

                // On non-64-bit devices a package stored in the not-show-again set reports 2 and
                // returns without showing; the early return only happens when a listener exists.
                if (!dialog.isShowing()) {
                    if (show[0]) {
                        // 非Activity环境下show可能抛出BadTokenException
                        try {
                            if (!dependBit64) {
                                Set<String> notShowAgainSet = SpUtils.getInstance(mContext, "sp_config").getStringSet("sp_key_game_acc_cpu_not_support_not_show_again", new HashSet<String>());
                                for (String pkg : notShowAgainSet) {
                                    if (pkg.equals(libName)) {
                                        if (listener != null) {
                                            listener.onChoose(2);
                                            return;
                                        }
                                    }
                                }
                            }
                            // The dialog is shown before its content text and button texts are set
                            // further down, which then apply to the visible dialog.
                            dialog.show();
                            // The show event is only uploaded when the repository has an entry for
                            // libName.
                            if (gameInfo != null) {
                                if (!dependBit64) {
                                    BiEventDialogShow dialogShow = new BiEventDialogShow();
                                    dialogShow.current_page = "启动页";
                                    dialogShow.dialog_name = "设备不支持64位提醒弹窗";
                                    dialogShow.game_packagename = libName;
                                    GSUtil.addBiItemGameInfo(dialogShow, gameInfo.appPackageName);
                                    BiUploadHelper.getInstance().uploadDialogShowEvent(dialogShow);
                                } else {
                                    BiEventDialogShow dialogShow = new BiEventDialogShow();
                                    dialogShow.current_page = key_current_page;
                                    dialogShow.dialog_name = "64位辅包下载弹窗";
                                    dialogShow.game_packagename = libName;
                                    GSUtil.addBiItemGameInfo(dialogShow, gameInfo.appPackageName);
                                    BiUploadHelper.getInstance().uploadDialogShowEvent(dialogShow);
                                }
                            }
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onChoose(0);
                            }
                        }
                    } else {
                        // 不需要弹框，但需要回调状态
                        if (listener != null) {
                            if (isInAssistance && needAssistancePermission) {
                                // 需要权限的情况下，如果dialog不需要show则必须走权限处理
                                listener.onChoose(1);
                            } else {
                                listener.onChoose(2);
                            }
                        }
                    }
                    // When show[0] is true the assistant is not installed, so a shown dialog
                    // always gets its texts from this block; otherwise the texts stay null.
                    if (!installed) {
                        if (dependBit64) {
                            dialog.showCheckBox(false);
                            // The format string receives the "bit64" resource text in both
                            // placeholders.
                            depend_on_system = String.format(ConvertSource.getString(context, "depend_on_system_tip"), bit64, bit64);
                            positiveText = ConvertSource.getString(context, "state_download");
                        } else {
                            dialog.showCheckBox(true);
                            depend_on_system = context.getString(R.string.prompt_cpu_architecture_not_support);
                            positiveText = ConvertSource.getString(context, "confirm");
                            startGame = ConvertSource.getString(context, "start_game");
                        }
                    }
                    // Without a listener the start-game button text is passed as null.
                    if (listener == null) {
                        startGame = null;
                    }
                    dialog.setContentText(depend_on_system);
                    dialog.switchButtonText(true, positiveText, startGame);

                } else {
                    if (listener != null) {
                        listener.onChoose(0);
                    }
                }
                // When no dialog is shown but permission is needed, the permission flow starts
                // here after the listener has already received 1.
                if (!show[0] && needAssistancePermission) {
                    MainHelper.propCorrelation(context);
                }

            }
        });
        // True when the assistant must be installed or needs permission, decided before the dialog
        // exists.
        return needInstallCompatOrArchAssistantApp || needAssistancePermission;
    }

    /**
     * 重装到兼容包中
     */
    @Override
    public void reinstallToAssistantApp(GaltenorAppInfo tempGameInfo) {
        Context context = mContext;
        // Reinstall is needed when depend64 is 1, the cpu field equals CPU_FOR_64, or the server
        // sets install position 2.
        AppExtraBean extraBean = Utils.getAppExtraInfo(context, tempGameInfo.getAppPackageName(), tempGameInfo.getUid());
        boolean needReinstall = extraBean.getDepend64() == 1;
        if (extraBean.getCpu() == AppExtraBean.CPU_FOR_64 || extraBean.getServerControlInstallPosition() == 2) {
            needReinstall = true;
        }

        // 是否在兼容包内
        boolean isInAssistantApp = tempGameInfo.getPath().contains(".b64");
        Log.d(TAG, String.format("CompatToolBox32/reinstallToAssistantApp:thread(%s) packageName(%s) needReinstall(%s) isInAssistantApp(%s)",
                Thread.currentThread().getName(), tempGameInfo.getAppPackageName(), needReinstall, isInAssistantApp));
        if (needReinstall && !isInAssistantApp) {
            // 重新安装
            setNotInstalledState(context, tempGameInfo.getAppPackageName());
            Intent intent = new Intent("com.galtenor.kxqp.action.installDownApps");
            intent.setComponent(new ComponentName(context, SmtServService.class));
            Bundle bundle = new Bundle();
            bundle.putString("pkg", tempGameInfo.getAppPackageName());
            bundle.putString("apkPath", tempGameInfo.getPath());
            // gameType becomes the install type only when it is non-empty and all digits; for
            // example "5" gives 5 and "" gives 0.
            bundle.putInt("installType", !TextUtils.isEmpty(tempGameInfo.getGameType()) && TextUtils.isDigitsOnly(tempGameInfo.getGameType()) ? Integer.parseInt(tempGameInfo.getGameType()) : 0);
            intent.putExtra("bundle", bundle);
            AssetServiceUtils.startServiceSafely(context, intent);
            Log.d(TAG, String.format("CompatToolBox32/reinstallToAssistantApp:thread(%s) reinstall packageName(%s)",
                    Thread.currentThread().getName(), tempGameInfo.getAppPackageName()));
        }
    }

    /**
     * 将state设置为未安装
     */
    public static void setNotInstalledState(Context context, String packageName) {
        Log.d(TAG, String.format("MainHelper/setNotInstalledState:thread(%s) packageName(%s)",
                Thread.currentThread().getName(), packageName));
        AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo app = AppRepository.getInstance(context).getApp(packageName);
                if (app != null) {
                    // "7" is the value getAllGoogleAppState treats as not installed in the
                    // database; downloadForUpdate is cleared along with it.
                    app.gameType = String.valueOf(7);
                    app.downloadForUpdate = false;
                    AppRepository.getInstance(context).updateApp(app);
                }
            }
        });

    }

    @Override
    public boolean needDownloadAssistantApp(Context context, int gameCpu, String apkPath, String pkg) {
        boolean installed = Utils.existAssistant(context);
        AppExtraBean appExtra = AppRepository.getInstance(context).getAppExtra(pkg);
        boolean isServerSetInAssistancePackage = appExtra != null && appExtra.getServerControlInstallPosition() == 2;
        final boolean isInAssistance = isServerSetInAssistancePackage || gameCpu == 2 || PlatSdkHelper.is64Bit(context, apkPath) || Utils.isInAssistance(context, pkg, 0);
        return isInAssistance && !installed;
    }
}
