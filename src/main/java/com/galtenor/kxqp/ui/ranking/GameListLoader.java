/*
 * Builds a filtered list of games from the local game database. The builder takes a mode, then
 * build runs one query through DbManager; for each row the callback loads the GameInfo from the
 * cache, refreshes it from the installed package if there is one, and keeps it only if it passes
 * that mode's filter. The list is filled inside the callback and returned as it stands once query
 * returns.
 */
package com.galtenor.kxqp.ui.ranking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.android.app.network.multi.down.DownManager;
import com.galtenor.kxqp.db.DbManager;
import com.galtenor.kxqp.db.GameDbInfo;
import com.galtenor.kxqp.download.DownloadManagerHolder;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.support.GlobalDownloadSupport;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.GameInfoUtil;
import com.open.netacc.App;

import java.io.File;
import java.util.ArrayList;

public class GameListLoader {

    public static class GameListBuilder {
        /**
         * Defaults to mode 1, playable games only.
         */
        int mode = 1;

        public GameListBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public ArrayList<GameInfo> build(Context context) {
            return queryGames(context);
        }

        private ArrayList<GameInfo> queryGames(Context context) {
            ArrayList<GameInfo> list = new ArrayList();

            GameDbInfo gameDbInfo = new GameDbInfo("%", "0", GameDbInfo.TYPE_GAME);
            DbManager dbManager = DbManager.getInstance(context);
            dbManager.query(gameDbInfo, new DbManager.QueryCallback() {

                @Override
                protected void exec(String pkg, String successPid, String icon, String name) {
                    // A game not present on the device gets a null packageInfo: it skips the icon
                    // refresh and setInstalled, yet still reaches the filter, which receives that
                    // null.
                    GameInfo info = GameInfoCache.Companion.getOrLoadGameInfo(context, pkg);
                    PackageInfo packageInfo = AppInfoUtils.getPackageInfo(context, info.packageName);
                    if (packageInfo != null) {
                        // The game data is rebuilt from the installed app only when no local icon
                        // path is stored or the file at that path is gone.
                        if (TextUtils.isEmpty(info.icon_native) || !new File(info.icon_native).exists()) {
                            GameInfoUtil.updateGameFromBean(context, AppInfoUtils.getAppInfo(context, info.packageName));
                        }

                        info.setInstalled(context, packageInfo, false);
                    }

                    final boolean canPlay = info.canPlay(context, packageInfo);
                    final boolean isInShelf = info.visibility == 0;
                    switch (mode) {
                        case 1:
                            // playable games
                            if (canPlay) {
                                list.add(info);
                            }
                            break;
                        case 2:
                            // Keeps playable games plus those whose download state is 4, and calls
                            // setInstalled(context, false) on each one kept.
                            if (canPlay || info.getDownState() == 4) {
                                info.setInstalled(context, false);
                                list.add(info);
                            }
                            break;
                        case 3:
                            // games that can be downloaded
                            if (GameInfoUtil.isValidStatus(info.getDownState()) &&
                                    GlobalDownloadSupport.holder.canDownload(info)) {
                                list.add(info);
                            } else {
                                DownManager manager = DownloadManagerHolder.getInstance(context);
                                for (String taskId : App.getDownloadTaskIds(info.packageName)) {
                                    int state = manager.getState(taskId);
                                    if (GameInfoUtil.isValidStatus(state) && GlobalDownloadSupport.holder.canDownload(info)) {
                                        info.setDownState(state);
                                        list.add(info);
                                        // The break adds the game at most once, even when several
                                        // tasks would pass.
                                        break;
                                    }
                                }
                            }

                            break;
                        case 4:
                            //可更新
                            if (info.needUpdate(context, packageInfo)) {
                                list.add(info);
                            }
                            break;
                        case 5:
                            // visible and installed games
                            if (isInShelf && info.isInstalled()) {
                                list.add(info);
                            }
                            break;
                        case 6:
                            // games in progress, updatable or installable
                            boolean isInstalling = info.getDownState() == 1;
                            boolean isInstallPause = info.getDownState() == 2;
                            boolean isInstallFailed = info.getDownState() == 8;
                            // && binds tighter than ||, so the not-installed check applies only to
                            // canInstalled; states 1, 2 and 8, or an available update, pass on
                            // their own.
                            if (isInstalling || isInstallPause || isInstallFailed
                                    || info.needAndCanUpdate(context)
                                    || info.canInstalled(context)
                                    && !info.isInstalled()) {
                                list.add(info);
                            }
                            break;
                        default:
                            // Any mode other than 1 to 6 adds every game without filtering.
                            list.add(info);

                    }
                }
            });
            return list;
        }
    }
}
