/*
 * Installs a package imported from Google Play and does the bookkeeping around that install.
 * execute reads the package name and APK paths from installBean, then checks AppRepository to see
 * whether this is an update. It reports the package to a service, fetches game attributes and runs
 * the pre-install attribute handlers. It then records a pending install task and calls
 * PlatSdk.install. A positive result code leads to the post-install handlers, data isolation,
 * statistics and the install time. Any other code leads to a failure report and file cleanup. The
 * attribute request, response and pre-install extras carry over from the first stage to the
 * post-install stage.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.bean.InstallResult;
import com.galtenor.kxqp.gs_acc.bean.RepairBean;
import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.bean.SearchedGame;
import com.galtenor.kxqp.gs_acc.database.FreeInstallGameInfo;
import com.galtenor.kxqp.gs_acc.game.handler.DownTypeHandler;
import com.galtenor.kxqp.gs_acc.game.handler.GameAttrsHandler;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.SplitApkHelper;
import com.galtenor.kxqp.gs_acc.manager.GSInstallManager;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.ConvertUtils;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.NullUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.util.AssetServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description GooglePlay导入的安装处理
 */

public class GooglePlayInstallDelegate extends InstallDelegate {

    public GooglePlayInstallDelegate(Context context) {
        super(context);
    }

