/*
 * Checks installed games against the server for newer versions on an IO thread when the service
 * receives the update action. startUpdateService sends an explicit intent whose action is the
 * package name plus .act.update, and handle accepts only that same action. requestUpdate fetches
 * package info for the local game list and marks each game whose server version is higher. It
 * clears stale split APKs and broadcasts the list of updatable packages. onCreate must run first
 * because requestUpdate reads the context field it sets.
 */
package com.galtenor.kxqp.service.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.service.action.ServiceAction;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.download.bean.DownloadResponse;
import com.galtenor.kxqp.download.plugin.GameDecorate;
import com.galtenor.kxqp.download.split.SplitInstaller;
import com.galtenor.app.util.FileSizeFormatter;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.statistics.EventReporter;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.guide.GuideGamePrefs;
import com.galtenor.kxqp.ui.ranking.GameListLoader;
import com.galtenor.kxqp.util.AppEntry;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.galtenor.kxqp.util.GameInfoUtil;
import com.galtenor.kxqp.util.ToastUtil;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UpdateRequestAction extends ServiceAction {
    Context context;
    private String pkgName;

    /**
     * Public and static so other classes can read it; handle resets it to false after every run.
     */
    public static boolean requesting = false;

    public static void startUpdateService(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".act.update");
        intent.setClass(context, SmtServService.class);
        AssetServiceUtils.startServiceSafely(context, intent);
    }

    /**
     * 请求更新接口
     */
    public void requestUpdate() {
        Log.d("RequestUpdateApkInfo", "requstUpdate");
        // Mode 1 selects which local games are checked; each one is added to a single package-info
        // request.
        ArrayList<GameInfo> listGame = new GameListLoader.GameListBuilder().setMode(1).build(context);
        ArrayList<GameDecorate.GameDownInfo> listDown = new ArrayList<>();
        GameInfoUtil.PkgInfoRequest picker = new GameInfoUtil.PkgInfoRequest()
                .addGameInfos(context, listGame);
        List<DownloadResponse> response = picker.fetchPkgs(context);
        // A null response means the request failed, so a network-error toast is shown and nothing
        // is marked; handle still records the request time afterwards.
        if (response == null) {
            ToastUtil.showToast(context, R.string.prompt_net_error_empty);
            Log.i("RequestUpdateApkInfo", "requstUpdate connection failed");
            return;
        }
        if (response != null) {
            for (DownloadResponse d : response) {
                // Only the first download task of each response is kept, and responses that
                // produce no tasks are skipped.
                List<GameDecorate.GameDownInfo> gameDownInfos = SplitInstaller.buildDownloadTasks(d, context);
                if (gameDownInfos.isEmpty()) {
                    continue;
                }
                listDown.add(gameDownInfos.get(0));
            }
        }
        int count = listDown.size();
        ArrayList<String> listUpdatePkg = new ArrayList<>();
        Set<String> chookGuideUnInstalledGame = GuideGamePrefs.getUninstalledGames(context);
        for (int i = 0; i < count; i++) {
            GameDecorate.GameDownInfo info = listDown.get(i);
            // Every checked package is removed from the guide's uninstalled set, and the set is
            // saved only when it actually changed.
            GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(context, info.getPackageName());
            if (chookGuideUnInstalledGame.contains(gameInfo.packageName)) {
                chookGuideUnInstalledGame.remove(gameInfo.packageName);
                GuideGamePrefs.saveUninstalledGames(context, chookGuideUnInstalledGame);
            }
            // Strictly greater: local versionCode 10 with server version 12 is marked as
            // updatable, while equal versions are not.
            if (info.getVersion() > gameInfo.versionCode) {
                gameInfo.updateVersionCode = info.getVersion();
                gameInfo.update(context);
                listUpdatePkg.add(info.getPackageName());
                //基础包信息与待更新版本不一致时删除相关拆分apk文件
                String apkPath = GameInfoUtil.getBaseApkPath(context, gameInfo.packageName);
                // Stays null when there is no base APK path or the file is missing, which skips
                // the split cleanup below.
                AppEntry apkInfoFromApk = null;
                if (apkPath != null && apkPath.length() > 0) {
                    File file = new File(apkPath);
                    if (file.exists()) {//基础包存在才处理
                        apkInfoFromApk = AppInfoUtils.getAppInfoFromApk(context, apkPath);
                    }
                }
                if (apkInfoFromApk != null && new File(apkPath).exists()) {
                    // The parsed APK's installTime is compared with the new updateVersionCode; any
                    // mismatch deletes the package's split APKs.
                    if (apkInfoFromApk.installTime != gameInfo.updateVersionCode) {
                        SplitInstaller.deleteSplitApks(context, gameInfo.packageName);
                    }
                }
                EventReporter.getInstance(context).reportGameUse(gameInfo.packageName);
                LogUtil2.d("RequestUpdateApkInfo", "["+gameInfo.name + "] can update, can speed=" + gameInfo.canSpeed +
                        ", isMulti=" + info.ready + ", size=" + FileSizeFormatter.formatFileSize(context, info.size));
            }
        }
        // The broadcast is sent only when at least one package was found to need an update.
        if (!listUpdatePkg.isEmpty()) {
            GameDecorate.sendAppUpdateBroadcast(context, listUpdatePkg);
        }
    }

    @Override
    public void onCreate(Context context) {
        this.context = context;
        pkgName = context.getPackageName();
    }

    @Override
    public boolean handle(Intent intent, String action, int serviceStartId) {
        // TextUtils.equals tolerates a null action, which simply falls through to returning false.
        if (TextUtils.equals(action, pkgName + ".act.update")) {
            // The request runs off the calling thread; the time is saved and the flag reset even
            // when requestUpdate returned early on a network failure.
            ThreadPools.runIo(new Runnable() {
                @Override
                public void run() {
                    requestUpdate();
                    saveLastRequestTime(context, System.currentTimeMillis());
                    requesting = false;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Stores an epoch-millisecond value under lastRequestTime in the gameUpdate preferences.
     */
    public static void saveLastRequestTime(Context context, long time) {
        SpUtils.getInstance(context, "gameUpdate").putLong("lastRequestTime", time);
    }
}
