/*
 * Performs an import-style install through PlatSdk, using a Request built from installBean.
 * Lifecycle callbacks from the base class are forwarded to an InternalInstallAction created in the
 * constructor. execute first marks guide imports and reports the start of the import. After a
 * positive result it configures package data isolation, persists the app info and imports the
 * login SDK. It also refreshes the pending-import list for the package and sets the first install
 * time.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.install.core.Request;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

/**
 * 导入等安装操作
 *
 * 安装过程派发的监听器 {@link InternalInstallAction}
 */
public class ImportInstallDelegate extends InstallDelegate {

    private InstallerClient.InstallAction mInstallAction;

    public ImportInstallDelegate(Context context) {
        super(context);
        mInstallAction = new InternalInstallAction(context);
    }

    @Override
    public int execute() {
        Log.d(TAG, "ImportInstallDelegate/execute() called with: thread = 【" + Thread.currentThread() + "】, installBean = 【" + installBean + "】");
        GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(installBean.getPkgName());
        Log.d(TAG, "importInstallDelegate/execute,appinfo = "+appInfo);
        // Guide-sourced imports set the cached app status to 1 before the install begins.
        if (appInfo != null && !TextUtil.isEmpty(appInfo.downloadSource) && appInfo.downloadSource.equals("guideImport")) {
            SpUtils.putCacheAppStatus(context, 1);
        }
        reportStartInstall();
        refreshInstallState(installBean.getPkgName(), 5);
        // Installs for user 0 with position -1. The bean's position goes into installForm, the
        // same value reportStartInstall and persistAppInfoToDb use.
        Request request = new Request.Builder()
                .context(context)
                .packageName(installBean.getPkgName())
                .apkPath(installBean.getFilePath())
                .uid(0)
                .standby(false)
                .installWChat(false)
                .installForm(installBean.getPosition())
                .position(-1)
                .build();

        // 执行安装
        int result = PlatSdk.getInstance().install(request).code;
        Log.d(TAG, "ImportInstallDelegate/execute() result: " + result);

        // 记录游戏类型
        GameTypeHelper instance = GameTypeHelper.getInstance();
        // As with other delegates, only a code greater than zero is treated as success. Failure
        // does nothing here beyond returning the code.
        if (result > 0) {
            // Data isolation is configured before persisting and before the login SDK import.
            setPackageDataDirConfig(installBean.getPkgName());

            refreshInstallState(installBean.getPkgName(), 8);
            persistAppInfoToDb();
            GameUtil.getIntance().checkAndImportLoginSdk(context, installBean.getPkgName());
            instance.refreshWaitForImportPkg(context, installBean.getPkgName(), null, true);

            // 导入成功后设置首次安装时间
            GaltenorAppInfo galtenorAppInfo = AppRepository.getInstance(context).getApp(installBean.getPkgName());
            if (galtenorAppInfo != null) {
                // Stored in seconds and only if no install time was set earlier, so a re-import
                // keeps the original time.
                galtenorAppInfo.setInstallTimeIfNoneBefore(System.currentTimeMillis() / 1000);
                AppRepository.getInstance(context).updateApp(galtenorAppInfo);
            }
        }

        return result;
    }

    private void persistAppInfoToDb() {
        ApkRepairHelper.getInstance().persistAppInfo(installBean.getPkgName(), 0, 8, 1, installBean.getPosition());
    }

    @Override
    protected void onStart() {
        mInstallAction.onStart(installBean);
    }

    @Override
    protected void onFailure(int errorCode) {
        mInstallAction.onFailure(installBean, errorCode);
    }

    @Override
    protected void onSuccess() {
        mInstallAction.onSuccess(installBean);
    }

    @Override
    protected void onFinish(int complete) {
        mInstallAction.onFinish(installBean, complete);
    }

    /**
     * 上报导入开始
     */
    private void reportStartInstall() {
        // Position 6 skips the import-start statistic entirely.
        if (installBean.getPosition() == 6) {
            return;
        }
        StatisticsHelper.getInstance().reportImportStarted(context, installBean.getPkgName(), installBean.getPosition());
    }

    /**
     * 刷新安装状态
     *
     * @param pkg   包名
     * @param state 状态值
     */
    private void refreshInstallState(final String pkg, final int state) {
        if (installBean.getPosition() == 8) {
        }
    }

    /**
     * 数据隔离整改
     *
     * @param pkg
     */
    private void setPackageDataDirConfig(String pkg) {
        // Skips empty names and plugins. Apps already flagged downloadForUpdate keep their current
        // data layout; all others go through switchPackageData.
        if (TextUtil.isEmpty(pkg) || PluginUtil.isPlugin(pkg)) {
            return;
        }
        GaltenorAppInfo application = AppRepository.getInstance(context).getApp(pkg);
        LogUtil2.d(TAG, "ImportInstallDelegate/setPackageDataDirConfig() appInfo:" + application);
        if (null != application && application.downloadForUpdate) {
            // 导入更新，使用现有的规则
        } else {
            GSUtil.switchPackageData(pkg, context);
        }
    }
}
