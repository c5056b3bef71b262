/*
 * Decides whether a download tip should show, and reports it through the callback on the main
 * thread. If any download task is running, it reports true at once. Otherwise it checks each known
 * game against the package sets that DownloadManagerActivity saves in sp_download_tips, and
 * reports true if any game is missing from the set that matches its state. It reports false only
 * when no task is running and either every game is in its set or no game is known.
 */
package com.galtenor.kxqp.support

import android.content.Context
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.thread.ThreadPools

/**
 * 监听下载任务变动，回调是否存在需要提示的任务
 */
class DownloadTipsManager(private val context: Context, private val callback: (Boolean) -> Unit)  : GameAccelerator.DownloadTipsCallback {

    companion object {
        private const val TAG = "DownloadTipsManager"
    }

    override fun onDownloadTasksChanged(taskPackages: Set<String>) {
        LogUtil2.i(TAG, "DownloadTipsManager call back")
        if (taskPackages.isNotEmpty()) {
            LogUtil2.i(TAG, "has download task:${taskPackages.joinToString("|")}")
            ThreadPools.runOnMainThread { callback.invoke(true) }
            return
        }
        val gameInfoList = GameInfoCache.getAllGameInfos(context)
        if (gameInfoList.isNotEmpty()) {
            val savedUpdateTipsGames = SpUtils.getInstance(context, "sp_download_tips")
                .getSet("sp_key_download_tips_update", HashSet<String>())
            val savedInstallTipsGames = SpUtils.getInstance(context, "sp_download_tips")
                .getSet("sp_key_download_tips_install", HashSet<String>())
            // An installable game that is not installed must be in the install set. A game that
            // needs an update must be in the install set if the update can be installed, and in
            // the update set otherwise. Any other game counts as tipped. For example, one game
            // waiting to install but missing from the install set makes allTipped false.
            val allTipped = gameInfoList.all {
                when {
                    it.canInstalled(context) && !it.isInstalled() -> savedInstallTipsGames.contains(it.packageName)
                    it.needAndCanUpdate(context) -> {
                        if (it.isUpdateCanInstalled(context)) savedInstallTipsGames.contains(it.packageName)
                        else savedUpdateTipsGames.contains(it.packageName)
                    }
                    else -> true
                }
            }
            if (!allTipped) {
                LogUtil2.i(TAG, "has not tipped update task")
                ThreadPools.runOnMainThread { callback.invoke(true) }
                return
            }
        }
        ThreadPools.runOnMainThread { callback.invoke(false) }
    }
}
