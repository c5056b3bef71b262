/*
 * Starts importing a game by package name. On the calling thread it optionally announces the
 * import on the LiveDataBus and sets the global importing flag. It then hands the rest to an IO
 * thread, which updates the stored status and queues the install. The flag is set before the
 * background work is scheduled, so observers see it while the job runs.
 */
package com.galtenor.kxqp.util

import android.content.Context

import com.galtenor.kxqp.ApkRepairHelper
import com.galtenor.kxqp.data.ObjectVar
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.kxqp.gs_acc.AppRepository
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.gs_acc.bean.ImportParams
import com.galtenor.kxqp.gs_acc.install.InstallerClient

/**
 * @Description: 游戏导入的工具类
 */
object GameImporter {

    /**
     * 开启导入游戏操作
     *
     * @param pkgs 需要导入的游戏包名
     * @param needEvent 安装完游戏之后是否需要发送更新游戏的通知
     */
    @JvmStatic
    fun startGameImport(context: Context, pkgs: String, needEvent: Boolean) {
        // postValue allows the announcement to be sent from any thread.
        if (needEvent) {
            // 通知正在导入游戏
            LiveDataBus.get().with("EVENT_IMPORT_GAME_APP").postValue(true)
        }
        ObjectVar.gameImporting = true
        ThreadPool.io {
            installGamesInBackground(context, pkgs, needEvent)
        }
    }

    /** 后台安装导入的游戏 */
    private fun installGamesInBackground(context: Context, pkgs: String, needEvent: Boolean) {
        // 更新数据库中的游戏状态
        AppRepository.getInstance(context).updateAppNativeImportWhiteGameStatus(pkgs, 8)
        ApkRepairHelper.getInstance().updateState(listOf(pkgs), 0, 9)
        // The single package, startApp false and position 1 are passed to the installer together
        // with the unchanged needEvent flag.
        val importParams = ImportParams().apply {
            setPkgs(pkgs)
            setStartApp(false)
            setPosition(1)
            setNeedEvent(needEvent)
        }
        // 加入到安装队列中
        InstallerClient.with(context).addApps(importParams)
    }
}
