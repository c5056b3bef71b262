/*
 * Collects game data for the ranking screens from the device and from a server. getLocalGames
 * lists installed third-party apps not already returned by the game list loader in mode 5,
 * converting each one through toGameInfo. queryAccelerableGames sends the installed packages to
 * the server, turns each returned entry into a GameInfo filled from the matching installed
 * package, and passes the result to GameAclManager. initDownState derives a game's download state
 * and progress from split-download files, the stored download record or the base APK, combined
 * with the live download manager.
 */
package com.galtenor.kxqp.ui.ranking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.bean.DownBean;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PathUtil2;
import com.galtenor.kxqp.download.DownloadManagerHolder;
import com.galtenor.kxqp.download.split.SplitInstaller;
import com.galtenor.kxqp.gs_acc.util.GameAclManager;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.support.GlobalDownloadSupport;
import com.galtenor.kxqp.ui.add.AppIconSaver;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.ItemDataWrapper;
import com.galtenor.kxqp.ui.data.model.PkgAccConfigBean;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.GameInfoUtil;
import com.galtenor.kxqp.util.RegionHelper;
import com.open.netacc.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingRepository {

    public static int sourceType = 1;

    public static List<GameInfo> getLocalGames(Context context) {
        List<GameInfo> localGames = new GameListLoader.GameListBuilder()
                .setMode(5).build(context);

        // Package names already listed in mode 5 are skipped below, so no app appears twice.
        Set<String> installedPlayingGamePkgs = new HashSet<>();
        for (GameInfo g : localGames) {
            installedPlayingGamePkgs.add(g.packageName);
        }

        final Map<String, PackageInfo> packages = AppInfoUtils.getInstalledPackages(context.getPackageManager(), context, false);
        List<PackageInfo> infos = new ArrayList<>();
        String curPkg = context.getPackageName();
        for (PackageInfo packageInfo : packages.values()) {
            // Leaves out system apps and any package whose name contains, or is contained in, this
            // app's own package name; e.g. with own package com.x, both com.x.helper and com.x are
            // skipped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            String pkg = packageInfo.packageName;
            if (!curPkg.contains(pkg) && !pkg.contains(curPkg)) {
                infos.add(packageInfo);
            }
        }

        List<GameInfo> localApps = new ArrayList<>();
        for (PackageInfo info : infos) {
            if (installedPlayingGamePkgs.contains(info.packageName)){
                continue;
            }

            GameInfo game = toGameInfo(info, context);

            localApps.add(game);
        }
        return localApps;
    }

    /**
     * Wraps an installed package in a GameInfo and always calls setInstalled(context, false) on
     * it. The label, icon and version are read from the package only when the GameInfo constructor
     * left the name empty; otherwise the loaded data is kept.
     */
    public static GameInfo toGameInfo(PackageInfo info, Context context) {
        GameInfo game = new GameInfo(info.packageName);
        if (TextUtils.isEmpty(game.name) && info != null) {
            PackageManager pm = context.getPackageManager();
            game.icon = PathUtil2.get3rdImagePath(context, info.packageName);
            // The icon file is written only if it is missing, so an existing file is reused.
            File f = new File(game.icon);
            if (!f.exists()) {
                AppIconSaver.saveAppIcon(pm, info.applicationInfo, game.icon);
            }
            game.name = info.applicationInfo.loadLabel(pm).toString();
            // API 28 and up use getLongVersionCode; older releases fall back to the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                game.versionCode = info.getLongVersionCode();
            } else {
                game.versionCode = info.versionCode;
            }
            game.versionName = info.versionName;
        }
        game.setInstalled(context, false);
        return game;
    }

    /**
     * Returns the server's accelerable games for the given installed packages, or null on a failed
     * response, a missing list or any exception; an empty server list gives an empty list.
     */
    public static List<GameInfo> queryAccelerableGames(Context context, Map<String, PackageInfo> packages) {
        JSONArray array = new JSONArray();
        for (PackageInfo packageInfo : packages.values()) {
            JSONObject obj = new JSONObject();
            // Each package is reported with its version code plus fixed cpu 1 and pos 0 fields; a
            // package whose entry fails to build is left out rather than aborting the request.
            try {
                obj.put("pkg", packageInfo.packageName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    obj.put("ver", packageInfo.getLongVersionCode());
                } else {
                    obj.put("ver", packageInfo.versionCode);
                }
                obj.put("cpu", 1);
                obj.put("pos", 0);
                array.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject params = new JSONObject();
            params.put("pkgInfos", array);
            RequestBody request = NetworkJsonHolder.jsonToRequestBody(params);
            // The request is sent and its body read in one chain, so any error thrown here lands
            // in the catch below and the method returns null.
            Response<ItemDataWrapper<PkgAccConfigBean>> response = NetworkJsonHolder.getApiService()
                    .queryAccelerableApps(request)
                    .execute()
                    .body();

            Log.d("RankingRepository", "queryAcceleratibleAppList: response=" + response);

            if (response != null && response.isSuccessful() && response.data() != null
                    && response.data().getList() != null) {
                List<PkgAccConfigBean> beans = response.data().getList();
                PackageManager pm = context.getPackageManager();
                ArrayList<GameInfo> accelerableGames = new ArrayList<>();

                for (PkgAccConfigBean bean : beans) {
                    // Every returned entry becomes a game, even one not in packages; only matched
                    // packages get the local icon, label, version and gameId.
                    GameInfo game = GameInfoCache.Companion.getOrLoadGameInfo(context, bean.getPkg());
                    PackageInfo packageInfo = packages.get(game.packageName);
                    if (packageInfo != null) {
                        game.icon = PathUtil2.get3rdImagePath(context, game.packageName);
                        File f = new File(game.icon);
                        if (!f.exists()) {
                            AppIconSaver.saveAppIcon(pm, packageInfo.applicationInfo, game.icon);
                        }

                        game.name = packageInfo.applicationInfo.loadLabel(pm).toString();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            game.versionCode = packageInfo.getLongVersionCode();
                        } else {
                            game.versionCode = packageInfo.versionCode;
                        }
                        game.versionName = packageInfo.versionName;
                        game.gameId = bean.getGameId();
                    }
                    game.canSpeed = bean.getSpeed();

                    // Regions are converted only when canSpeed is 1; any other value leaves
                    // showAreas as loaded.
                    if (game.canSpeed == 1) {
                        game.showAreas = RegionHelper.toShowAreas(bean.getProxyCountryInfo());
                    }
                    // Every game is set to visibility 0, the value the mode 5 loader filter keeps.
                    game.visibility = 0;
                    game.setInstalled(context, false);

                    accelerableGames.add(game);
                }

                // The ACL is initialised with the full package map and the built list before the
                // list is returned.
                GameAclManager.initAcl(context, packages, accelerableGames);
                return accelerableGames;
            } else {
                Log.e("RankingRepository", "queryAcceleratibleAppList failed: response="+response);
            }
        } catch (Exception e) {
            Log.e("RankingRepository", "queryAcceleratibleAppList: ex="+e.getMessage(), e);
        }
        return null;
    }

    /**
     * Sets the game's download state, and where known its position and size, from what is on disk
     * and in the download manager; games that cannot be downloaded are left untouched.
     */
    public static void initDownState(Context context, GameInfo gameInfo) {
        if (!GlobalDownloadSupport.holder.canDownload(gameInfo)) {
            return;
        }
        LogUtil2.debug("RankingRepository", "initNativeDownInfo, begin gameInfo: " + gameInfo.toSimpleString(context));
        // A non-empty downPathList is handled through SplitInstaller; otherwise the record for the
        // single downPath is used.
        if (gameInfo.downPathList != null && !gameInfo.downPathList.isEmpty()){
            if (SplitInstaller.isDownloadFinished(context,gameInfo)){
                // A finished download gets state 6 when an obb or obb update file exists,
                // otherwise 0.
                if (gameInfo.obbFileExist(context) || gameInfo.obbUpdateFileExist(context)){
                    gameInfo.setDownState(6);
                } else {
                    gameInfo.setDownState(0);
                }
            } else if (!SplitInstaller.hasNoDownloadPath(gameInfo)){
                gameInfo.setDownState(0);
            } else {
                gameInfo.setCurrentPosition(SplitInstaller.getCurrentDownloadLength(context,gameInfo));
                gameInfo.size = SplitInstaller.getTotalDownloadLength(context, gameInfo);
                // no active download task for the package: paused, otherwise running
                if (App.getDownloadTaskIds(gameInfo.packageName).isEmpty()){
                    gameInfo.setDownState(2);
                } else {
                    gameInfo.setDownState(1);
                }
            }

        } else {
            DownBean bean = GameInfoUtil.queryDownloadInfo(context, gameInfo.downPath);
            if (bean != null && bean.isValid()) {
                // Position and size are copied only when the record has a start position; the
                // stored state is applied either way and then replaced using the manager's state.
                if (bean.startPos != null) {
                    gameInfo.setCurrentPosition(bean.getCurrentPos());
                    gameInfo.size = bean.mDownInfo.size;
                }
                gameInfo.setDownState(bean.mDownInfo.state);
                DownManager downManager = DownloadManagerHolder.getInstance(context);
                int state = downManager.getState(bean.getIndentification());
                LogUtil2.debug("RankingRepository","convertGameInfo: " + state+"\t"+gameInfo.sign+"\t"+gameInfo.getCurrentPosition());
                // A non-zero live state replaces the stored one, with 4 mapped to 0; a live 0 sets
                // state 2 instead. E.g. stored 1 and live 4 end at 0, while stored 1 and live 0
                // end at 2.
                if (state != 0) {
                    gameInfo.setDownState(state);
                    if (gameInfo.getDownState() == 4) {
                        gameInfo.setDownState(0);
                    }
                } else {
                    gameInfo.setDownState(2);
                }
            } else {
                String basePath = GameInfoUtil.getBaseApkPath(context,gameInfo.packageName);
                File baseApkFile = new File(basePath);
                // With no valid record, the state is 6 only if the base APK and an obb or obb
                // update file are both present; every other case gets 0.
                if (baseApkFile.exists()){
                    if (gameInfo.obbFileExist(context) || gameInfo.obbUpdateFileExist(context)){
                        gameInfo.setDownState(6);
                    } else {
                        gameInfo.setDownState(0);
                    }
                } else {
                    gameInfo.setDownState(0);
                }
            }
        }

        LogUtil2.debug("RankingRepository", "initNativeDownInfo, end gameInfo: " + gameInfo.toSimpleString(context));
    }

}
