/*
 * Declares the contract for a component that speeds up games and drives their downloads. Callers
 * attach per-game DownloadStateListener objects for download, install and update progress. They
 * register DownloadTipsCallback objects to learn when the set of running tasks changes. They can
 * also pause, resume or look up games by package name. Through the interface it extends, it also
 * receives GameDecorate download events.
 */
package com.galtenor.kxqp.support

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.galtenor.kxqp.download.plugin.GameDecorate
import com.galtenor.kxqp.ui.data.model.GameInfo

interface GameAccelerator : GameDecorate.DownloadListener {

    interface DownloadTipsCallback {
        /**
         * Receives the package names of the current download tasks, and DownloadTipsManager treats
         * an empty set as no running task.
         */
        fun onDownloadTasksChanged(taskPackages: Set<String>)
    }

    /**
     * 添加下载任务状态监听
     */
    fun addStateListener(gameInfo: GameInfo, listener: DownloadStateListener)

    /**
     * 移除下载任务状态监听
     */
    fun removeStateListener(gameInfo: GameInfo, listener: DownloadStateListener)

    /**
     * 加速
     */
    fun startAcceleration(packageName:String,
                   activity: FragmentActivity,
                   onGetGamePath: Boolean = true,
                   invoke: ((success: Boolean) -> Unit)?)

    /**
     * 自定义 context
     */
    fun withContext(context: Context): GameAccelerator

    /**
     * Forwards to withContext and drops the accelerator that call returns.
     */
    fun setActivity(activity: FragmentActivity) {
        withContext(activity)
    }

    /**
     * 注册下载任务变动回调
     */
    fun registerListener(downloadPoolListener: DownloadTipsCallback)

    /**
     * 移除下载任务变动回调
     */
    fun unregisterListener(downloadPoolListener: DownloadTipsCallback)

    fun resumeDownload(packageName: String)

    fun pauseDownload(packageName: String)

    fun findGameInfo(packageName: String): GameInfo

    /**
     * Start, pause, completion and install start each come in a GameInfo form and a package-name
     * form; the remaining events carry only GameInfo.
     */
    interface DownloadStateListener {

        fun onDownloadStart(gameInfo: GameInfo)

        fun onDownloadStartByPackage(packageName: String)

        fun onDownloadPaused(gameInfo: GameInfo)

        fun onDownloadPausedByPackage(packageName: String)

        fun onDownloadCompleted(gameInfo: GameInfo)

        fun onDownloadCompletedByPackage(packageName: String)

        fun onInstallStart(gameInfo: GameInfo)

        fun onInstallStartByPackage(packageName: String)

        fun onInstallCompleted(gameInfo: GameInfo)

        fun onUpdateStart(gameInfo: GameInfo)

        fun onUpdateCompleted(gameInfo: GameInfo)

        fun onDownloadFailed(gameInfo: GameInfo)
    }
}
