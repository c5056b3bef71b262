/*
 * Decides for each launch Request whether the launch may get past the APK and CPU checks: calling
 * onNext lets the stream continue, while calling only onComplete ends it with nothing emitted. For
 * an installed app that is not opened natively, it builds a Bundle for the 64-bit guide dialog
 * shown by the LaunchViewModel, and the dialog's choice callback makes the rest of the decision by
 * checking the APK file, forced assistant updates, the not-installed notice and 64-bit support, in
 * that order. An app that is not installed either has its download status switched, passes on for
 * an update download, or gets an installing toast.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.dialog.BaseDialog;
import com.galtenor.kxqp.gs_acc.dialog.CustomGameDialog;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.ReviseAppStatusHelper;
import com.galtenor.kxqp.gs_acc.helper.UpdateAssistanceHelper;
import com.galtenor.kxqp.gs_acc.install.InstallHelper;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.cyreno.bytedancebi.bean.BiEventClick;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;
import com.cyreno.rapid.R;

import java.io.File;

/**
 * Used with flatMap, each Request maps to a source that emits it at most once.
 */
public class CheckAPkCpu implements Function<Request, ObservableSource<Request>> {
    private static final String TAG = "CheckAPkCpu";

    @Override
    public ObservableSource<Request> apply(final Request request) throws Exception {
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> observer) {
                Log.d(TAG, "CheckAPkCpu/subscribe(),thread=" + Thread.currentThread() + ",request=" + request);
                // A request already marked as CPU-checked skips every dialog and check below.
                if (request.hasCheckedCpu()) {
                    observer.onNext(request);
                    return;
                }
                final GaltenorAppInfo appInfo = request.appInfo();
                final LaunchViewModel launchViewModel = request.viewModel();
                final Activity context = request.context();
                if (appInfo.isInstalled()) {
                    // Only apps not opened natively see the guide dialog; natively opened ones are
                    // passed on unchanged by the else branch.
                    if (!GameTypeHelper.getInstance().isOpenNative(appInfo.getAppPackageName(), context)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pkg", appInfo.getAppPackageName());
                        bundle.putString("path", appInfo.getPath());
                        bundle.putInt("key_from_show", 1);
                        AppExtraBean appExtraInfo = Utils.getAppExtraInfo(context, appInfo.getAppPackageName(), appInfo.getUid());
                        // The cpu key is set to 2 when depend64 is 1, and also when the stored cpu
                        // is 2; otherwise it is left out. For example, depend64 = 1 with cpu = 0
                        // still puts cpu = 2 in the bundle.
                        if (appExtraInfo.getDepend64() == 1) {
                            bundle.putInt("cpu", 2);
                        }
                        if (appExtraInfo.getCpu() == 2) {
                            bundle.putInt("cpu", appExtraInfo.getCpu());
                        }
                        // The page key is added only when fromPage is non-empty.
                        if (!TextUtil.isEmpty(appInfo.fromPage)) {
                            bundle.putString("page", appInfo.fromPage);
                        }

                        // The observer is signalled only from inside this callback, so the launch
                        // waits on the dialog's result.
                        launchViewModel.showGuideInstallB64Dialog(bundle, new OnCpu64DialogClick() {
                            @Override
                            public void onChoose(int choose) {
                                // NO_CHOOSE and CHOOSE_CANCEL both end the launch after a
                                // statistics report; any other value, such as CHOOSE_START, goes
                                // on to the APK checks.
                                if (choose == OnCpu64DialogClick.NO_CHOOSE || choose == OnCpu64DialogClick.CHOOSE_CANCEL) {
                                    StatisticsHelper.getInstance().reportStartGameConditionDialogShow(context,
                                            1, appInfo.getAppPackageName());
                                    Log.d(TAG, "CheckAPkCpu/subscribe(),onChoose choose = " + choose);
                                    observer.onComplete();
                                } else {
                                    // apkExist starts true, so an empty path counts as present and
                                    // existApk is not called.
                                    boolean apkExist = true;
                                    boolean needUpdateAssist = false;
                                    if (!TextUtils.isEmpty(appInfo.getPath())) {
                                        File file = new File(appInfo.getPath());
                                        apkExist = PlatSdkHelper.existApk(context, file);
                                    }
                                    needUpdateAssist = PlatSdkHelper.forceUpdateAssistant(context, appInfo.getPath());
                                    // This branch is taken unless the APK is missing and an
                                    // assistant update is forced; that single case, apkExist =
                                    // false with needUpdateAssist = true, goes to the else branch
                                    // instead.
                                    if (apkExist || !needUpdateAssist) {
                                        // Inside this branch a missing APK implies no forced
                                        // update, so this inner test is true exactly when the APK
                                        // is missing. A failure of the revise step is only logged,
                                        // and the checks go on.
                                        if (!apkExist && !needUpdateAssist) {
                                            try {
                                                ReviseAppStatusHelper.reviseReInstalledApkInfoIfNeed(context, appInfo);
                                            } catch (Exception e) {
                                                Log.d(TAG, "failed in reviseReInstalledApkInfoIfNeed : " + e.getMessage());
                                            }
                                        }
                                        // When the not-installed notice applies and no update is
                                        // forced, the launch ends here whatever
                                        // installFromLocalApp returns; only whether the dialog is
                                        // shown depends on that result.
                                        if (InstallHelper.notInstallAppNotice(context, appInfo) && !needUpdateAssist) {
                                            Log.d(TAG, "CheckAPkCpu/subscribe(),notInstallAppNotice appInfo getPath = "
                                                    + appInfo.getPath());
                                            boolean installing = installFromLocalApp(context, appInfo);
                                            Log.d(TAG, "CheckAPkCpu/subscribe(),notInstallAppNotice installing = " + installing);
                                            if (!installing) {
                                                // The dialog is built and shown on the main thread
                                                // through ThreadPool.
                                                ThreadPool.mainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showNotInstallAppDialog(context, appInfo);
                                                    }
                                                });
                                            }
                                            observer.onComplete();
                                            return;
                                        }
                                        // The helper may be null, which the test below checks
                                        // before calling showDialog.
                                        UpdateAssistanceHelper updateAssistanceHelper = launchViewModel.getUpdateAssistanceHelper();
                                        // An existing, 64-bit capable APK whose assistance helper
                                        // returns true from showDialog ends the launch here.
                                        if (apkExist && PlatSdkHelper.isSupport64Bit(context, appInfo.getPath())
                                                && (updateAssistanceHelper != null) && updateAssistanceHelper.showDialog()) {
                                            Log.d(TAG, "CheckAPkCpu/subscribe(),updateAssistanceHelper appInfo getPath = "
                                                    + appInfo.getPath());
                                            observer.onComplete();
                                            return;
                                        }
                                        // A stored cpu of 2 with an existing APK that isn't 64-bit
                                        // capable also ends the launch, with no message from this
                                        // step.
                                        if (apkExist && appExtraInfo.getCpu() == 2
                                                && !PlatSdkHelper.isSupport64Bit(context, appInfo.getPath())) {
                                            observer.onComplete();
                                            return;
                                        }
                                        // Every check passed, so the request goes on to the next
                                        // stage.
                                        observer.onNext(request);
                                    } else {
                                        Log.d(TAG, "CheckAPkCpu/subscribe(),onChoose apkExist = " + apkExist
                                                + ", needUpdateAssist = " + needUpdateAssist);
                                        // A missing APK with a forced assistant update marks the
                                        // package for an attribute request and starts a version
                                        // check before the launch ends.
                                        GameAttributesHelper.setNeedRequestAttr(appInfo.getAppPackageName());
                                        launchViewModel.checkNewVersion(true, true, true);
                                        observer.onComplete();
                                    }
                                }
                            }
                        });
                    } else {
                        observer.onNext(request);
                    }
                } else if (!((appInfo.isInstalled() || (appInfo.hasBeenInstalled() && !appInfo.isAppCompliant()))
                        && (appInfo.getDownloadStatus() != 11)
                        && (appInfo.getDownloadStatus() != 2)
                        && (appInfo.getDownloadStatus() != 4)
                        && !request.isShowDownOutside())) {
                    // Reached only for apps that are not installed, so isInstalled() is false
                    // here. The test then reduces to: not (hasBeenInstalled, not compliant,
                    // download status other than 11, 2 and 4, and isShowDownOutside false). A
                    // never-installed app, for example, always lands here and has its download
                    // status switched on the main thread.
                    ThreadPool.mainThread(new Runnable() {
                        @Override
                        public void run() {
                            launchViewModel.switchDownloadStatus(appInfo);
                        }
                    });
                    observer.onComplete();
                } else if (appInfo.downloadForUpdate) {
                    // Reached only by a previously installed, non-compliant app whose status is
                    // not 11, 2 or 4 and that lacks the outside-download flag; it continues only
                    // when the download is for an update.
                    observer.onNext(request);
                } else {
                    // Otherwise the launch ends with a long toast from the gs_installing string.
                    MainThreadToast.showToastById(context, R.string.gs_installing, Toast.LENGTH_LONG);
                    observer.onComplete();
                }
            }
        };


    }

    /**
     * Shows the no-game-data dialog only when the app's path contains the assistant package name;
     * with a null or other path it logs and returns. Confirming and every dismiss remove the app
     * from AppRepository, and one click event is uploaded per close.
     */
    public static void showNotInstallAppDialog(final Context context, final GaltenorAppInfo info) {
        // A null context or an empty package name returns without logging.
        if (context == null || TextUtils.isEmpty(info.getAppPackageName())) {
            return;
        }
        if (info.getPath() == null || !info.getPath().contains(ArchCompatManager.getInstance(context).getAssistantPackageName())) {
            GSUtil.saveLogToFileForGame(context, info, "showNotInstallAppDialog from CheckAPkCpu for invalid path");
            return;
        }
        GSUtil.saveLogToFileForGame(context, info, "showNotInstallAppDialog from CheckAPkCpu for valid path");
        int style = ConvertSource.getStyleId(context, "theme_dialog_no_title2");
        final CustomGameDialog dialog = new CustomGameDialog(context, style, "add_native_game_new");
        // A one-element array lets the anonymous listeners share a mutable flag; 1 means the
        // positive button was pressed.
        final int[] touchType = {0};
        dialog.setClickTypeCallBack(new BaseDialog.ClickTypeCallBack() {
            @Override
            public void positiveClick(int id, Message message, int style) {
                AppRepository.getInstance(context).removeApp(info.appPackageName);
                touchType[0] = 1;
                BiEventClick biEventClick = new BiEventClick();
                biEventClick.current_page = "启动页";
                biEventClick.dialog_name = "无游戏数据弹窗";
                biEventClick.button_name = "弹窗确定（进入下一步）";
                biEventClick.game_packagename = info.appPackageName;
                BiMainJarUploadHelper.getInstance().uploadClickEvent(biEventClick);
            }

            @Override
            public void negativeClick(int id, Message message, int style) {
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removal runs on every dismiss, whatever closed the dialog; the outside-tap event
                // is uploaded only when the positive button has not already uploaded its own.
                AppRepository.getInstance(context).removeApp(info.appPackageName);
                if (touchType[0] != 1) {
                    BiEventClick biEventClick = new BiEventClick();
                    biEventClick.current_page = "启动页";
                    biEventClick.dialog_name = "无游戏数据弹窗";
                    biEventClick.button_name = "点弹窗周边";
                    biEventClick.game_packagename = info.appPackageName;
                    BiMainJarUploadHelper.getInstance().uploadClickEvent(biEventClick);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing()) {
            Bundle bundle = new Bundle();
            bundle.putString("gameLib", info.getAppPackageName());
            android.os.Message message = new android.os.Message();
            // The value 22 is used both as the message's what and as the dialog type, with the
            // package name stored under gameLib.
            message.what = 22;
            message.obj = bundle;

            dialog.setExtraMessage(message);
            dialog.setType(22);
            String confirmMsg = ConvertSource.getString(context, "dialog_sure");
            String title = ConvertSource.getString(context, "please_download_import_game");
            String msg = context.getString(R.string.not_install_app_notice);
            dialog.show();
            dialog.setTitle(title);
            dialog.setContentText(msg);
            dialog.switchButtonText(true, confirmMsg, "");
            // A dialog-show event is uploaded each time this dialog is shown.
            BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
            biEventDialogShow.current_page = "启动页";
            biEventDialogShow.dialog_type = "弹窗";
            biEventDialogShow.dialog_name = "无游戏数据弹窗";
            biEventDialogShow.game_packagename = info.appPackageName;
            BiMainJarUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
        }
    }

    private boolean installFromLocalApp(Context context, GaltenorAppInfo info) {
        return false;
    }

    /**
     * Result codes passed to onChoose for the 64-bit guide dialog.
     */
    public interface OnCpu64DialogClick {
        int NO_CHOOSE = 0;
        int CHOOSE_CANCEL = 1;
        int CHOOSE_START = 2;

        void onChoose(int choose);
    }

}
