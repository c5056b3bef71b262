/*
 * Converts between the download record GameDetail, the search result SearchedGame and the app
 * entry GaltenorAppInfo by copying fields one by one into each target constructor. The two
 * APK-reading methods parse the archive at the save path with
 * PackageManager.getPackageArchiveInfo. They point the parsed ApplicationInfo at that same path so
 * the label and icon can be loaded, then hand it to GameDataUtil.saveBitmapToFile to write the
 * icon file. Every converter copies the download status across. The list converter and the first
 * two single converters return null for null input instead of throwing.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.bean.SearchedGame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:转换 GaltenorAppInfo 和 GameDetail
 */
public abstract class ConvertUtils {
    /**
     * The private constructor and the abstract modifier together prevent instances, so only the
     * static methods are used.
     */
    private ConvertUtils() {
    }

    /**
     * Reads the APK at gameDetail's save path, may write its icon, renames gameDetail from the
     * archive label, and builds a GaltenorAppInfo from the fields read before that.
     */
    public static GaltenorAppInfo gameDetailToGaltenorAppInfo(Context context, GameDetail gameDetail) {
        if (gameDetail == null)
            return null;
        String path = gameDetail.getSavePath();
        String iconPath = gameDetail.icon;
        String gameid = gameDetail.gameId;
        String gameType = String.valueOf(gameDetail.gameType);
        String flag = String.valueOf(gameDetail.flag);
        String pkgName = gameDetail.getGameLib();
        String appName = gameDetail.gameName;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // getPackageArchiveInfo gives null when the file is missing or cannot be parsed.
            // applicationInfo then stays null, the icon and label steps are skipped, and an object
            // is still returned.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                applicationInfo = packageInfo.applicationInfo;
                // Pointing sourceDir and publicSourceDir at the archive path lets loadLabel and
                // the icon loader read resources from a file that is not installed.
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            //非拆分 apk，或拆分 apk 的 icon 路径文件不存在时保存
            if (!gameDetail.isSplitApk || (gameDetail.isSplitApk && iconPath != null && !new File(iconPath).exists())) {
                GameDataUtil.saveBitmapToFile(context, pm, applicationInfo, iconPath);
            }
            // This overwrites the name on the caller's gameDetail with the archive label. appName
            // was read before this, so the returned GaltenorAppInfo keeps the previous name.
            gameDetail.gameName = applicationInfo.loadLabel(pm).toString();
        }

        LogUtil.d("TAG", "gameDetailToGaltenorAppInfo: " + applicationInfo);

        // flag and gameType are passed as strings made by String.valueOf, so a gameType of 3
        // becomes "3".
        GaltenorAppInfo appInfo = new GaltenorAppInfo(context, pkgName, appName, null, iconPath, path, flag, gameType, gameid, 0L);
        appInfo.setDownloadStatus(gameDetail.getDownloadStatus());
        return appInfo;
    }

    /**
     * Uses the same archive parse as gameDetailToGaltenorAppInfo, but only writes the icon, with
     * no split check, whenever parsing succeeds. A parse failure is printed and otherwise ignored.
     */
    public static void decodeBitmap(Context context, String path, String iconPath) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                applicationInfo = packageInfo.applicationInfo;
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            GameDataUtil.saveBitmapToFile(context, pm, applicationInfo, iconPath);
        }
    }

    /**
     * Copies fields into the constructor order. The icon goes into the slot held by gamePath. The
     * (int) cast keeps only the low 32 bits of size, so a size above Integer.MAX_VALUE does not
     * survive.
     */
    public static GameDetail SearchedGameToGameDetail(SearchedGame searchedGame) {
        if (searchedGame == null)
            return null;
        String gameId = searchedGame.gameId;
        String gamePath = searchedGame.icon;
        int gameType = searchedGame.gameType;
        String gamePackageName = searchedGame.gameLib;
        String gameName = searchedGame.gameName;
        int type = searchedGame.nettype;
        String gameUrl = searchedGame.url;
        String configFilePath = searchedGame.cfgPath;
        int gameSize = (int) searchedGame.size;
        String mapVersion = searchedGame.version;
        String gameLevel = searchedGame.level;
        String gameForeUpdate = searchedGame.forceUpdate;
        String savePath = searchedGame.savePath;
        int cid = searchedGame.cid;
        GameDetail gameDetail = new GameDetail(gameId, gamePackageName, gameName, gameUrl, gameType, type, savePath, configFilePath, gameSize, mapVersion, gameLevel, gameForeUpdate, gamePath, cid);
        gameDetail.setDownloadStatus(searchedGame.getDownloadStatus());
        return gameDetail;
    }

    /**
     * Returns null rather than an empty list for null or empty input. Each element goes through
     * the single-item converter below, so a null element throws.
     */
    public static List<GameDetail> galtenorAppInfoToGameDetail(List<GaltenorAppInfo> appInfoList) {
        if (appInfoList == null || appInfoList.size() <= 0)
            return null;
        List<GameDetail> gameDetailList = new ArrayList<>();
        for (GaltenorAppInfo galtenorAppInfo : appInfoList) {
            GameDetail gameDetail = galtenorAppInfoToGameDetail(galtenorAppInfo);
            gameDetail.setDownloadStatus(galtenorAppInfo.getDownloadStatus());
            gameDetailList.add(gameDetail);
        }
        return gameDetailList;
    }

    /**
     * A null appInfo throws here. A game type that is not a decimal integer string makes parseInt
     * throw NumberFormatException.
     */
    public static GameDetail galtenorAppInfoToGameDetail(GaltenorAppInfo appInfo) {
        String path = appInfo.getPath();
        String iconPath = appInfo.getIconPath();
        String gameId = appInfo.getGameId();
        int type = Integer.parseInt(appInfo.getGameType());
        appInfo.getFlag();
        // Fields that GaltenorAppInfo lacks get fixed values: net type 1, level "1", force update
        // "0", size 0 and empty strings.
        int nettype = 1;
        String configFilePath = "";
        String configFileMD5 = "";
        int gameSize = 0;
        String mapVersion = "";
        String gameLevel = "1";
        String gameForceUpdate = "0";
        String gamePackageName = appInfo.getAppPackageName();
        String gameName = appInfo.getAppName();
        int cid = appInfo.getCid();
        GameDetail gameDetail = new GameDetail(gameId, gamePackageName, gameName, configFileMD5, type, nettype, path, configFilePath, gameSize, mapVersion, gameLevel, gameForceUpdate, iconPath, cid);
        gameDetail.setDownloadStatus(appInfo.getDownloadStatus());
        return gameDetail;
    }
}