    @Override
    protected int execute() {
        final String pkg = installBean.getPkgName();
        String baseApk = installBean.getFilePath();
        // Parent directory of the APK; for split installs it holds the split files, and it is
        // deleted alongside baseApk on failure.
        String apkFilePath = installBean.getParentPath();
        boolean splitApk = installBean.isSplitApk();

        GaltenorAppInfo repoInfo = AppRepository.getInstance(context).getApp(pkg);
        // True when the repository already holds pkg. It picks the "更新" source label over "直接下载",
        // passes first=false to reportGameInfo, and selects the update branch of
        // cleanOldApkAndFile.
        boolean updateForGp = repoInfo != null;

        // 上报GP安装app
        if (SplitApkHelper.SPLIT_SWITCH) {
            // With the split switch on, the parent directory is reported instead of the base APK,
            // so the service sees every split file.
            reportGameInfo(apkFilePath, pkg, context, repoInfo == null);
        } else {
            reportGameInfo(baseApk, pkg, context, repoInfo == null);
        }

        // 获取游戏属性，包括游戏类型、Vm模式
        GameAttrsRequest request = GameAttrsRequest.Factory.create(context, pkg, baseApk, repoInfo);

        // Attributes are fetched before installing because persistGameType and handleGameAttrsPre
        // need them now, and handleGameAttrsAfter reuses the same request and response later.
        GameAttrsResponse response = GameAttributesHelper.getInstance().getGameAttributes(context, request);
        checkGameFrom(request);
        persistGameType(request, response);

        // 处理在安装之前需要处理的事情
        List<AppExtraBean> appExtraBeans = handleGameAttrsPre(request, response);

        // 记录待安装任务
        GSInstallManager.addForInstall(context, new RepairBean(pkg, baseApk, false, updateForGp).toString());

        LogUtil2.d(TAG, "installOrUpdate update = " + updateForGp + ", apkPath: " + apkFilePath + " baseApk: " + baseApk);

        // index stays -1 unless the base64 switch is off and PluginUtil knows pkg, in which case
        // it becomes 0. It is passed as the last argument of PlatSdk.install.
        int index = -1;
        if (!PluginUtil.switch2B64(context) && PluginUtil.getIndexOfPkg(pkg) != -1) {
            index = 0;
        }
        GSUtil.beforeGameInstalled(context, pkg);
        // Start time taken before install; uploadBiAppInstallComplete reports it together with the
        // duration measured by the install call itself.
        long startTime = System.currentTimeMillis();
        SearchedGame game = GSUtil.getSearchedGame(context, pkg, baseApk, ApkRepairHelper.getInstance());
        GameDetail gameDetail = ConvertUtils.SearchedGameToGameDetail(game);
        LogUtil2.d(TAG, "gameName" + gameDetail.gameName + "game: " + game.toString() + "pkg: " + pkg + "path: " + baseApk);

        gameDetail.isSplitApk = splitApk;
        GaltenorAppInfo appInfo = ConvertUtils.gameDetailToGaltenorAppInfo(context, gameDetail);
        // The record built from the scanned APK is marked as a GP import: togp cleared and
        // last_install_from_gp set to 1.
        appInfo.setTogp(0);
        appInfo.last_install_from_gp = 1;
        String source = updateForGp ? "更新" : "直接下载";
        // Bi 导入 gp 操作打点
        BiMainJarUploadHelper.getInstance().uploadGameInstall(appInfo, null, null, null, null, -1, source, "安装发起", null, false);

        // The returned code decides the branch below. Only a code greater than zero counts as
        // success; zero or negative is mapped to a message through InstallResult.
        Response installRes = PlatSdk.getInstance().install(context, apkFilePath, baseApk, true, 0, false, index);

        GSUtil.checkAbiCompatible(context, pkg);

        int installState = installRes.code;
        if (installState > 0) {
            // For plugins only, a stored speed-profile flag keyed by
            // "sp_key_google_service_pkg_compile_speedprofile_" plus pkg is removed, and only
            // after a successful install.
            if (PluginUtil.isPlugin(pkg) && SpUtils.getInstance(context, "extractInfo")
                    .getBoolean("sp_key_google_service_pkg_compile_speedprofile_" + pkg, false)) {
                SpUtils.getInstance(context, "extractInfo")
                        .remove("sp_key_google_service_pkg_compile_speedprofile_" + pkg);
            }

            // Receives the extras produced by handleGameAttrsPre before the install, so both calls
            // must see the same request and response.
            handleGameAttrsAfter(request, response, appExtraBeans);
            // 处理游戏类型
            handleGameType(request);
            // 安装成功，从限免游戏列表中移除
            FreeInstallGameInfo.unInstall(context, pkg, "0");
            GSUtil.initAfterGameInstalled(context, pkg);


            boolean isPlugin = PluginUtil.isPlugin(pkg);
            // With no entry in SP_UNPRESTART_GAME_LIST, the default is isPlugin. So a plugin with
            // no entry is pre-started and a non-plugin with no entry is not.
            Boolean shouldUnPreStart = SpUtils.getInstance(context, "SP_UNPRESTART_GAME_LIST").getBoolean(pkg, isPlugin);
            if (shouldUnPreStart) {
                PlatSdk.getInstance().preStartApp(context, baseApk, pkg);
            }

            //更新bi相关参数
            updateBiParams(appInfo, request, response);

            // The ARCore package is excluded from the updateAppInfo call.
            if (!"com.google.ar.core".equals(pkg)) {
                ApkRepairHelper.getInstance().updateAppInfo(appInfo, 0, false);
            }

            // 包数据整改
            isolatePackageData(pkg);
            // 上报被引擎加速的应用数量
            if (GameAttributesHelper.getInstance().isAccelerate(context, pkg)) {
                StatisticsHelper.getInstance().reportAllowSpeedAppInstalled(context, pkg);
            }
            StatisticsHelper.getInstance().reportAppInstalled(context, pkg, true);
            PathUtil.removeOldApk(context, pkg, appInfo.getPath());

            notifyInstallSuccess(pkg, baseApk, appInfo);

            // 上报安装成功率
            uploadBiAppInstallComplete(installState, appInfo, startTime, installRes.timeDuration);
            BiMainJarUploadHelper.getInstance().uploadGameInstall(appInfo, null, "GP导入", null, null, -1, source, "安装成功", null, true);
            // 累计添加安装游戏数
            if (!PluginUtil.isAbnormalApp(appInfo.getAppPackageName())) {
                // Only apps not marked abnormal are counted. The overseas total also requires: not
                // hidden, not a plugin, getAppOrGame() == 0, overseas, and isWhite == 1.
                BiMainJarUploadHelper.getInstance().saveAndIncreaseInstallGameCount(context, appInfo.getAppPackageName());
                if (!PluginUtil.isHide(appInfo.getAppPackageName())
                        && !PluginUtil.isPlugin(appInfo.getAppPackageName())
                        && appInfo.getAppOrGame() == 0
                        && appInfo.isAppOversea() && appInfo.isWhite == 1) {
                    BiMainJarUploadHelper.getInstance().addTotalOverseaInstallGame(context, appInfo.getAppPackageName());
                }
            }

            // Re-read from the repository rather than reusing appInfo, so the install time lands
            // on the stored record. The time is in seconds and is only set if none was recorded
            // before.
            GaltenorAppInfo resultInfo = AppRepository.getInstance(context).getApp(pkg);
            if (resultInfo != null) {
                resultInfo.setInstallTimeIfNoneBefore(System.currentTimeMillis() / 1000);
                AppRepository.getInstance(context).updateApp(resultInfo);
            }
        } else {
            String msg = InstallResult.getInstallResultMessage(context, installState);
            // 上报安装错误信息
            BiMainJarUploadHelper.getInstance().uploadGameInstall(appInfo, null, "GP导入", null, null, -1, source, "安装失败", msg, true);
            // 安装失败
            GaltenorAppInfo failApp = AppRepository.getInstance(context).getApp(pkg);
            if (null != failApp) {
                // BI parameters are refreshed on failure only if the repository already holds a
                // record for pkg.
                InstallHelper.updateBiParams(context, failApp, request, response, true);
            }

            cleanOldApkAndFile(pkg, baseApk, apkFilePath, updateForGp);
        }

        // The raw PlatSdk code is returned, positive on success.
        return installState;
    }

