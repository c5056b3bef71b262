/*
 * Runs one install of a single or split APK described by installBean through PlatSdk, and does the
 * bookkeeping around it: game attributes are looked up and stored before and after the install,
 * the app record in AppRepository is written, BI events are uploaded at start and end, and the
 * game may also be installed to the device. execute() drives everything: it builds the app record,
 * fetches attributes, works out report labels from the bean's position codes, installs, then
 * branches on the result code. handleGameAttrsPre must run before the install, because the old
 * values it returns are handed to handleGameAttrsAfter on success. The lifecycle hooks forward to
 * an InternalInstallAction created in the constructor.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.MemoryCacheRepository;
import com.galtenor.kxqp.gs_acc.NativeAppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.AppVersionBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.bean.InstallResult;
import com.galtenor.kxqp.gs_acc.bean.InstallResultcallBack;
import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.database.appdao.AppVersionNameDBUtil;
import com.galtenor.kxqp.gs_acc.game.handler.DownTypeHandler;
import com.galtenor.kxqp.gs_acc.game.handler.GameAttrsHandler;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.GameCopyPathImporFlagHelper;
import com.galtenor.kxqp.gs_acc.manager.InstallSplitManger;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.ApkUpdateUtils;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.cyreno.rapid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownInstallDelegate extends InstallDelegate {

    /**
     * Receives the onStart/onFailure/onSuccess/onFinish callbacks for installBean; it is assigned
     * once in the constructor and never replaced.
     */
    private InstallerClient.InstallAction mInstallAction;

    public DownInstallDelegate(Context context) {
        super(context);
        mInstallAction = new InternalInstallAction(context);
    }

    /**
     * Returns PlatSdk's install code: a positive value means success, and zero or below is a
     * failure code. That code feeds InstallResult's message, uploadBiAppInstallComplete's error
     * mapping, and the caller.
     */
    @Override
    public int execute() {
        Log.d(TAG, "DownInstallDelegate/execute() called with: thread = 【" + Thread.currentThread() + "】, installBean = 【" + installBean + "】");
        // The start time recorded next is read later by uploadBiAppInstallComplete as the event's
        // start, so it must be set before the install runs.
        reportStartInstall();
        recordStartInstallTime();
        AppRepository appRepository = AppRepository.getInstance(context);
        // Read before getAppInfo(), which creates a fresh record when none exists, so oldInfo !=
        // null tells the start upload whether this package already had a stored record.
        GaltenorAppInfo oldInfo = appRepository.getApp(installBean.getPkgName());
        GaltenorAppInfo appInfo = getAppInfo();

        String originName = getOriginName(installBean);
        BiMainJarUploadHelper.getInstance().uploadAppInstallStart(appInfo, oldInfo != null, installBean.isSplitApk(), originName);
        boolean isCopyApk = installBean.isCopyApk();
        GameAttrsRequest req = GameAttrsRequest.Factory.create(context, isCopyApk, installBean.getPkgName(),
                installBean.getBaseApkPath(context), appInfo, installBean.getSourceType());
        // The response may be null; updateBiParams guards against that with NullUtil, and the
        // handlers receive it as it is.
        GameAttrsResponse response = GameAttributesHelper.getInstance().getGameAttributes(context, req);
        checkGameFrom(req);
        persistGameType(req, response);
        // Captured before the install so handleGameAttrsAfter can compare against the values
        // stored earlier; the list is empty, never null, when the request is null.
        List<AppExtraBean> oldValues = handleGameAttrsPre(req, response);

        // Checked before installing, so it reflects whether PlatSdk already held the package; when
        // true it replaces whatever installType the position branches chose with the update label.
        boolean isAppUpdate = PlatSdk.getInstance().getPackageInfo(context, installBean.getPkgName(), 0) != null;
        // Default label comes from the split flag; only position 2 replaces it, with the second
        // element from getImportTypeAndApkType.
        String gameType = installBean.isSplitApk() ? "XAPK" : "APK";
        // 上报打点 init
        String importType = null;
        String fromPage = null;
        String fromPageArea = null;
        String installType;
        int fromPageAreaPosition = -1;
        // 记录位置
        if (installBean.getAppUploadInfo() != null) {
            // Upload info seeds the page and area fields, and position stays -1 when the bean has
            // none; position 3 below overwrites page and area anyway.
            fromPageAreaPosition = installBean.getAppUploadInfo().fromPageAreaPosition;
            fromPage = installBean.getAppUploadInfo().fromPage;
            fromPageArea = installBean.getAppUploadInfo().fromPageArea;
        }
        // 来源类型
        if (installBean.getPosition() == 3) {
            // 游戏图标导入
            importType = "游戏图标导入";
            // Position 3 ignores any page/area taken from the upload info and uses fixed
            // launch-page labels.
            fromPage = "启动页";
            fromPageArea = "启动页_启动栏_游戏推荐";
            installType = "本机导入";
        } else if (installBean.getPosition() == 1) {
            // Position 1 keeps the page/area values from the upload info and only sets the two
            // type labels.
            importType = "游戏整包导入";
            installType = "本机导入";
        } else if (installBean.getPosition() == 2) {
            // Element 0 is the import type and element 1 the APK type. Child position 22 then
            // overrides the import type, and child 21 overrides the install type, so both can
            // change independently.
            String[] importTypeAndApkType = getImportTypeAndApkType(installBean);
            importType = importTypeAndApkType[0];
            gameType = importTypeAndApkType[1];
            if (installBean.getChildrenPosition() == 22) {
                // GT游戏安装页
                importType = "GT导入";
            }
            installType = "GT导入";
            if (installBean.getChildrenPosition() == 21) {
                installType = "SD卡导入";
            }
        } else {
            // Every other position, such as 11, which isFromDownload treats as a download, leaves
            // importType null.
            installType = "直接下载";
        }
        // 安装类型
        if (isAppUpdate) {
            installType = "更新";
        }

        // First of two reports sharing the same labels: this one carries the "initiated" situation
        // with the final flag false; the call after the install passes the outcome and true.
        BiMainJarUploadHelper.getInstance().uploadGameInstall(appInfo, gameType, importType,
                fromPage, fromPageArea, fromPageAreaPosition,
                installType, "安装发起", null, false);

        // The response carries the result code, the APK path the platform used, and the install
        // duration, all read below.
        Response response1 = PlatSdk.getInstance().install(context,
                installBean.getParentPath(context),
                installBean.getBaseApkPath(context), true, 0, false);
        int result = response1.code;
        Log.d(TAG, String.format("DownInstallDelegate/execute:thread(%s) result(%s)", Thread.currentThread().getName(), result));
        // The copy-path import flag is cleared whether the install succeeded or failed.
        GameCopyPathImporFlagHelper.getInstance().removeApp(installBean.getPkgName());

        if (result > 0) {
            // Runs before updateAppInfoToDb, so setPackageDataDirConfig reads the record as it
            // stood before this install's record is stored.
            setPackageDataDirConfig(installBean.getPkgName());
            // Replaces the install path set in getAppInfo with the path PlatSdk reports;
            // removeOldApk and handleInstallLocal both use this value.
            appInfo.setPath(response1.apkPath);
            // Stored in seconds and only when no install time exists yet; for example, 12_345_678
            // ms becomes 12_345.
            appInfo.setInstallTimeIfNoneBefore(System.currentTimeMillis() / 1000);
            appInfo.setWhenInstalledOpVc(GameUtil.getApkVersion(context));
            updateBiParams(appInfo, req, response);
            updateAppInfoToDb(appInfo);
            tryCheckAndImportLoginSdk();
            // Only packages that PluginUtil's index knows have their older APK removed, with the
            // current path passed so it is kept.
            if (PluginUtil.getIndexOfPkg(installBean.getPkgName()) != -1) {
                PathUtil.removeOldApk(context, installBean.getPkgName(), appInfo.getPath());
            }
            // handleInstallLocal comes after the record is stored and before the post-install
            // attribute handling.
            handleInstallLocal(appInfo);
            handleGameAttrsAfter(req, response, oldValues);
            handleGameType(req);
        } else {
            // Failure path uses InstallHelper's shared updateBiParams with a true flag instead of
            // the private one, then tells the app's own receivers about the failed install.
            InstallHelper.updateBiParams(context, appInfo, req, response, true);
            sendImpotApkFromSdInstallFailBroadcast(installBean.getPkgName());
        }

        LogUtil2.d(TAG, "DownInstallDelegate/execute() installBean getPosition = " + installBean.getPosition()
                + ", getChildrenPosition = " + installBean.getChildrenPosition() + ", installBean = " + installBean);
        if (installBean.getPosition() == 2) {
            // Position 2 installs are flagged for GMS launch preparation on success and failure
            // alike.
            MemoryCacheRepository.getInstance(context).setPrepareGMSLaunchApp(appInfo.getAppPackageName());
        }

        String installSituation = "安装成功";
        String failureReason = null;
        if (result <= 0) {
            installSituation = "安装失败";
            // Any code of zero or below takes the failure label and a message from InstallResult;
            // positive codes leave failureReason null.
            failureReason = InstallResult.getInstallResultMessage(context, result);
        }
        LogUtil2.d(TAG, "DownInstallDelegate/execute() install result = " + result + ", installSituation = "
                + installSituation + ", failureReason = " + failureReason);
        BiMainJarUploadHelper.getInstance().uploadGameInstall(appInfo, gameType, importType,
                fromPage, fromPageArea, fromPageAreaPosition,
                installType, installSituation, failureReason, true);
        // The extra record is looked up again after the attribute handlers ran; when none exists,
        // the import and property types are not stored.
        AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(appInfo.getAppPackageName());
        if (appExtraBean != null) {
            appExtraBean.setImportType(importType);
            appExtraBean.setGamePropertyType(gameType);
            AppRepository.getInstance(context).updateAppExtraInfo(appExtraBean);
        }

        // Copied into the bean before uploadBiAppInstallComplete, which reads the duration back
        // from it.
        installBean.setInstallTimeDuration(response1.timeDuration);
        uploadBiAppInstallComplete(context, result, appInfo, installBean);
        // 增加安装游戏数
        if (!PluginUtil.isAbnormalApp(appInfo.getAppPackageName())) {
            BiMainJarUploadHelper.getInstance().saveAndIncreaseInstallGameCount(context, appInfo.getAppPackageName());
            // The overseas total counts only entries that are not hidden, not plugins, have
            // appOrGame 0, are overseas, and have isWhite 1.
            if (!PluginUtil.isHide(appInfo.getAppPackageName())
                    && !PluginUtil.isPlugin(appInfo.getAppPackageName()) && appInfo.getAppOrGame() == 0) {
                if (appInfo.isAppOversea() && appInfo.isWhite == 1) {
                    BiMainJarUploadHelper.getInstance().addTotalOverseaInstallGame(context, appInfo.getAppPackageName());
                }
            }
        }
        return result;
    }

    /**
     * Fills server-side fields from the attribute response only when the record has none yet.
     * Every pkgs entry whose package matches is applied: datafinder id, update time and serverVc
     * fill only when empty or zero, while isLy and game_tag are overwritten, so a later matching
     * entry wins for those two.
     */
    private void updateBiParams(GaltenorAppInfo originInfo, GameAttrsRequest req, GameAttrsResponse response) {
        if (originInfo.biParamsHas() || req.isNull() || !NullUtil.isNonNull(response)) {
            return;
        }
        List<GameAttrsResponse.PkgsBean> pkgs = response.getPkgs();
        for (GameAttrsResponse.PkgsBean pkgsBean : pkgs) {
            if (pkgsBean == null || !TextUtils.equals(originInfo.getAppPackageName(), pkgsBean.getPkg())) {
                continue;
            }
            if (TextUtils.isEmpty(originInfo.datafinder_game_id)) {
                originInfo.datafinder_game_id = pkgsBean.getDatafinder_game_id();
            }
            originInfo.isLy = pkgsBean.getBusinessType();
            originInfo.game_tag = pkgsBean.getGameTag();
            if (TextUtils.isEmpty(originInfo.appUpdateTime)) {
                originInfo.appUpdateTime = pkgsBean.getAppUpdateTime();
            }

            if (originInfo.serverVc == 0) {
                originInfo.serverVc = pkgsBean.getApk_update_version();
            }
        }
    }

    /**
     * Gathers the app info of each requested package into a local list, skipping entries that have
     * none; a null request returns at once.
     */
    private void checkGameFrom(GameAttrsRequest request) {
        if (request.isNull()) {
            return;
        }
        List pkgs = new ArrayList<>();
        List<GameAttrsRequest.PackageInfo> packageInfos = request.getPackageInfos();
        for (GameAttrsRequest.PackageInfo packageInfo : packageInfos) {
            if (packageInfo.getAppInfo() == null) {
                continue;
            }
            pkgs.add(packageInfo.getAppInfo());
        }
    }

    private void handleGameAttrs(GameAttrsRequest req, GameAttrsResponse response) {
        if (req.isNull()) {
            return;
        }
        GameAttrsHandler gameAttrsHandler = new GameAttrsHandler(context);
        gameAttrsHandler.handle(req, response);
    }

    /**
     * Returns an empty list rather than null when the request is null, so the after-install
     * handler always gets a list.
     */
    private List<AppExtraBean> handleGameAttrsPre(GameAttrsRequest req, GameAttrsResponse response) {
        List<AppExtraBean> values = new ArrayList<>();
        if (!req.isNull()) {
            GameAttrsHandler gameAttrsHandler = new GameAttrsHandler(context);
            values = gameAttrsHandler.handlePreStoreMemory(req, response);
        }
        return values;
    }

    /**
     * Unlike the pre-install step, this does not check req.isNull() and passes the request
     * straight to the handler.
     */
    private void handleGameAttrsAfter(GameAttrsRequest req, GameAttrsResponse response, List<AppExtraBean> oldValues) {
        GameAttrsHandler gameAttrsHandler = new GameAttrsHandler(context);
        gameAttrsHandler.handleAfterStoreMemory(req, response, oldValues);
    }


    /**
     * Game type is persisted only when the request is non-null and checkType() passes.
     */
    private void persistGameType(GameAttrsRequest req, GameAttrsResponse response) {
        if (req.isNull() || !req.checkType()) {
            return;
        }
        DownTypeHandler downTypeHandler = new DownTypeHandler(context);
        downTypeHandler.handle(req, response);
    }


    /**
     * Each call returns the helper, so the four type updates run in this fixed order: main, ext,
     * transmit VM, clear VM.
     */
    private void handleGameType(GameAttrsRequest req) {
        if (!req.checkType()) {
            return;
        }
        GameTypeHelper.getInstance()
                .handleMainType(context)
                .handleExtType(context)
                .handleTransmitVmType(context)
                .handleClearVmType(context);
    }

    /**
     * The four lifecycle hooks only forward to mInstallAction, adding the current installBean.
     */
    @Override
    protected void onStart() {
        mInstallAction.onStart(installBean);
    }

    @Override
    protected void onFailure(int reason) {
        mInstallAction.onFailure(installBean, reason);
    }

    @Override
    protected void onSuccess() {
        mInstallAction.onSuccess(installBean);
    }

    @Override
    protected void onFinish(int result) {
        mInstallAction.onFinish(installBean, result);
    }

    /**
     * Decides whether the game should also be installed to the device after the platform install.
     * isOpenNative is true if any of three checks holds; a copied APK stops here unless it is
     * native or FGO type. Otherwise a market, recommend, native or FGO match triggers
     * installLocal.
     */
    private void handleInstallLocal(final GaltenorAppInfo appInfo) {
        Log.d(TAG, String.format("DownInstallDelegate/handleInstallLocal:thread(%s)", Thread.currentThread().getName()));
        GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
        boolean isOpenNative = gameTypeHelper.isOpenNative(appInfo.getAppPackageName(), context) ||
                gameTypeHelper.isUnableGame(appInfo.getAppPackageName(), context) ||
                (GSUtil.isNativeVpnOrUnableGameStarted(context, appInfo.getAppPackageName()) &&
                        PluginUtil.gmsEnabled(context));
        boolean isFgoType = GameTypeHelper.getInstance().isOriginFgoType(appInfo.getAppPackageName());
        if (installBean.isCopyApk() && (!isOpenNative && !isFgoType)) {
            //独立apk，不需要同步到原生
            return;
        }
        boolean isOpenLocal = (GameTypeHelper.getInstance().isMarketType(installBean.getPkgName()) || appInfo.market_install_local == 1);

        boolean isOpenLocal2 = GameTypeHelper.getInstance().isRecommendType(installBean.getPkgName());
        Log.d(TAG, String.format("DownInstallDelegate/handleInstallLocal:thread(%s) nativeVpn(%s) marketTypeLocal(%s) recommendType(%s) isFgoType(%s)", Thread.currentThread().getName(),
                isOpenNative, isOpenLocal, isOpenLocal2, isFgoType));
        if (isOpenLocal || isOpenLocal2 || isOpenNative || isFgoType) {
            // The state is a bit sum: FGO adds 2 and native adds 4. For example, both give 6, and
            // a market-only match gives 0. installLocal stores it via SpUtils.
            int state = 0;
            if (isFgoType) {
                state += 2;
            }
            if (isOpenNative) {
                state += 4;
            }
            final boolean fromFgo = isFgoType;
            installLocal(installBean.getPkgName(), appInfo.appName, appInfo.getPath(), appInfo.getVersionCode(), appInfo, fromFgo, state);
        }
    }

    /**
     * Any exception is caught and logged so a login-SDK problem does not change the install result
     * already obtained.
     */
    private void tryCheckAndImportLoginSdk() {
        try {
            GameDetail gameDetail = new GameDetail();
            gameDetail.setGameLib(installBean.getPkgName());
            gameDetail.setSavePath(installBean.getFilePath());
            GameUtil.getIntance().checkAndImportLoginSdk(context, gameDetail, 0);
        } catch (Exception e) {
            Log.e(TAG, "tryCheckAndImportLoginSdk/ex: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Position 2 reports import start with status 2, and positions 4 and 5 with status 1; every
     * other position reports nothing.
     */
    private void reportStartInstall() {
        int installStatus = -1;
        switch (installBean.getPosition()) {
            case 2:
                installStatus = 2;
                StatisticsHelper.getInstance().reportImportStarted(context, installBean.getPkgName(), installStatus);
                break;
            case 4:
            case 5:
                installStatus = 1;
                StatisticsHelper.getInstance().reportImportStarted(context, installBean.getPkgName(), installStatus);
                break;
        }
    }

    /**
     * Reuses the stored record or creates one with flag 1 and an icon path. In both cases it sets
     * download status 1, game type "1" and the bean's install path, and replaces downloadSource
     * only when the bean has one.
     */
    private GaltenorAppInfo getAppInfo() {
        AppRepository appRepository = AppRepository.getInstance(context);
        GaltenorAppInfo info = appRepository.getApp(installBean.getPkgName());
        if (info == null) {
            info = new GaltenorAppInfo(installBean.getPkgName(), 1);
            info.setIconPath(ApkRepairHelper.getIconPath(context, installBean.getPkgName()));
        }
        info.setDownloadStatus(1);
        info.setGameType(String.valueOf(1));
        info.setPath(installBean.getInstallPath(context));
        if (!TextUtils.isEmpty(installBean.getDownloadSource())) {
            info.downloadSource = installBean.getDownloadSource();
        }
        // The version bean is saved to the version-name table, then its name and code are copied;
        // the app name is copied only when non-empty, keeping the earlier name otherwise.
        AppVersionBean appVersionBean = info.getAppVersion(context);
        if (appVersionBean != null) {
            AppVersionNameDBUtil.getInstance().insertItem(context, appVersionBean);
        }
        if (appVersionBean != null) {
            info.versionName = appVersionBean.versionName;
            info.setVersionCode(appVersionBean.versionCode);
            if (!TextUtils.isEmpty(appVersionBean.appName)) {
                info.setAppName(appVersionBean.appName);
            }
        }
        return info;
    }

    /**
     * Reads the existing record before the transaction. If one exists, only selected fields are
     * copied onto it, so other stored fields survive; it also resets the startup-recommend and GP
     * flags. With no earlier record, the new record is stored as given.
     */
    private void updateAppInfoToDb(final GaltenorAppInfo finalAppInfo) {
        Log.d(TAG, String.format("DownInstallDelegate/updateAppInfoToDb:thread(%s) appInfo(%s)", Thread.currentThread().getName(), finalAppInfo));
        AppRepository appRepository = AppRepository.getInstance(context);
        final GaltenorAppInfo lastInfo = appRepository.getApp(finalAppInfo.getAppPackageName());
        InstallHelper.updateAppIconIfNeed(context, finalAppInfo);
        appRepository.getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                LogUtil2.i(TAG, "install success lastInfo:" + lastInfo);
                if(lastInfo != null) {
                    lastInfo.gameType = finalAppInfo.gameType;
                    lastInfo.versionName = finalAppInfo.getVersionName();
                    lastInfo.setVersionCode(finalAppInfo.getVersionCode());
                    lastInfo.path = finalAppInfo.path;
                    lastInfo.appName = finalAppInfo.appName;
                    lastInfo.downloadSource = finalAppInfo.downloadSource;
                    lastInfo.isStartUpRecommend = false;
                    lastInfo.last_install_from_gp = 0;
                    //后续再重新确认
                    lastInfo.haveGpConfirmed = false;
                    lastInfo.setWhenInstalledOpVc(finalAppInfo.getWhenInstalledOpVc());
                    AppRepository.getInstance(context).addApp(lastInfo);
                    LogUtil2.d(TAG, String.format("install run:thread(%s) appInfo(%s)", Thread.currentThread().getName(), lastInfo));
                }else {
                    AppRepository.getInstance(context).addApp(finalAppInfo);
                    LogUtil2.d(TAG, String.format("install run:thread(%s) appInfo(%s)", Thread.currentThread().getName(), finalAppInfo));
                }
            }
        });
    }

    /**
     * Installs the package to the device through ApkUpdateUtils. The state is stored first, and
     * when that succeeds and the native package cache is empty, the cache is filled from
     * PackageManagerHelper. A device package blocks the install unless one of the version rules
     * below passes.
     */
    public void installLocal(final String pkg, String appName, final String path, int versionCodeNative, GaltenorAppInfo appInfo, final boolean isFgoType, int state) {
        Log.d(TAG, String.format("DownInstallDelegate/installLocal:thread(%s) pkg(%s) appInfo（%s）", Thread.currentThread().getName(), pkg, appInfo));
        boolean result = SpUtils.putCacheAppStatus(context, state);
        if (result && NativeAppRepository.getInstance(context).cacheIsEmpty()) {
            Map<String, PackageInfo> packageInfoCache = PackageManagerHelper.getInstance(context).getPackageInfoCache();
            NativeAppRepository.getInstance(context).saveNativePackageInfolist(packageInfoCache);
        }
        int versionCode = 0;
        try {
            PackageInfo packageInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkg, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                LogUtil2.d(TAG, "installLocal versionCode:" + versionCode + " versionCodeNative:" + versionCodeNative);
                // Continues when versionCodeNative is higher than the device copy, when
                // market_install_local is 1, or when the codes are equal for an FGO game. For
                // example, 12 vs 10 continues, and 10 vs 10 for a non-FGO game returns.
                if (versionCodeNative > versionCode || appInfo.market_install_local == 1
                        || (versionCodeNative == versionCode && isFgoType)) {

                } else {
                    return;
                }
            } else {
                // With no device package, or if the lookup throws, the version gate is skipped and
                // the install is still attempted.
                LogUtil2.d(TAG, "installLocal enter packageInfo == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.d(TAG, "installLocal fail");
        }
        boolean isSplitApkPath = PathUtil.isSplitApkPath(context, appInfo.path);
        // A split-APK path goes ahead only when InstallSplitManger reports split support; a plain
        // path always goes ahead.
        if (!isSplitApkPath || InstallSplitManger.splitAPKSupport()) {
            // FGO games coming from a download are not installed natively
            if (isFgoType && isFromDownload(installBean)) {
                return;
            }
            ApkUpdateUtils.startInstall(context, path, pkg, appName, new InstallResultcallBack() {
                @Override
                public void onResult(boolean success) {
                    // Only a successful FGO install refreshes the wait-for-import entry for this
                    // package and path.
                    if (success && isFgoType) {
                        GameTypeHelper.getInstance().refreshWaitForImportPkg(context, pkg, path, false);
                    }
                }
            });
        }
    }

    private void sendImpotApkFromSdInstallFailBroadcast(String libName) {
        LogUtil2.d(TAG, String.format("DownInstallDelegate/sendImpotApkFromSdInstallFailBroadcast:thread(%s) libName(%s)", Thread.currentThread().getName(), libName));
        // The action is the app's own package name plus a fixed suffix, and setPackage limits
        // delivery to this app; the package goes in the "pkg" extra.
        Intent intent = new Intent(context.getPackageName() + "action.install.apk.from.sd.fail");
        intent.putExtra("pkg", libName);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void setPackageDataDirConfig(String pkg) {
        // Skips empty names and plugins; package data is switched when there is no record or the
        // record is not marked downloadForUpdate.
        if (TextUtil.isEmpty(pkg) || PluginUtil.isPlugin(pkg)) {
            return;
        }
        GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkg);
        LogUtil2.d(TAG, "DownInstallDelegate/setPackageDataDirConfig() appInfo:" + appInfo);
        if (appInfo == null || !appInfo.downloadForUpdate) {
            GSUtil.switchPackageData(pkg, context);
        }
    }

    private void recordStartInstallTime() {
        installBean.setStartTime(System.currentTimeMillis());
    }

    /**
     * Maps known negative result codes to string resources, and any other code leaves errorMsg
     * null; -2 and -7 share one message. The position branches below are checked in order, and
     * each one that matches returns, so only one kind of event is uploaded.
     */
    private void uploadBiAppInstallComplete(Context context, int result, GaltenorAppInfo appInfo, InstallBean installBean) {
        if (PluginUtil.isPlugin(appInfo.getAppPackageName())) {
            return;
        }
        String errorMsg = null;
        if (result == -3) { //文件未找到
            errorMsg = context.getString(R.string.file_not_found);
        } else if (result == -8) {
            errorMsg = context.getString(R.string.parse_apk_error);
        } else if (result == -7) {
            errorMsg = context.getString(R.string.install_fail);
        } else if (result == -5) {
            errorMsg = context.getString(R.string.copy_apk_to_assistant_app_fail);
        } else if (result == -4) {
            errorMsg = context.getString(R.string.assistant_package_not_avaliable_please_restart_app);
        } else if (result == -2) {
            errorMsg = context.getString(R.string.install_fail);
        } else if (result == -9) {
            errorMsg = context.getString(R.string.assistant_app_connect_fail);
        } else if (result == -10) {
            errorMsg = context.getString(R.string.copy_apk_assistant_to_main_app_fail);
        }

        // Position 9 with this one package name only uploads a link-page download event, with
        // success meaning result > 0.
        if (installBean.getPosition() == 9 && TextUtils.equals(appInfo.getAppPackageName(), "com.hotplaygames.gt")) {
            BiMainJarUploadHelper.getInstance().uploadThirdLinkWebPageDownloadEvent(appInfo.getAppPackageName(), result > 0, installBean.getStartTime(), "安装");
            return;
        }

        // Positions 4, 5 and 10 upload a folder-import event; only position 10 is labelled
        // multi-APK with an import type.
        if (installBean.getPosition() == 10 || installBean.getPosition() == 4 ||
                installBean.getPosition() == 5) {
            String gameType = "单APK";
            String importType = null;
            if (installBean.getPosition() == 10) {
                gameType = "多APK";
                importType = "游戏整包导入";
            }
            BiMainJarUploadHelper.getInstance().uploadAppImportEvent(
                    appInfo, "文件夹导入页面"
                    , installBean.getExtraInfo(), result, gameType, importType);
            return;
        }
        // For copied APKs, import child positions 21 and 22 upload an import event with their own
        // source and return. Any other copy falls through to a source label chosen by position: 1,
        // 12 and 13 get fixed labels and the rest a catch-all.
        if (installBean.isCopyApk()) {
            String gameType = "单APK";
            String importSource = "";
            String importType = null;
            if (installBean.getPosition() == 2 || installBean.getPosition() == 10) {
                String[] importTypeAndApkType = getImportTypeAndApkType(installBean);
                importType = importTypeAndApkType[0];
                gameType = importTypeAndApkType[1];

                if (installBean.getChildrenPosition() == 21) { //导入页
                    importSource = "导入页_安装包";
                } else if (installBean.getChildrenPosition() == 22) {
                    importSource = "GT游戏安装页";
                    importType = "GT导入";
                }
                if (!PluginUtil.isAbnormalApp(appInfo.getAppPackageName())) {
                    String originName = getOriginName(installBean);
                    BiMainJarUploadHelper.getInstance(). uploadAppInstallEventCompleteAndError(appInfo,
                            (result > 0 ? true : false), errorMsg, installBean.getStartTime(), installBean.getInstallTimeDuration(),
                            installBean.isSplitApk(), originName);
                }
                if (installBean.getChildrenPosition() == 22 || installBean.getChildrenPosition() == 21) {
                    BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, importSource, installBean.getExtraInfo(), result, gameType, importType);
                    return;
                }
            }
            if (installBean.getPosition() == 1) {
                BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "导入页_本机应用", installBean.getExtraInfo(), result, gameType, "游戏整包导入");
            } else if (installBean.getPosition() == 12) {
                BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "排行榜", installBean.getExtraInfo(), result, gameType, importType);
            } else if (installBean.getPosition() == 13) {
                BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "搜索页", installBean.getExtraInfo(), result, gameType, importType);
            } else {
                BiMainJarUploadHelper.getInstance().uploadAppImportEvent(appInfo, "其它", installBean.getExtraInfo(), result, gameType, importType);
            }
        } else {
            // Non-copied installs upload only the complete/error event, skipped for abnormal apps.
            if (!PluginUtil.isAbnormalApp(appInfo.getAppPackageName())) {
                String originName = getOriginName(installBean);
                BiMainJarUploadHelper.getInstance().uploadAppInstallEventCompleteAndError(appInfo,
                        (result > 0 ? true : false), errorMsg, installBean.getStartTime(), installBean.getInstallTimeDuration(),
                        installBean.isSplitApk(), originName);
            }
        }
    }

    /**
     * Position 11 marks an install that came from a download; a null bean counts as not from a
     * download.
     */
    private boolean isFromDownload(InstallBean installBean) {
        return installBean != null && installBean.getPosition() == 11;
    }
}
