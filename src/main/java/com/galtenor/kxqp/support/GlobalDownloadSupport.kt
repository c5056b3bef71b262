/*
 * Coordinates game downloads and installs for the whole process through one shared instance. On
 * creation it registers with App.downloadCallbacks, which then drives the event methods below.
 * startDownload fetches download infos on an IO thread and starts or resumes tasks. The download
 * events update the package's cached GameInfo, notify that package's DownloadStateListener list,
 * refresh the global DownloadTipsCallback listeners via checkPool, and report analytics through
 * BiAction. Most members read context, so withContext must run before them. onInstalled checks in
 * the background for a newer version and, if one exists, feeds it back through onAppUpdate.
 */
package com.galtenor.kxqp.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.android.app.network.multi.db.DownInfoDao
import com.android.app.network.multi.down.DownManager
import com.android.app.network.multi.down.bean.DownBean
import com.galtenor.kxqp.AppHelper
import com.galtenor.kxqp.data.ObjectVar
import com.galtenor.kxqp.download.DownloadManagerHolder
import com.galtenor.kxqp.download.plugin.DownloadCleaner
import com.galtenor.kxqp.download.plugin.GameDecorate
import com.galtenor.kxqp.download.plugin.GameDecorate.GameDownInfo
import com.galtenor.kxqp.download.split.SplitInstaller
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.support.GameAccelerator.DownloadStateListener
import com.galtenor.kxqp.support.GameAccelerator.DownloadTipsCallback
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.dialog.ConfirmDialog
import com.galtenor.kxqp.ui.dialog.LoadingDialog
import com.galtenor.kxqp.ui.ranking.GameListLoader
import com.galtenor.kxqp.util.AppEntry
import com.galtenor.kxqp.util.AppInfoUtils
import com.galtenor.kxqp.util.AppUtils
import com.galtenor.kxqp.util.FileUtil
import com.galtenor.kxqp.util.GameInfoUtil
import com.galtenor.kxqp.util.ToastUtil
import com.cyreno.rapid.R
import com.open.netacc.App
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class GlobalDownloadSupport private constructor() : GameAccelerator {
    /**
     * Position passed to the previous onProgress call, shared by all packages; it only decides
     * whether a zero speed may overwrite the stored speed.
     */
    private var lastPosition: Long = 0
    /**
     * Per-package listener lists keyed by package name. A key is added on the first
     * addStateListener for that package and never removed here, and each list is changed only on
     * the main thread.
     */
    private val gameCallbacks: MutableMap<String?, MutableList<DownloadStateListener>> = HashMap()
    /**
     * Global pool listeners; registerListener or unregisterListener creates the list lazily, and
     * refreshPoolState treats null as having no listeners.
     */
    private var poolListeners: MutableList<DownloadTipsCallback>? = null
    private val accelerationHelper = DualChanHelper()
    /**
     * Set by withContext; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Sent as expose_banner_order with every reportDownloadState event; it stays 1 until
     * setExposeOrder changes it.
     */
    private var exposeOrder: Int = 1
    fun setExposeOrder(exposeOrder: Int) {
        this.exposeOrder = exposeOrder
    }

    /**
     * Always replaces the stored context, unlike the companion withContext, which only sets one
     * when none is set; returns this so calls can chain.
     */
    override fun withContext(context: Context): GameAccelerator {
        this.context = context
        return this
    }

    /**
     * Delegates to withContext, so it also overwrites the current context.
     */
    fun getAccelerator(context: Context): GameAccelerator = withContext(context)

    /**
     * Starts or resumes the download for pkg. On Android 11 and later, if this app may not request
     * package installs, it only shows a dialog that leads to the install-permission settings.
     * Otherwise it shows a loading dialog when context is an Activity and runs startDownload on an
     * IO thread.
     */
    override fun pauseDownload(pkg: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val packageManager = context.packageManager
            if (!packageManager.canRequestPackageInstalls()) {
                // In this branch context must be a FragmentActivity, or the cast throws.
                val activity = context as FragmentActivity
                val supportFragmentManager = activity.supportFragmentManager
                // A destroyed fragment manager cannot host the dialog, so the request is dropped
                // silently.
                if (supportFragmentManager.isDestroyed) {
                    return
                }
                val builder = ConfirmDialog(supportFragmentManager)
                var appName = AppHelper.getAppName(context)
                if (appName == null) {
                    appName = context.resources.getString(R.string.app_name)
                }
                // When isUpdatePrompt is set, the dialog uses the update-specific message and
                // button background; otherwise the app name is formatted into the generic message.
                if (isUpdatePrompt) {
                    builder.setButtonBackground(R.drawable.bg_cor10_radus8)
                        .setMessage(context.resources.getString(R.string.game_update_install_unknown_permission))
                } else {
                    val message = String.format(
                        context.resources.getString(R.string.install_unknown_permission),
                        appName
                    )
                    builder.setMessage(message)
                }
                builder.setDismissOnCancel(true)
                    .setConfirmText(context.resources.getString(R.string.enabled))
                    .setOnConfirmListener { dialog ->
                        dialog.dismiss()
                        val intent =
                            Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse(String.format("package:%s", context.packageName))
                            )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        // The flag is set as soon as the settings screen is launched, whether or
                        // not the user then grants the permission.
                        ObjectVar.unknownPermissionGranted = true
                    }.show2()
                // No download starts on this path; another call is needed once installs are
                // allowed.
                return
            }
        }
        val configuration = context.resources.configuration
        // startDownload receives this configuration context rather than the stored one, and uses
        // it for toasts and GameInfo updates.
        val finalContext = context.createConfigurationContext(configuration)
        var waitingDialog: LoadingDialog? = null
        if (context is Activity) {
            waitingDialog = LoadingDialog(context).apply {
                setCancelable(true)
                showMessage(context.resources.getString(R.string.requesting))
            }
        }

        // startDownload dismisses the dialog on the main thread, after the tasks start or on an
        // error.
        ThreadPools.runIo { startDownload(this, pkg, finalContext, waitingDialog) }
    }

    /**
     * Discards all download progress for pkg. It resets position, speed and downState, pauses and
     * cancels every recorded task id, deletes the records and files for downPath and each
     * downPathList entry, and removes split APKs. It then saves the cleared GameInfo, refreshes
     * the pool and notifies each listener through onDownloadFailed.
     */
    override fun resumeDownload(pkg: String) {
        val gameInfo = findGameInfo(pkg)
        LogUtil2.i(TAG, "delete download : $pkg")
        gameInfo.setDownState(0)
        gameInfo.setCurrentPosition(0)
        gameInfo.speed = 0L
        DownloadCleaner.clean(pkg)
        val identifications = App.getDownloadIds(pkg)
        val iterator: MutableIterator<String> = identifications.iterator()
        val manager = DownloadManagerHolder.getInstance(context)
        while (iterator.hasNext()) {
            val id = iterator.next()
            manager.pauseById(id)
            manager.cancelById(id)
        }
        // With the id collection emptied, the next startDownload fetches fresh download infos
        // instead of restarting these ids.
        identifications.clear()
        if (!TextUtils.isEmpty(gameInfo.downPath)) {
            DownInfoDao.getInstance(context).deleteDownInfo(gameInfo.downPath)
            FileUtil.deleteFile(gameInfo.downPath)
        }
        val fileList = gameInfo.downPathList
        if (!fileList.isNullOrEmpty()) {
            for (s in fileList) {
                DownInfoDao.getInstance(context).deleteDownInfo(s)
                FileUtil.deleteFile(s)
            }
        }
        SplitInstaller.deleteSplitApks(context, pkg)
        gameInfo.downPath = null
        if (gameInfo.downPathList != null) {
            gameInfo.downPathList = null
        }
        // Saved only after both paths are cleared, so the stored record matches the deleted files.
        gameInfo.update(context)
        val callbacks = gameCallbacks[pkg]
        checkPool(false)
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onDownloadFailed(gameInfo)
            }
        }
    }

    /**
     * The list is created on the calling thread but the listener is added on the main thread.
     * Events that fire before that post runs do not reach it, and a duplicate listener is ignored.
     * The GameInfo is also put into GameInfoCache under its package name.
     */
    override fun addStateListener(gameInfo: GameInfo, listener: DownloadStateListener) {
        if (TextUtils.isEmpty(gameInfo.packageName)) {
            return
        }
        var callbacks = gameCallbacks[gameInfo.packageName]
        if (callbacks == null) {
            callbacks = ArrayList()
            gameCallbacks[gameInfo.packageName] = callbacks
        }
        val finalCallbacks = callbacks
        ThreadPools.runOnMainThread { addCallbackTo(finalCallbacks, listener) }
        GameInfoCache.putGameInfo(gameInfo.packageName, gameInfo)
    }

    /**
     * For a package that has no list yet, null is passed on, and removeCallbackFrom ignores it.
     */
    override fun removeStateListener(gameInfo: GameInfo, listener: DownloadStateListener) {
        if (TextUtils.isEmpty(gameInfo.packageName)) {
            return
        }
        val callbacks = gameCallbacks[gameInfo.packageName]
        ThreadPools.runOnMainThread { removeCallbackFrom(callbacks, listener) }
    }

    /**
     * The IO coroutine joins the Main coroutine that adds the listener, so checkPool(true) is
     * queued only after the add, and a new listener receives that first pool result. Registering
     * the same listener again adds nothing but still triggers a refresh.
     */
    override fun registerListener(downloadPoolListener: DownloadTipsCallback) {
        LogUtil2.d(
            TAG,
            "registerDownloadPoolChangeListener, downloadPoolListener: $poolListeners"
        )
        if (poolListeners == null) {
            poolListeners = CopyOnWriteArrayList()
        }
        GlobalScope.launch(Dispatchers.IO) {
            GlobalScope.launch(Dispatchers.Main) {
                if (poolListeners?.contains(downloadPoolListener) != true) {
                    poolListeners!!.add(downloadPoolListener)
                    LogUtil2.d(
                        TAG,
                        "registerDownloadPoolChangeListener, add: $downloadPoolListener, downloadPoolListener: $poolListeners"
                    )
                }
            }.join()
            checkPool(true)
        }
    }

    /**
     * Removal is posted to the main thread. refreshPoolState checks the live list before each
     * call, so a listener removed before a pending refresh reaches it is skipped.
     */
    override fun unregisterListener(downloadPoolListener: DownloadTipsCallback) {
        LogUtil2.d(
            TAG,
            "unRegisterDownloadPoolChangeListener, downloadPoolListener: $poolListeners"
        )
        if (poolListeners == null) {
            poolListeners = CopyOnWriteArrayList()
        }
        ThreadPools.runOnMainThread {
            if (poolListeners?.contains(downloadPoolListener) == true) {
                poolListeners!!.remove(downloadPoolListener)
                LogUtil2.d(
                    TAG,
                    "unRegisterDownloadPoolChangeListener, remove: $downloadPoolListener, downloadPoolListener: $poolListeners"
                )
            }
        }
    }

    /**
     * If canAccelerate rejects the package, the event is dropped and neither downState nor
     * listeners change. Otherwise it sets downState 1, calls onDownloadStart, refreshes the pool
     * from the downloader only and records the start time through reportDownloadState.
     */
    override fun onDownloading(pkg: String, backData: JSONObject?) {
        LogUtil2.i(TAG, "download goOn: $pkg")
        val info = findGameInfo(pkg)
        if (!canAccelerate(info)) {
            return
        }
        info.setDownState(1)
        val callbacks = gameCallbacks[pkg]
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onDownloadStart(info)
            }
        }
        checkPool(false)
        reportDownloadState(pkg, 1)
    }

    override fun onPause(pkg: String, backData: JSONObject?) {
        val info = findGameInfo(pkg)
        // A package reset to downState 0, as resumeDownload does, ignores late pause events and so
        // does not show as paused.
        if (info.downState == 0) {
            return
        }
        LogUtil2.i(TAG, "download pause: $pkg")
        if (!canAccelerate(info)) {
            return
        }
        info.setDownState(2)
        // Speed is zeroed so a paused entry does not keep the last rate.
        info.speed = 0L
        val callbacks = gameCallbacks[pkg]
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onDownloadPaused(info)
            }
        }
        checkPool(false)
    }

    override fun onCompleted(pkg: String, backData: JSONObject?) {
        LogUtil2.i(TAG, "download complete: $pkg")
        val info = findGameInfo(pkg)
        if (!canAccelerate(info)) {
            return
        }
        // After downState 6 and onDownloadCompleted, pkg is removed from the saved install-tips
        // set, and the completion is reported with its duration.
        info.setDownState(6)
        val callbacks = gameCallbacks[pkg]
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onDownloadCompleted(info)
            }
        }
        // The set is written back only when pkg was in it, which avoids a preference write on
        // every completion.
        val set = SpUtils.getInstance(context, "sp_download_tips")
            .getSet("sp_key_download_tips_install", HashSet())
        if (set.contains(pkg)) {
            set.remove(pkg)
            SpUtils.getInstance(context, "sp_download_tips")
                .putSet("sp_key_download_tips_install", set)
        }
        checkPool(false)
        reportDownloadState(pkg, 2)
    }

    /**
     * Runs refreshPoolState on an IO thread. poolChange true adds the database game list to the
     * result; false uses only the downloader's tasks.
     */
    private fun checkPool(poolChange: Boolean) {
        ThreadPools.runIo { refreshPoolState(poolChange, this) }
    }

    override fun onCheckObb(pkg: String, backData: JSONObject?) {
        LogUtil2.i(TAG, "download check obb: $pkg")
        val info = findGameInfo(pkg)
        if (!canAccelerate(info)) {
            return
        }
        // Unlike most events, this one neither refreshes the pool nor reports analytics.
        info.setDownState(5)
        val callbacks = gameCallbacks[pkg]
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onInstallStart(info)
            }
        }
    }

    override fun onCheckMd5(pkg: String) {
        LogUtil2.i(TAG, "download check md5: $pkg")
        val info = findGameInfo(pkg)
        if (!canAccelerate(info)) {
            return
        }
        // The event is ignored until SplitInstaller.isDownloadFinished accepts this GameInfo; only
        // then is downState 8 set and the package cleaned.
        if (!SplitInstaller.isDownloadFinished(context, info)) {
            return
        }
        info.setDownState(8)
        DownloadCleaner.clean(pkg)
        val callbacks = gameCallbacks[pkg]
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onInstallCompleted(info)
            }
        }
    }

    override fun onError(pkg: String, backData: JSONObject?) {
        LogUtil2.i(TAG, "download error: $pkg")
        val info = findGameInfo(pkg)
        if (!canAccelerate(info)) {
            return
        }
        // Listeners get onUpdateStart for this event, and report state 3 discards the recorded
        // start time.
        info.setDownState(3)
        val callbacks = gameCallbacks[pkg]
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onUpdateStart(info)
            }
        }
        checkPool(false)
        reportDownloadState(pkg, 3)
    }

    /**
     * totalLength is stored as the current position and downloadLength as the size. For a non-OBB
     * download with a downPathList, both values come from SplitInstaller instead, and the
     * arguments are not used for them.
     */
    override fun onProgress(
        pkg: String,
        totalLength: Long,
        downloadLength: Long,
        backData: JSONObject
    ) {
        val info = findGameInfo(pkg)
        if (!canAccelerate(info)) {
            return
        }
        if (!info.isDownloadObb()) {
            if (!info.downPathList.isNullOrEmpty()) {
                info.setCurrentPosition(
                    SplitInstaller.getCurrentDownloadLength(context, info)
                )
                info.size = SplitInstaller.getTotalDownloadLength(context, info)
            } else {
                info.setCurrentPosition(totalLength)
                info.size = downloadLength
            }
        } else {
            info.setCurrentPosition(totalLength)
            info.size = downloadLength
        }
        val speed = backData.optLong("speed", 0L)
        // A positive speed is always taken, but a zero speed only when the position has not moved
        // since the last call. Example: last call at 500 and now 500 with speed 0 stores 0; now
        // 600 with speed 0 keeps the earlier speed. lastPosition is shared, so progress from two
        // games compares against each other's positions.
        if (speed > 0 || (speed == 0L && totalLength == lastPosition)) {
            info.speed = speed
        }
        lastPosition = totalLength
        LogUtil2.i(
            TAG,
            "download notify progress: " + pkg + ", curr=" + totalLength + ", size=" + downloadLength +
                    ", progress=" + info.getProgress() + ", speed=" + speed + ", gameSpeed=" + info.speed
        )
        val callbacks = gameCallbacks[pkg]
        if (callbacks != null) {
            for (callback in callbacks) {
                // Every progress event reaches listeners through onUpdateCompleted.
                callback.onUpdateCompleted(info)
            }
        }
    }

    /**
     * Every event handler gets its GameInfo here, loaded through GameInfoCache with the stored
     * context.
     */
    override fun findGameInfo(pkg: String): GameInfo {
        return GameInfoCache.getOrLoadGameInfo(context, pkg)
    }

    /**
     * Removes pkg from the install-tips set and zeroes all four OBB version fields, saving once,
     * when the main or patch OBB version is set. It then updates the installed flag, calls
     * onDownloadStartByPackage, checks for a newer version on an IO thread and reports state 4.
     */
    override fun onInstalled(pkg: String?) {
        if (pkg.isNullOrEmpty()) {
            return
        }
        LogUtil2.i(TAG, "app installed : $pkg")
        val set = SpUtils.getInstance(context, "sp_download_tips")
            .getSet("sp_key_download_tips_install", HashSet())
        if (set.contains(pkg)) {
            set.remove(pkg)
            SpUtils.getInstance(context, "sp_download_tips")
                .putSet("sp_key_download_tips_install", set)
        }
        val callbacks = gameCallbacks[pkg]
        val info = findGameInfo(pkg)
        // Captured so the IO lambda hands this instance to refreshAfterInstall.
        val global: GlobalDownloadSupport = this
        if (info.mainObbVer != 0L || info.patchObbVer != 0L) {
            info.mainObbVer = 0L
            info.patchObbVer = 0L
            info.updateMainObbVer = 0L
            info.updatePatchObbVer = 0L
            info.update(context)
        }
        info.setInstalled(context, false)
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onDownloadStartByPackage(pkg)
            }
        }
        ThreadPools.runIo { refreshAfterInstall(info, global, pkg) }
        reportDownloadState(pkg, 4)
    }

    override fun onUninstalled(pkg: String?) {
        if (pkg.isNullOrEmpty()) {
            return
        }
        LogUtil2.i(TAG, "app unInstalled : $pkg")
        val callbacks = gameCallbacks[pkg]
        val info = findGameInfo(pkg)
        info.setInstalled(context, false)
        if (callbacks != null) {
            for (callback in callbacks) {
                callback.onDownloadPausedByPackage(pkg)
            }
        }
    }

    /**
     * For each package that appeared in or dropped out of the payload, the installed flag is
     * updated and listeners get onDownloadCompletedByPackage.
     */
    override fun onVpnApp(backData: JSONObject?) {
        val packages = diffVpnPackages(backData)
        LogUtil2.i(TAG, "vpn connection changed : ${packages.joinToString("|")}")
        for (pkg in packages) {
            val callbacks = gameCallbacks[pkg]
            val info = findGameInfo(pkg)
            info.setInstalled(context, false)
            if (callbacks != null) {
                for (callback in callbacks) {
                    callback.onDownloadCompletedByPackage(pkg)
                }
            }
        }
    }

    /**
     * Package names from the previous onVpnApp payload; each diff replaces or clears it.
     */
    private var previousPackages = HashSet<String>()

    // Returns the packages whose VPN connection state changed since the previous call.
    private fun diffVpnPackages(backData: JSONObject?): Set<String> {
        // Only the JSON keys matter; values are ignored. Example: previous {a, b} and now {b, c}
        // give common {b}, removed {a} and added {c}, so {a, c} is returned and {b, c} becomes the
        // new previous set.
        if (backData != null && backData.length() != 0) {
            val names = backData.keys()
            val nowPackages = HashSet<String>()
            while (names.hasNext()) {
                nowPackages.add(names.next())
            }
            val validPackages = nowPackages.intersect(previousPackages)
            val removePackages = previousPackages - validPackages
            val updatePackages = nowPackages - validPackages
            previousPackages = nowPackages
            return removePackages + updatePackages
        } else {
            // A null or empty payload counts as every previous package dropping out: all of them
            // are returned and the set is cleared.
            val buffer = HashSet(previousPackages)
            previousPackages.clear()
            return buffer
        }
    }

    /**
     * An empty list does nothing. Otherwise the pool is refreshed including the database list, and
     * each package's listeners get onInstallStartByPackage.
     */
    override fun onAppUpdate(pkgs: List<String>) {
        if (pkgs.isNotEmpty()) {
            LogUtil2.i(TAG, "app need update:" + pkgs.joinToString("|"))
            checkPool(true)
            for (pkg in pkgs) {
                val callbacks = gameCallbacks[pkg]
                if (callbacks != null) {
                    for (callback in callbacks) {
                        callback.onInstallStartByPackage(pkg)
                    }
                }
            }
        }
    }

    /**
     * Reports a click event labelled with the current page, then creates a DualChanHelper run for
     * the package with invoke and starts it with onGetGamePath.
     */
    override fun startAcceleration(
        packageName: String,
        activity: FragmentActivity,
        onGetGamePath: Boolean,
        invoke: ((Boolean) -> Unit)?
    ) {
        LogUtil2.i(TAG, "app acc:$packageName")

        var map = HashMap<String, String>()
        map.put("button_name", BiAction.getCurrentPage()+"_开始加速按钮")
        map.put("button_function", "开始加速")
        BiAction.reportClickEvent(map)

        accelerationHelper.create(packageName, activity, invoke).start(onGetGamePath)
    }

    // state: 1 download started, 2 download completed, 3 download failed, 4 installed
    private fun reportDownloadState(pkg: String, state: Int) {
        // Start times are kept in the download_info preferences under download_pkg_<pkg>. State 1
        // writes one, state 2 reads and removes it, and state 3 only removes it.
        val downloadSp = SpUtils.getInstance(context, "download_info")
        // The situation label depends on whether the package is installed now; state 4 overrides
        // it with the install label.
        var agg = if(AppInfoUtils.isPackageInstalled(context, pkg)) "更新" else "下载"
        var start: String = "是"
        var success: String = "否"
        var duration: Long = 0
        when(state) {
            1 -> {
                downloadSp.commitLong("download_pkg_${pkg}", System.currentTimeMillis())
            }
            2 -> {
                val downloadTime = downloadSp.getLong("download_pkg_${pkg}", 0L)
                // Duration stays 0 when no start time was stored. Example: started at 10,000 ms
                // and completed at 70,000 ms gives 60,000.
                if (downloadTime != 0L) {
                    duration = System.currentTimeMillis() - downloadTime
                }
                downloadSp.remove("download_pkg_${pkg}")
                success = "是"
                start = "否"
            }
            3 -> {
                downloadSp.remove("download_pkg_${pkg}")
                start = "否"
            }
            4 -> {
                agg = "安装"
                success = "是"
                start = "否"
            }
            else -> {
                agg = ""
                start = ""
                success = ""
            }
        }
        // Package name and version come from the cached GameInfo, not from the installed package.
        val gameInfo = findGameInfo(pkg)
        val game_version = gameInfo.versionCode
        var map = HashMap<String, Any>()
        map.put("game_packagename", gameInfo.packageName)
        map.put("game_version", gameInfo.versionCode.toString())
        map.put("current_situation", agg)
        map.put("is_start", start)
        map.put("is_succeed", success)
        map.put("download_duration", duration)
        map.put("expose_banner_order", exposeOrder.toString())

        BiAction.reportLoadEvent(map)
    }

    companion object holder {
        private const val TAG = "GlobalDownloadSupport"

        /**
         * Assigned only when the singleton is first created; startDownload and refreshPoolState
         * read it and so need getOrCreate to have run.
         */
        lateinit var downloader: DownManager

        /**
         * Lazily created singleton; only getOrCreate assigns it.
         */
        private var instance: GlobalDownloadSupport? = null

        /**
         * Process-wide switch. When true, every event passes canAccelerate and the permission
         * dialog uses the update wording.
         */
        var isUpdatePrompt: Boolean = false

        /** The accelerator with the context a screen gave it, else this one. */
        fun withContext(context: Context): GlobalDownloadSupport {
            val support = getOrCreate(context)
            if (!support::context.isInitialized) support.context = context
            return support
        }

        @JvmStatic
        fun getOrCreate(context: Context): GlobalDownloadSupport {
            if (instance == null) {
                instance = GlobalDownloadSupport()
                downloader = DownloadManagerHolder.getInstance(context)
                if (!App.downloadCallbacks.hasListener(instance)) {
                    //避免重复注册
                    App.downloadCallbacks.addListener(instance)
                }
            }
            return instance as GlobalDownloadSupport
        }

        /** The names callers use for getOrCreate and canAccelerate. */
        @JvmStatic
        fun getInstance(context: Context) = getOrCreate(context)

        operator fun get(context: Context) = getOrCreate(context)

        @JvmStatic
        fun canDownload(info: GameInfo) = canAccelerate(info)

        /**
         * Returns false only when isUpdatePrompt is false, canSpeed equals 1, the game is
         * installed and button status is not 1. Example: canSpeed 1, installed and button status 2
         * give false, so every download event for that package is dropped.
         */
        fun canAccelerate(info: GameInfo): Boolean {
            return isUpdatePrompt || info.canSpeed != 1 || !info.isInstalled() || info.getButtonStatus() == 1
        }

        private fun startDownload(
            instance: GlobalDownloadSupport,
            packageName: String,
            context: Context,
            waitingDialog: LoadingDialog?
        ) {
            // Runs on an IO thread. Ids without a live task in downloader are pruned first. If any
            // remain they are restarted by id; otherwise download infos are fetched and new tasks
            // are created.
            val gameInfo = instance.findGameInfo(packageName)
            val identifications = App.getDownloadIds(packageName)
            val iterator = identifications.iterator()
            while (iterator.hasNext()) {
                val original = iterator.next()
                if (downloader.tasks.get(original) != null) {
                    continue
                }
                // Ids with no task in the downloader are removed from the collection in place; ids
                // with a task are kept.
                iterator.remove()
            }
            if (identifications.isEmpty()) {
                val backDownloadInfos: List<GameDownInfo>? = GameInfoUtil.fetchDownloadsForPkg(context, packageName)
                // null means the request failed and an empty list means there is nothing to
                // download; both show a toast, dismiss the dialog and stop.
                if (backDownloadInfos == null) {
                    ThreadPools.runOnMainThread { showNetError(context, waitingDialog) }
                    Log.d(TAG, "GlobalDownloadSupport/download,request download info:connect server failed")
                    return
                }
                if (backDownloadInfos.isEmpty()) {
                    ThreadPools.runOnMainThread { showInfoError(context, waitingDialog) }
                    return
                }
                val readyDownloadList = mutableListOf<String>()
                var unReadyDownloadPath = ""
                var hasReady = false
                for (downResp in backDownloadInfos) {
                    if (downResp.ready) {
                        readyDownloadList += downResp.downPath
                        hasReady = true
                    } else {
                        unReadyDownloadPath = downResp.downPath
                    }
                }
                // Ready paths go into downPathList; only if none is ready does downPath take the
                // last unready path. Example: [ready A, ready B, unready C] gives downPathList [A,
                // B]; [unready C, unready D] gives downPath D.
                if (hasReady && readyDownloadList.isNotEmpty()) {
                    gameInfo.downPathList = CopyOnWriteArrayList(readyDownloadList)
                    gameInfo.update(context)
                } else if (unReadyDownloadPath.isNotEmpty()) {
                    gameInfo.downPath = unReadyDownloadPath
                    gameInfo.update(context)
                }
                for (backDownloadInfo in backDownloadInfos) {
                    // updateVersionCode is raised only to a version newer than the installed one
                    // that differs from the stored value, which avoids a redundant save.
                    if (backDownloadInfo.version > gameInfo.versionCode && backDownloadInfo.version != gameInfo.updateVersionCode) {
                        gameInfo.updateVersionCode = backDownloadInfo.version
                        gameInfo.update(context)
                    }
                    val taskBean = DownBean(backDownloadInfo)
                    identifications.add(taskBean.getIndentification())
                    // A part already complete is finished through GameDecorate with its id still
                    // recorded, so it is not started again.
                    if (backDownloadInfo.isComplete(context)) {
                        GameDecorate.finishDownload(context, backDownloadInfo, taskBean.getIndentification(), false)
                        continue
                    }
                    DownloadManagerHolder.getInstance(context).startTask(taskBean)
                    gameInfo.update(context)
                }
            } else {
                for (id in identifications) {
                    DownloadManagerHolder.getInstance(context).startById(id)
                }
            }
            // Dismisses the dialog once the tasks are started; the error paths above dismiss it
            // through showNetError or showInfoError.
            ThreadPools.runOnMainThread { dismissDialog(waitingDialog) }
        }

        private fun showNetError(context: Context, waitingDialog: LoadingDialog?) {
            ToastUtil.showToast(context, R.string.prompt_net_error_empty)
            waitingDialog?.dismiss()
        }

        private fun showInfoError(context: Context, waitingDialog: LoadingDialog?) {
            Toast.makeText(context, R.string.download_info_error, Toast.LENGTH_SHORT).show()
            waitingDialog?.dismiss()
        }

        private fun dismissDialog(waitingDialog: LoadingDialog?) {
            waitingDialog?.dismiss()
        }

        /**
         * Keeps each listener at most once in a package's list.
         */
        private fun addCallbackTo(callbacks: MutableList<DownloadStateListener>, listener: DownloadStateListener) {
            if (!callbacks.contains(listener)) {
                callbacks.add(listener)
            }
        }

        private fun removeCallbackFrom(callbacks: MutableList<DownloadStateListener>?, listener: DownloadStateListener) {
            if (callbacks != null && callbacks.contains(listener)) {
                callbacks.remove(listener)
            }
        }

        private fun refreshPoolState(poolChange: Boolean, instance: GlobalDownloadSupport) {
            // Builds the package names from the downloader's tasks and adds the mode 3 game list
            // when poolChange is true; the set is sent even when it is empty.
            val result: HashSet<String> = AppUtils.collectAppNames(downloader)
            LogUtil2.i(TAG, "checkDownloadPoolState need check db:$poolChange")
            if (poolChange) {
                val infos = GameListLoader.GameListBuilder().setMode(3).build(instance.context)
                for (info in infos) {
                    result.add(info.packageName)
                }
            }
            if (instance.poolListeners != null) {
                // Loops over a snapshot but checks the live list before each call, so a listener
                // removed in the meantime is skipped.
                val poolListeners = ArrayList<DownloadTipsCallback>()
                poolListeners.addAll(instance.poolListeners!!)
                LogUtil2.d(
                    TAG,
                    "checkDownloadPoolState, downloadPoolListener: $poolListeners, result: $result"
                )
                for (downloadPoolListener in poolListeners) {
                    if (instance.poolListeners!!.contains(downloadPoolListener)) {
                        downloadPoolListener.onDownloadTasksChanged(result)
                    }
                }
            }
        }

        private fun refreshAfterInstall(info: GameInfo, instance: GlobalDownloadSupport, pkg: String) {
            // Fetches package info for this one game; a failed request logs and returns without
            // notifying anyone. Only the response whose pkg matches is turned into tasks.
            val gameInfoList = ArrayList<GameInfo>()
            val updatePkgs = ArrayList<String>()
            gameInfoList.add(info)
            val list =
                GameInfoUtil.PkgInfoRequest().addGameInfos(instance.context, gameInfoList).fetchPkgs(instance.context)
                    ?: run {
                        Log.d(TAG, "GlobalDownloadSupport/installed,request update info:connect server failed")
                        return
                    }
            var tasks = mutableListOf<GameDownInfo>()
            for (resp in list) {
                if (pkg == resp.pkg) {
                    tasks = SplitInstaller.buildDownloadTasks(resp, instance.context)
                    break
                }
            }
            for (gameDownInfo in tasks) {
                // Each task newer than the installed versionCode sets updateVersionCode and adds
                // its package, so one package can appear in updatePkgs more than once.
                if (gameDownInfo.version > info.versionCode) {
                    info.updateVersionCode = gameDownInfo.version
                    info.update(instance.context)
                    updatePkgs.add(gameDownInfo.packageName)
                    val apkPath: String? = GameInfoUtil.getBaseApkPath(instance.context, info.packageName)
                    // The base APK's AppEntry is read only when the path is non-empty and the file
                    // exists.
                    val installedAppInfo: AppEntry? = if (!(apkPath == null || apkPath.length <= 0)
                        && File(apkPath).exists()) AppInfoUtils.getAppInfoFromApk(instance.context, apkPath) else null
                    // Split APKs are deleted when the base APK's installTime differs from the new
                    // updateVersionCode.
                    if (apkPath != null && File(apkPath).exists() && installedAppInfo != null && installedAppInfo.installTime != info.updateVersionCode
                    ) {
                        SplitInstaller.deleteSplitApks(instance.context, info.packageName)
                    }
                }
            }
            // Listeners are notified on the main thread, and only when some task was newer than
            // the installed version.
            ThreadPools.runOnMainThread { notifyUpdateAvailable(updatePkgs, instance) }
        }

        private fun notifyUpdateAvailable(updatePkgs: ArrayList<String>, instance: GlobalDownloadSupport) {
            if (updatePkgs.isNotEmpty()) {
                instance.onAppUpdate(updatePkgs)
            }
        }
    }
}