    /**
     * 更新bi相关参数
     *
     * @param galtenorAppInfo
     * @param request
     * @param response
     */
    private void updateBiParams(GaltenorAppInfo galtenorAppInfo, GameAttrsRequest request, GameAttrsResponse response) {
        // Skipped when the app already has BI params, the request is null, or the response is
        // null.
        if (galtenorAppInfo.biParamsHas() || request.isNull() || !NullUtil.isNonNull(response)) {
            return;
        }
        List<GameAttrsResponse.PkgsBean> pkgs = response.getPkgs();
        // The loop does not break, so if several entries match the package, later ones overwrite
        // isLy and game_tag. The fill-once fields keep the first non-empty value they receive.
        for (GameAttrsResponse.PkgsBean pkgsBean : pkgs) {

            if (null != pkgsBean && TextUtils.equals(galtenorAppInfo.getAppPackageName(), pkgsBean.getPkg())) {
                // datafinder_game_id, appUpdateTime and serverVc are only filled when empty or 0,
                // so existing values survive. isLy and game_tag are always overwritten.
                if (TextUtils.isEmpty(galtenorAppInfo.datafinder_game_id)) {
                    galtenorAppInfo.datafinder_game_id = pkgsBean.getDatafinder_game_id();
                }

                galtenorAppInfo.isLy = pkgsBean.getBusinessType();
                galtenorAppInfo.game_tag = pkgsBean.getGameTag();
                if (TextUtils.isEmpty(galtenorAppInfo.appUpdateTime)) {
                    galtenorAppInfo.appUpdateTime = pkgsBean.getAppUpdateTime();
                }
                if (galtenorAppInfo.serverVc == 0) {
                    galtenorAppInfo.serverVc = pkgsBean.getApk_update_version();
                }
            }
        }
    }

    /**
     * 收集请求中各包的应用信息
     *
     * @param request
     */
    private void checkGameFrom(GameAttrsRequest request) {
        if (request.isNull()) {
            return;
        }
        List<Object> appInfos = new ArrayList<>();
        // Entries whose getAppInfo() is null are skipped, so the list holds only present app
        // infos.
        for (GameAttrsRequest.PackageInfo info: request.getPackageInfos()) {
            if (info.getAppInfo() == null) {
                continue;
            }
            appInfos.add(info.getAppInfo());
        }
    }

    /**
     * 处理游戏类型
     *
     * @param request
     */
    private void handleGameType(GameAttrsRequest request) {
        if (!request.checkType()) {
            return;
        }
        // The type steps run in a fixed order: main type, extended type, transmit VM type, then
        // clear VM type.
        GameTypeHelper.getInstance()
                // 主游戏类型
                .handleMainType(context)
                // 扩展游戏类型
                .handleExtType(context)
                // 传递游戏类型
                .handleTransmitVmType(context)
                // 清理游戏类型
                .handleClearVmType(context);
    }

    /**
     * 处理游戏属性
     *
     * @param request
     * @param response
     */
    private void handleGameAttrs(GameAttrsRequest request, GameAttrsResponse response) {
        if (request.isNull()) {
            return;
        }
        GameAttrsHandler gameAttrsHandler = new GameAttrsHandler(context);
        gameAttrsHandler.handle(request, response);
    }

