/*
 * Maps integer install result codes to what the user sees. handle routes each failure code to a
 * ResultHandler method, and most of those show a localized toast; the static
 * getInstallResultMessage turns a code into a "code:message" string instead. For codes tied to the
 * assistant app, the handler can launch the assistant's progress activity, wait one second on the
 * main thread, then on the io pool re-check whether the assistant is available and send the apk to
 * SmtServService for import. For invalid apks whose package PluginUtil.isGooglePackages accepts,
 * it updates the stored app record's gameType when the assistant is installed and available.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;
import com.galtenor.kxqp.gs_acc.util.ApkUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.cyreno.rapid.R;
import com.zero.support.core.AppContextHolder;

import java.io.File;

public class InstallResult {
    /**
     * Result codes: 1 is success, 0 an internal failure, and each negative value a specific
     * failure that handle and getInstallResultMessage switch on.
     */
    public static final int SUCCESS = 1;
    public static final int INTERNAL_FAIL = 0;
    public static final int UNKONWN_ERROR = -1;
    public static final int VM_INSTALL_FAILED_INVALID_VM = -2;
    public static final int APK_NOT_EXIST = -3;
    public static final int ASSISTANT_APP_NOT_AVALIABLE = -4;
    public static final int CAN_NOT_COPY_APK_TO_ASSISTANT_64BIT_APP = -5;
    public static final int INSTALL_TO_LOW_VERSION_GMS_FAIL = -6;
    public static final int INSTALL_TO_VM_FAIL = -7;
    public static final int PARSE_APK_ERROR = -8;
    public static final int ASSISTANT_APP_PROVIDER_CALL_FAIL = -9;
    public static final int CAN_NOT_COPY_APK_MAIN_TO_ASSISTANT = -10;
    public static final int CAN_NOT_COPY_APK_TO_INTERNAL_DATA_DIR = -11;
    private static final String TAG = "InstallResult";
    private Context mContext;
    private ResultHandler mResultHandler;

    /**
     * The same context goes to the ResultHandler, which uses it for strings, toasts, activity
     * launches and service starts, so it must stay usable for as long as this object handles
     * results.
     */
    public InstallResult(Context context) {
        mContext = context;
        mResultHandler = new ResultHandler(context);
    }

    /**
     * Dispatches on the code only; SUCCESS, INTERNAL_FAIL, UNKONWN_ERROR and any unlisted value
     * fall through the switch and do nothing. Returns this so calls can be chained.
     */
    public InstallResult handle(String packageName, String apkPath,
                                int result) {
        Log.d(TAG, String.format("InstallResult/handle:" +
                        "thread(%s) packageName(%s) apkPath(%s) result(%s)",
                Thread.currentThread().getName(), packageName, apkPath, result));
        if (mResultHandler != null) {
            switch (result) {
                case INSTALL_TO_LOW_VERSION_GMS_FAIL:
                    mResultHandler.onInstallToLowVersionGmsFail();
                    break;
                case INSTALL_TO_VM_FAIL:
                    mResultHandler.onInstallToVMFail();
                    break;
                case CAN_NOT_COPY_APK_MAIN_TO_ASSISTANT:
                    mResultHandler.onCopyApkAssistantToMainnAppFail(packageName, apkPath);
                    break;
                case VM_INSTALL_FAILED_INVALID_VM:
                    mResultHandler.onInvalidApk(packageName, apkPath);
                    break;
                case APK_NOT_EXIST:
                    mResultHandler.onApkNotExist();
                    break;
                case PARSE_APK_ERROR:
                    mResultHandler.onParseApkError();
                    break;
                case ASSISTANT_APP_PROVIDER_CALL_FAIL:
                    mResultHandler.onAssistantAppProviderCallFail(packageName, apkPath);
                    break;
                case ASSISTANT_APP_NOT_AVALIABLE:
                    mResultHandler.onAssistantAppNotAvaliable(packageName, apkPath);
                    break;
                case CAN_NOT_COPY_APK_TO_ASSISTANT_64BIT_APP:
                    mResultHandler.onCopyApkToAssistantAppFail(packageName, apkPath);
                    break;
                case CAN_NOT_COPY_APK_TO_INTERNAL_DATA_DIR:
                    mResultHandler.onCopyApkToInternalDataDirFail(packageName, apkPath);
                    break;
            }
        }
        return this;
    }

    /**
     * Resolves the message with the Application held by AppContextHolder; returns null when none
     * is registered, so callers must handle null both for that case and for SUCCESS.
     */
    public static String result2Message(int result) {
        Application application = AppContextHolder.getApplication();
        if (application == null) {
            return null;
        }
        return getInstallResultMessage(application, result);
    }

    /**
     * Pure lookup with no side effects. Codes with no case of their own, UNKONWN_ERROR among them,
     * get the generic unknown string.
     */
    public static String getInstallResultMessage(Context context, int result) {
        String message;
        switch (result) {
            case INTERNAL_FAIL:
                message = "internal fail";
                break;
            case SUCCESS:
                // SUCCESS gives a null message, which skips the prefix below and is returned as
                // null, so a null result means no error.
                message = null;
                break;
            case INSTALL_TO_LOW_VERSION_GMS_FAIL:
                message = context.getString(R.string.install_to_low_version_gms_fail);
                break;
            case VM_INSTALL_FAILED_INVALID_VM:
                message = context.getString(R.string.install_fail);
                break;
            case APK_NOT_EXIST:
                message = context.getString(R.string.file_not_found);
                break;
            case PARSE_APK_ERROR:
                message = context.getString(R.string.parse_apk_error);
                break;
            case ASSISTANT_APP_PROVIDER_CALL_FAIL:
                message = context.getString(R.string.assistant_app_connect_fail);
                break;
            case ASSISTANT_APP_NOT_AVALIABLE:
                message = context.getString(R.string.assistant_package_not_avaliable_please_restart_app);
                break;
            case CAN_NOT_COPY_APK_TO_ASSISTANT_64BIT_APP:
                message = context.getString(R.string.copy_apk_to_assistant_app_fail);
                break;
            case CAN_NOT_COPY_APK_TO_INTERNAL_DATA_DIR:
                message = context.getString(R.string.copy_apk_to_internal_data_dir_fail);
                break;
            case INSTALL_TO_VM_FAIL:
                message = context.getString(R.string.install_fail);
                break;
            case CAN_NOT_COPY_APK_MAIN_TO_ASSISTANT:
                message = context.getString(R.string.copy_apk_assistant_to_main_app_fail);
                break;
            default:
                message = context.getString(R.string.unknown);
        }
        // A non-empty message gets the numeric code in front: APK_NOT_EXIST gives "-3:" plus the
        // file-not-found text, and INTERNAL_FAIL gives "0:internal fail".
        if (!TextUtil.isEmpty(message)) {
            return result + ":" + message;
        }
        return message;
    }

    /**
     * Carries out the reaction to each failure. It uses only the context it was built with and
     * keeps no other state, so any thread may call it, though the reinstall path does blocking
     * checks and is scheduled onto the io pool.
     */
    public static class ResultHandler {
        private Context context;

        public ResultHandler(Context context) {
            this.context = context;
        }

        public void onParseApkError() {
            String failMessage = context.getString(R.string.parse_apk_error);
            toastMessage(failMessage);
        }

        public void onApkNotExist() {
            String failMessage = context.getString(R.string.file_not_found);
            toastMessage(failMessage);
        }

        public void onAssistantAppNotAvaliable(String packageName, String apkPath) {
            // Read before the assistant is launched. This captured value, not a later read,
            // decides whether the delayed reinstallApp does anything.
            boolean existAssistant = Utils.existAssistant(context);
            Log.d(TAG, String.format("ResultHandler/onAssistantAppNotAvaliable:thread(%s) existAssistant(%s)",
                    Thread.currentThread().getName(), existAssistant));
            launchAssistantApp();
            // The main-thread delay of 1000 ms, then the hop to the io pool, runs the availability
            // check and the reinstall off the main thread, one second after the launch request.
            ThreadPool.mainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadPool.io(new Runnable() {
                        @Override
                        public void run() {
                            reinstallApp(packageName, apkPath, existAssistant);
                        }
                    });
                }
            }, 1000);
        }

        /**
         * Does nothing when existAssistant is false. Otherwise it checks availability, asks
         * PlatSdkHelper to run its check once if the assistant is not available, and re-reads the
         * result. It imports the apk again only when the second read succeeds, and shows a long
         * toast if it fails.
         */
        private void reinstallApp(String packageName, String apkPath,
                                  boolean existAssistant) {
            if (existAssistant) {
                //检查，重新安装
                boolean isAssistantAvailable = PlatSdkHelper.isAssistantAvailable(context);
                Log.d(TAG, String.format("ResultHandler/reinstallGoogleApp:" +
                                "thread(%s) packageName(%s) isAssistantAvailable(%s)",
                        Thread.currentThread().getName(), packageName,
                        isAssistantAvailable));
                if (!isAssistantAvailable) {
                    PlatSdkHelper.checkAssistantAvailable(context, true);
                }
                boolean isAssistantAvailableAfterCheck = PlatSdkHelper.isAssistantAvailable(context);
                Log.d(TAG, String.format("ResultHandler/reinstallGoogleApp:" +
                                "thread(%s) isAssistantAvailableAfterCheck(%s)",
                        Thread.currentThread().getName(),
                        isAssistantAvailableAfterCheck));
                //重新安装
                if (isAssistantAvailableAfterCheck) {
                    reInstallApp(context, apkPath, packageName);
                } else {
                    // This path runs on an io thread, so the toast goes through MainThreadToast
                    // rather than Toast directly.
                    MainThreadToast.showToast(context, context.getString(R.string.assistant_package_not_avaliable_please_restart_app), Toast.LENGTH_LONG);
                }
            }
        }

        /**
         * Packages accepted by isGooglePackages go straight to reinstallApp on the caller's
         * thread, with no assistant launch and no delay. Other packages get a toast only when the
         * assistant exists, and nothing otherwise.
         */
        public void onCopyApkToAssistantAppFail(String packageName, String apkPath) {
            boolean isGooglePackage = PluginUtil.isGooglePackages(packageName);
            String failMessage;
            boolean existAssistant = Utils.existAssistant(context);
            Log.d(TAG, String.format("ResultHandler/onCopyApkToAssistantAppFail:" +
                            "thread(%s) packageName(%s) existAssistant(%s)",
                    Thread.currentThread().getName(), packageName, existAssistant));
            if (isGooglePackage) {
                reinstallApp(packageName, apkPath, existAssistant);
            } else if (existAssistant) {
                failMessage = context.getString(R.string.copy_apk_to_assistant_app_fail);
                toastMessage(failMessage);
            }
        }

        /**
         * Silent when the assistant does not exist; the package and path are only logged.
         */
        public void onCopyApkAssistantToMainnAppFail(String packageName, String apkPath) {
            String failMessage;
            boolean existAssistant = Utils.existAssistant(context);
            Log.d(TAG, String.format("ResultHandler/onCopyApkAssistantToMainnAppFail:thread(%s) packageName(%s) existAssistant(%s)",
                    Thread.currentThread().getName(), packageName, existAssistant));
            if (existAssistant) {
                failMessage = context.getString(R.string.copy_apk_assistant_to_main_app_fail);
                toastMessage(failMessage);
            }
        }

        /**
         * Always toasts; the package and path are not used.
         */
        public void onCopyApkToInternalDataDirFail(String packageName, String apkPath) {
            String failMessage = context.getString(R.string.copy_apk_to_internal_data_dir_fail);
            toastMessage(failMessage);
        }

        public void onInstallToLowVersionGmsFail() {
            String failMessage = context.getString(R.string.install_to_low_version_gms_fail);
            toastMessage(failMessage);
        }

        public void onInstallToVMFail() {
            String failMessage = context.getString(R.string.install_fail);
            toastMessage(failMessage);
        }

        /**
         * Puts the install-fail text and a colon in front of every message, so onParseApkError
         * shows the install-fail text, ":", then the parse error text. The literal 1 is the value
         * of Toast.LENGTH_LONG.
         */
        private void toastMessage(String message) {
            MainThreadToast.showToast(context,
                    context.getString(R.string.install_fail) + ":" + message, 1);
        }

        /**
         * Asks SmtServService to import the single apk again, passing the package name and apk
         * path. key_need_copy is set to true for this import.
         */
        private void reInstallApp(Context mContext, String path, String pkgName) {
            Log.d(TAG, String.format("ResultHandler/reInstallGooglePackage:" +
                            "thread(%s) packageName(%s) apkPath(%s)",
                    Thread.currentThread().getName(), pkgName, path));
            Intent intent = new Intent(mContext, SmtServService.class);
            intent.setAction("com.galtenor.kxqp.action.import.single.apk");
            intent.putExtra("key_package_name", pkgName);
            intent.putExtra("key_apk_path", path);
            intent.putExtra("key_need_copy", true);
            // The start goes through AssetServiceUtils.startServiceSafely rather than a direct
            // startService call.
            AssetServiceUtils.startServiceSafely(mContext, intent);
        }

        /**
         * checkApk always runs on the file first. Packages that isGooglePackages rejects always
         * get the install-fail toast. Accepted packages are only updated when the assistant is
         * both installed and available; if either check fails, nothing is shown.
         */
        public void onInvalidApk(String packageName, String apkPath) {
            String failMessage;
            Log.d(TAG, String.format("ResultHandler/onInvalidApk:thread(%s)",
                    Thread.currentThread().getName()));
            ApkUtil.checkApk(context, new File(apkPath));
            final boolean isGooglePackages = PluginUtil.isGooglePackages(packageName);
            if (isGooglePackages) {
                ApkUtil.checkApk(context, new File(apkPath));
                boolean isInstall = AssistantAppManager.getInstance(context)
                        .isAssistantAppInstalled();
                boolean isAvailable = PlatSdkHelper.isAssistantAvailable(context);
                //原apk于小助手应用安装条件都满足，改为虚拟安装
                if (isInstall && isAvailable) {
                    initAssistantAppVm();
                    // The lookup and the update run inside one database transaction so they are
                    // applied together. A package with no stored record is left alone.
                    AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
                        @Override
                        public void run() {
                            GaltenorAppInfo app = AppRepository.getInstance(context)
                                    .getApp(packageName);
                            if (app != null) {
                                // gameType is a String field here, so the value is stored as the
                                // text "1".
                                app.gameType = String.valueOf(1);
                                AppRepository.getInstance(context).updateApp(app);
                            }
                        }
                    });
                }
            } else {
                failMessage = context.getString(R.string.install_fail);
                toastMessage(failMessage);
            }
        }

        /**
         * Fetches the assistant info bundle for argument 1 from PluginManagerWrapper and logs it.
         */
        private void initAssistantAppVm() {
            Bundle androidLInfo = PluginManagerWrapper.getInstance().getAssistantInfo(1);
            Log.d(TAG, String.format("ResultHandler/initAssistantAppVm:thread(%s) assistantInfo(%s)",
                    Thread.currentThread().getName(), androidLInfo));
        }

        /**
         * Works like onAssistantAppNotAvaliable, but first shows the connect-fail toast with the
         * retrying text when the assistant exists.
         */
        public void onAssistantAppProviderCallFail(String packageName, String apkPath) {
            String failMessage;
            final boolean existAssistant = Utils.existAssistant(context);
            Log.d(TAG, String.format("ResultHandler/onAssistantAppProviderCallFail:" +
                            "thread(%s) packageName(%s) existAssistant(%s)",
                    Thread.currentThread().getName(), packageName, existAssistant));
            if (existAssistant) {
                failMessage = context.getString(R.string.assistant_app_connect_fail) + ":";
                failMessage += context.getString(R.string.under_trying);

                toastMessage(failMessage);
            }
            // The launch and the delayed reinstall are scheduled whether or not the assistant
            // exists; with existAssistant false, reinstallApp then returns without acting.
            launchAssistantApp();
            final String _packageName = packageName;
            final String _apkPath = apkPath;
            ThreadPool.mainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadPool.io(new Runnable() {
                        @Override
                        public void run() {
                            reinstallApp(_packageName, _apkPath, existAssistant);
                        }
                    });
                }
            }, 1000);
        }

        /**
         * Opens ProgressActivity inside the package returned by Utils.getAssistancePkg, using an
         * explicit component.
         */
        private void launchAssistantApp() {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(Utils.getAssistancePkg(context),
                    "com.galtenor.kxqp.ui.ProgressActivity"));
            // NEW_TASK is required by Android when startActivity is called from a context that is
            // not an Activity, which this stored context may be.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                Log.d(TAG, String.format("ResultHandler/launchAssistantApp:thread(%s)",
                        Thread.currentThread().getName()));
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "ResultHandler/launchAssistantApp:" + ex.toString());
            }
        }
    }
}
