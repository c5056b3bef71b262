/*
 * Reacts to install outcomes. On success it reports statistics, runs post-install setup for the
 * package and sends a local broadcast with download state 5. On finish it maps the result code to
 * a message, uploads a toast event when a message exists, and sends a package-added broadcast. It
 * then sends an install-finish broadcast. onStart does nothing and onFailure only logs. The
 * context given to the constructor serves every broadcast, string lookup and repository query.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.ResponseData;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.MainHelper;
import com.galtenor.kxqp.gs_acc.manager.AccDataManager;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;
import com.cyreno.rapid.R;

public class InternalInstallAction implements InstallerClient.InstallAction {
    private static final String TAG = "InstallActionHandler";
    private Context mContext;

    public InternalInstallAction(Context context) {
        mContext = context;
    }

    /**
     * Reports first, then runs the setup calls, then notifies listeners. The local bundle always
     * carries index -1, state 5, errorCount 0 and the package name.
     */
    @Override
    public void onSuccess(InstallBean installBean) {
        LogUtil2.i(TAG, "CommonInstallAction/onSuccess() called with: thread = 【" + (Thread.currentThread()) + "】, installBean = 【" + (installBean) + "】");
        String pkgName = installBean.getPkgName();
        reportInstallSuccess(installBean, pkgName);

        GSUtil.initAfterGameInstalled(mContext, pkgName);
        AccDataManager.INSTANCE.dealABTestDrAddApp(pkgName);
        ResponseData.getClickDownloadPkg(mContext).contains(pkgName);
        GameTypeHelper.getInstance().onCheckAppCompleted(mContext, "apk", 0, pkgName);

        //本地广播通知下载状态变更
        Intent intent = new Intent();
        // The action is prefixed with this app's package name; LocalBroadcastManager delivers it
        // only within this process.
        intent.setAction(mContext.getPackageName() + ".download.notify.state");
        Bundle bundle = new Bundle();
        bundle.putInt("index", -1);
        bundle.putInt("state", 5);
        bundle.putInt("errorCount", 0);
        bundle.putString("pkg", pkgName);
        intent.putExtra("bundle", bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Chooses reports by position. Positions 1, 4, 5, 12 and 13 log user action 96000 plus import
     * completion 1. Position 3 logs 92000 plus completion 1. Position 2 sends completion 2; 6 and
     * 7 send completion 1; 9 sends completion 9. Any other position is only logged. For example,
     * position 12 sends two reports.
     */
    private void reportInstallSuccess(InstallBean installBean, String pkgName) {
        switch (installBean.getPosition()) {
            case 1:
            case 4:
            case 5:
            case 12:
            case 13: {
                StatisticsHelper.getInstance().reportUserAction(mContext, 96000, "导入列表导入成功",
                        StatisticsHelper.getPkgNameReportInfo(pkgName));
                StatisticsHelper.getInstance().reportImportCompleted(mContext, pkgName, 1);
                break;
            }
            case 3: {
                StatisticsHelper.getInstance().reportUserAction(mContext, 92000, "点击启动页游戏图标导入成功数",
                        StatisticsHelper.getPkgNameReportInfo(pkgName));
                StatisticsHelper.getInstance().reportImportCompleted(mContext, pkgName, 1);
                break;
            }
            case 2: {
                StatisticsHelper.getInstance().reportImportCompleted(mContext, pkgName, 2);
                break;
            }
            case 6:
            case 7: {
                StatisticsHelper.getInstance().reportImportCompleted(mContext, pkgName, 1);
                break;
            }
            case 9: {
                StatisticsHelper.getInstance().reportImportCompleted(mContext, pkgName, 9);
                break;
            }
            default: {
                Log.i(TAG, "Unearned position:" + installBean.getPosition());
            }
        }

        // The app record is read once and may be null; a null record skips the installed report in
        // both branches below.
        GaltenorAppInfo app = AppRepository.getInstance(mContext).getApp(pkgName);
        if (GameAttributesHelper.getInstance().isAccelerate(mContext, pkgName)) {
            StatisticsHelper.getInstance().reportAllowSpeedAppInstalled(mContext, pkgName);
        }

        // Type 5 reports the install only when the bean was not auto-imported and
        // market_install_local isn't 1. Other types need only the market_install_local check.
        if (installBean.getInstallType() == 5) {
            if (!installBean.isAutoImport() && app != null && app.market_install_local != 1) {
                StatisticsHelper.getInstance().reportAppInstalled(mContext, pkgName, false);
            }
        } else {
            if (app != null && app.market_install_local != 1) {
                StatisticsHelper.getInstance().reportAppInstalled(mContext, pkgName, false);
            }
        }
    }

    @Override
    public void onFailure(InstallBean installBean, int result) {
        LogUtil2.i(TAG, "InternalInstallAction/onFailure() called with: " +
                "thread = 【" + (Thread.currentThread()) + "】, " +
                "installBean = 【" + (installBean) + "】, " +
                "result = 【" + (result) + "】");
    }

    /**
     * A bean not flagged invalid gets the result broadcast, the reinstall cleanup and the ABI
     * check. The finish broadcast is sent for every bean, valid or not.
     */
    @Override
    public void onFinish(InstallBean installBean, int result) {
        if (!installBean.isInValid()) {
            sendInstallResult(installBean.getPkgName(), result);
            MainHelper.removeB64_ReInstall_APP(installBean.getPkgName());
            GSUtil.checkAbiCompatible(mContext, installBean.getPkgName());
        }
        sendInstallFinishBroadcast(installBean.getPkgName());
    }

    /**
     * 广播安装结果，失败时上报bi
     */
    private void sendInstallResult(String pkg, int result) {
        // message stays null for positive results and for negative codes not listed below.
        // resultCode becomes 1 only when result is above 0.
        String message = null;
        int resultCode = 0;

        if (result == -3) {
            message = mContext.getString(R.string.file_not_found);
        } else if (result == -8) {
            message = mContext.getString(R.string.parse_apk_error);
        } else if (result == -7) {
            message = mContext.getString(R.string.install_fail);
        } else if (result == -5) {
            message = mContext.getString(R.string.copy_apk_to_assistant_app_fail);
        } else if (result == -4) {
            message = mContext.getString(R.string.assistant_package_not_avaliable_please_restart_app);
        } else if (result == -2) {
            message = mContext.getString(R.string.install_fail);
        } else if (result == -9) {
            message = mContext.getString(R.string.assistant_app_connect_fail);
        } else if (result > 0) {
            resultCode = 1;
        } else if (result == -10) {
            message = mContext.getString(R.string.copy_apk_assistant_to_main_app_fail);
        }


        // Only mapped negative codes give a message, with the code appended. For example, -3 gives
        // the file-not-found text followed by "(-3)", and that text is uploaded as a toast event.
        if (!TextUtil.isEmpty(message)) {
            message = message + "(" + result + ")";
            BiEventDialogShow eventDialogShowBean = new BiEventDialogShow();
            eventDialogShowBean.toast_name = message;
            eventDialogShowBean.dialog_type = "toast";
            eventDialogShowBean.game_packagename = pkg;

            GaltenorAppInfo app = AppRepository.getInstance(mContext).getApp(pkg);
            // Game details are added to the event only when the app record has a non-empty
            // datafinder_game_id.
            if (app != null && !TextUtil.isEmpty(app.datafinder_game_id)) {
                GSUtil.addBiItemGameInfo(eventDialogShowBean, app.appPackageName);
            }

            BiMainJarUploadHelper.getInstance().uploadDialogShowEvent(eventDialogShowBean);
        }

        // Sent for every result, including success. When nothing was mapped the message extra is
        // null. Unlike the finish broadcast, it names no target package.
        Intent intent = new Intent("gspace.intent.action.PACKAGE_ADDED");
        intent.putExtra("key_package_name", pkg);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("message", message);
        GaltenorAppInfo app = AppRepository.getInstance(mContext).getApp(pkg);
        if (app != null) {
            intent.putExtra("game_name", app.appName);
        }
        AppExtraBean extraBean = AppRepository.getInstance(mContext).getAppExtra(pkg);
        // piracy_controller is added only when the extra record exists and its value is non-empty.
        if (extraBean != null && !TextUtil.isEmpty(extraBean.getPiracyController())) {
            intent.putExtra("piracy_controller", extraBean.getPiracyController());
        }

        mContext.sendBroadcast(intent);
    }

    private void sendInstallFinishBroadcast(String pkg) {
        Intent intent = new Intent("action.install.finish");
        intent.putExtra("key_package_name", pkg);
        // setPackage limits delivery of the finish broadcast to this app's own package.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * No work is done before an install starts.
     */
    @Override
    public void onStart(InstallBean installBean) {

    }
}