    /**
     * 导入前需要处理的事情(未内存化的存储)
     *
     * @param request
     * @param response
     */
    private List<AppExtraBean> handleGameAttrsPre(GameAttrsRequest request, GameAttrsResponse response) {
        // Returns an empty list instead of calling the handler when the request is null.
        List<AppExtraBean> appExtraBeans = new ArrayList<>();
        if (request.isNull()) {
            return appExtraBeans;
        }
        GameAttrsHandler gameAttrsHandler = new GameAttrsHandler(context);
        appExtraBeans = gameAttrsHandler.handlePreStoreMemory(request, response);
        return appExtraBeans;
    }

    /**
     * 导入完成后需要处理的事情（已内存化的存储）
     *
     * @param request
     * @param response
     * @param extras
     */
    private void handleGameAttrsAfter(GameAttrsRequest request, GameAttrsResponse response, List<AppExtraBean> extras) {
        GameAttrsHandler gameAttrsHandler = new GameAttrsHandler(context);
        gameAttrsHandler.handleAfterStoreMemory(request, response, extras);
    }

    /**
     * 持久化游戏类型
     *
     * @param request
     * @param response
     */
    private void persistGameType(GameAttrsRequest request, GameAttrsResponse response) {
        // Runs before install and needs both a non-null request and checkType(); handleGameType
        // applies the same checkType gate after install.
        if (request.isNull() || !request.checkType()) {
            return;
        }
        DownTypeHandler handler = new DownTypeHandler(context);
        handler.handle(request, response);
    }

    /**
     * 包数据整改
     *
     * @param pkg 包名
     */
    private void isolatePackageData(String pkg) {
        // The pending record added by addForInstall before the install is checked here. When
        // delForInstall returns true, the package data switch is skipped.
        if (GSInstallManager.delForInstall(context, pkg)) {
            return;
        }

        // 安装后进行包数据整改
        GSUtil.switchPackageData(pkg, context);
    }


    /**
     * 清理包apk文件
     *
     * @param pkg          包名
     * @param baseApk      base路径
     * @param apkFilePath  apk路径
     * @param updateForGp 是否是更新
     */
    private void cleanOldApkAndFile(String pkg, String baseApk, String apkFilePath, boolean updateForGp) {
        // Both branches delete the base APK and the parent path. A first install also removes old
        // APKs for baseApk. An update instead removes old APKs at the path of the existing record,
        // if that path is non-empty.
        if (!updateForGp) {
            PathUtil.removeOldApk(context, pkg, baseApk);
            FileUtil.deleteFile(baseApk);
            FileUtil.deleteFile(apkFilePath);
        } else {
            FileUtil.deleteFile(baseApk);
            FileUtil.deleteFile(apkFilePath);

            GaltenorAppInfo application = GSUtil.getInfoByPkgName(pkg, context);
            if (application != null) {
                String path = application.getPath();
                if (!TextUtils.isEmpty(path)) {
                    PathUtil.removeOldApk(context, pkg, path);
                }
            }
        }
    }

    /**
     * 上报GP安装游戏信息
     *
     * @param apkPath 游戏安装包路径
     * @param baseApk 包名
     * @param context 环境
     * @param first   是否是第一次安装 true 第一次 false 已经安装过了
     */
    private void reportGameInfo(String apkPath, String baseApk, Context context, boolean first) {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        // Explicit component in this app's own package, so the intent only reaches
        // CustomIntentService; the action is the package name plus a fixed suffix.
        intent.setComponent(new ComponentName(packageName, "com.galtenor.kxqp.gs_acc.service.CustomIntentService"));
        intent.setAction(packageName + ".report.google.play.install.game.info");
        intent.putExtra("apkPath", apkPath);
        // execute passes the package name as the baseApk parameter, so the libName extra carries
        // pkg.
        intent.putExtra("libName", baseApk);
        // Encoded as 1 for a first install and 2 when the package was already in the repository.
        intent.putExtra("first", first ? 1 : 2);
        AssetServiceUtils.startServiceSafely(context, intent);
    }

    private void notifyInstallSuccess(String basePkg, String basePath, GaltenorAppInfo galtenorAppInfo) {
    }

    // 安装上报
    private void uploadBiAppInstallComplete(int errorCode, GaltenorAppInfo appInfo, long timeLog, long timeDuration) {
        // Plugin packages are not reported. Success is sent as errorCode > 0, along with the split
        // flag and the "GP" source.
        if (!PluginUtil.isPlugin(appInfo.getAppPackageName())) {
            BiMainJarUploadHelper.getInstance().uploadAppInstallEventCompleteAndError(appInfo,
                    errorCode > 0, "失败", timeLog, timeDuration, installBean.isSplitApk(), "GP");
        }
    }
}
