/*
 * Drives a download/accelerate action button for one GameInfo, turning the game's install, update,
 * download and subscribe state into a label, numeric state and progress, and turning clicks into
 * matching actions. Assigning gameInfo runs updateState to redraw, and clicks are wired by
 * setClickAction or bindActivity, which must run before acceleration can start. The click handler
 * and updateState test conditions in the same order: the a_5.a() map key first, then subscribe,
 * then installed, then downState. The StringBuilder loginPkg is shared between
 * AccTimeManager.beforeLaunchGame and a login-event observer, so a launch blocked on login can
 * resume once the event arrives.
 */
package com.galtenor.kxqp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.galtenor.kxqp.acctime.AccTimeManager
import com.galtenor.kxqp.action.ApkInstallAction
import com.galtenor.kxqp.action.GameActionHandler
import com.galtenor.kxqp.data.ObjectVar
import com.galtenor.kxqp.download.DownloadManagerHolder
import com.galtenor.kxqp.download.split.SplitInstaller
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.helper.AccelerateStateStore
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.support.GameAccelerator
import com.galtenor.kxqp.support.GlobalDownloadSupport
import com.galtenor.kxqp.ui.MainActivity
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.util.AppInfoUtils
import com.galtenor.kxqp.util.AssistantGuideHelper
import com.galtenor.kxqp.util.GameInfoUtil
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.wxjump.SiyuOpenedCache
import com.cyreno.rapid.R
import com.github.shadowsocks.a_2.a_5
import com.open.netacc.App

class GameInfoProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ProgressView(context, attrs, defStyleAttr) {
    private val tag = "GameInfoProgressView"

    protected var textPaint = Paint()
    protected var mPorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * Handed to GlobalDownloadSupport only when the accelerator is first created on a click;
     * reportButtonClick reads the current value on every click.
     */
    var exposeOrder = 1 //曝光顺序位置，用于统计
    /**
     * Written by the click branches and read by reportButtonClick; branches that do not set it
     * (downState 8 or 5) report the label from the previous click.
     */
    var btnFunction: String = "" //button的功能，如打开、下载等
    var mActivity: FragmentActivity? = null
    /**
     * Created on the first click and then reused, so the FragmentManager from that first
     * setClickAction call stays in effect.
     */
    private var actionHandler: GameActionHandler? = null
    private var gameAccelerator: GameAccelerator? = null

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Assigning null stores null but leaves the current display untouched; any non-null value
     * redraws through updateState.
     */
    var gameInfo: GameInfo? = null
        set(value) {
            field = value
            val gameInfo = this.gameInfo
            gameInfo ?: return
            updateState()
        }
    private val accLog = StringBuilder()
    /**
     * Passed to AccTimeManager.beforeLaunchGame; onLoginEvent resumes acceleration only when it
     * holds exactly this view's package name, and clears it first so one event triggers one
     * launch.
     */
    private val loginPkg = java.lang.StringBuilder()

    companion object {
        private fun GameInfoProgressView.onLoginEvent(o: Any?) {
            // Requires a click to have set mActivity first; a login event for another package, or
            // before any click, does nothing.
            if (mActivity != null && gameInfo != null && gameInfo!!.packageName == loginPkg.toString()) {
                loginPkg.clear()
                val gameInfo = this.gameInfo ?: return
                accelerateGame(gameInfo, mActivity ?: return)
            }
        }
    }

    init {
        observeLoginEvent()
    }

    private fun observeLoginEvent() {
        // The view's context must be a FragmentActivity or this cast throws during construction;
        // the activity is also the lifecycle owner of the subscription.
        LiveDataBus.get().with("EVENT_AFTER_LOGIN").observeNoReplay(context as FragmentActivity) {
            onLoginEvent(it)
        }
    }

    /**
     * Derives label, state and progress from gameInfo and makes the view visible and enabled
     * again. A game found in the a_5.a() map keeps state 2 and the connect-time display and
     * returns early, skipping the text and progress update.
     */
    private fun updateState() {
        val gameInfo = this.gameInfo
        gameInfo ?: return
        isEnabled = true
        visibility = View.VISIBLE

        val connectedTimeInfo = a_5.a()
        if (connectedTimeInfo.containsKey(gameInfo.packageName)) {
            state = 2
            connectTimeView.setPackage(gameInfo.packageName)
            LogUtil2.d(tag, "${gameInfo.name} is in connectedTimeInfo, " +
                    "text=${connectTimeView.text} " +
                    "packageName: ${gameInfo.packageName}, ")
            return
        }

        // 未在加速状态，则重置显示
        connectTimeView.reset()

        var showText: String = context.getString(R.string.state_download)
        // Local shadow of the state property, written back to it only at the end, so branches that
        // return early leave the property unchanged.
        var state = 0

        when {
            gameInfo.subscribe == 1 -> {
                showText = if (gameInfo.subscribeState == 1) {
                    context.getString(R.string.already_subscribe)
                } else {
                    context.getString(R.string.subscribe)
                }
            }
            // An installed game that is not mid-download shows install or update when an update is
            // needed, otherwise accelerate, with state 2 if AccelerateStateStore already marks it
            // accelerated.
            gameInfo.isInstalled() && !gameInfo.duringDownload() -> {
                if (gameInfo.needAndCanUpdate(context)) {
                    showText = if (gameInfo.isUpdateCanInstalled(context)) {
                        context.getString(R.string.install)
                    } else {
                        context.getString(R.string.update_tilte)
                    }
                } else {
                    val acc = AccelerateStateStore.isAccelerated(gameInfo.packageName)
                    LogUtil2.d(tag, "game: ${gameInfo.name}, gsAcc=" + acc)
                    if (acc) {
                        state = 2
                        showText = context.getString(R.string.app_google_acc)
                    } else {
                        showText = context.getString(R.string.accelerate_title)
                    }
                }
            }
            else -> {
                // Codes 8 and 5 change only the text and keep state 0; any code not listed keeps
                // the default download text and state 0.
                when (gameInfo.downState) {
                    1 -> {
                        showText = context.getString(R.string.pause)
                        state = 1
                    }
                    2 -> {
                        showText = context.getString(R.string.continu)
                        state = 4
                    }
                    3 -> {
                        showText = context.getString(R.string.failed)
                        state = 0
                    }
                    8 -> {
                        showText = context.getString(R.string.check_md5)
                    }
                    5 -> {
                        showText = context.getString(R.string.check_resource)
                    }
                    6 -> {
                        // Example: downState 6 but neither install check passes, so downState
                        // becomes 0 and the method runs again; the 0 branch never recurses, so
                        // this ends after one extra pass.
                        if (gameInfo.canInstalled(context) || gameInfo.isUpdateCanInstalled(context)) {
                            showText = context.getString(R.string.install)
                        } else {
                            gameInfo.downState = 0
                            updateState()
                            return
                        }
                    }
                    0 -> {
                        val buttonText = gameInfo.buttonText
                        when {
                            // A non-empty server buttonText wins; it gives state 3 only when it
                            // equals the dont_install string, otherwise state 0.
                            buttonText?.isNotEmpty() == true -> {
                                state = if (gameInfo.buttonText == context.getString(R.string.dont_install)) {
                                    3
                                } else {
                                    0
                                }
                                showText = gameInfo.buttonText
                            }
                            else -> {
                                // With no buttonText the view is hidden, yet text and state are
                                // still computed so they are ready if it is shown again.
                                visibility = View.GONE
                                if (gameInfo.buttonStatus == 0) {
                                    showText = context.getString(R.string.dont_install)
                                    state = 3
                                } else {
                                    showText = context.getString(R.string.state_download)
                                    state = 0
                                }
                            }
                        }
                    }
                }
            }
        }

        textPaint.textSize = connectTimeView.textSize
        textPaint.color = textColor
        // State is assigned before setText so the overridden setText sees the new state when
        // deciding whether to invalidate.
        this.state = state
        setText(showText)
        setProgress(gameInfo.progress.toFloat())
        LogUtil2.d(tag, "showText:$showText/gameName:${gameInfo.name}" +
                ",buttonStatus:${gameInfo.buttonStatus}" +
                ",buttonText:${gameInfo.buttonText}")
    }

    /**
     * Installs a click listener on the given view, which can be a view other than this one. Each
     * click checks the GMS-deploy flag, lazily builds the accelerator and handler, then performs
     * the action matching the current state and reports it.
     */
    fun setClickAction(view: View, activity: FragmentActivity, fragmentManager: FragmentManager) {
        this.mActivity = activity
        view.setOnClickListener({
            gameInfo ?: return@setOnClickListener
            if (ObjectVar.isGmsDeploying) {
                ToastUtil.showToast(activity, "虚拟环境部署中，请稍等")
                return@setOnClickListener
            }

            // Later clicks only rebind the existing accelerator to this view's context; the cast
            // assumes getOrCreate returns a GlobalDownloadSupport.
            if (gameAccelerator == null) {
                GlobalDownloadSupport
                        .getOrCreate(context).withContext(context)
                        .also {
                            gameAccelerator = it
                            (it as GlobalDownloadSupport).setExposeOrder(exposeOrder)
                        }
            } else {
                gameAccelerator?.withContext(context)
            }

            if (actionHandler == null) {
                actionHandler = object : GameActionHandler(context, fragmentManager) {
                    // Pauses the given package's download through the accelerator unless the
                    // activity is no longer valid.
                    override fun onResult(pkg: String) {
                        if (MainActivity.isInvalidActivity(activity)) {
                            return
                        }
                        gameAccelerator?.pauseDownload(pkg)
                    }
                }
            }
            val gameInfo: GameInfo = this.gameInfo ?: return@setOnClickListener
            val connectedTimeInfo = a_5.a()
            // A game in the a_5.a() map goes straight to acceleration and returns before
            // reportButtonClick, so such clicks are not reported.
            if (connectedTimeInfo.containsKey(gameInfo.packageName)) {
                accelerateGame(gameInfo, activity)
                return@setOnClickListener
            }
            //未在加速状态，重置显示
            connectTimeView.reset()

            when {
                gameInfo.subscribe == 1 -> {
                    btnFunction = if (gameInfo.subscribeState == 1) {
                        "取消预约"
                    } else {
                        "预约"
                    }
                }
                gameInfo.isInstalled() && !gameInfo.duringDownload() -> {
                    if (gameInfo.needAndCanUpdate(context)) {
                        val path = GameInfoUtil.getBaseApkPath(context, gameInfo.packageName)
                        val downloadFinished = SplitInstaller.isDownloadFinished(context, gameInfo)
                        val appEntry = if (downloadFinished) {
                            AppInfoUtils.getAppInfoFromApk(context, path)
                        } else {
                            null
                        }
                        // Installs directly only if the split download finished, the APK parses,
                        // its installTime equals updateVersionCode and the OBB update file exists;
                        // any failed check hands the package to actionHandler instead.
                        if (!downloadFinished || appEntry == null || appEntry.installTime != gameInfo.updateVersionCode || !gameInfo.obbUpdateFileExist(context)) {
                            actionHandler?.handle(gameInfo.packageName)
                            btnFunction = "更新"
                        } else {
                            ApkInstallAction(gameInfo.packageName, GameInfoUtil.getBaseApkPath(context, gameInfo.packageName)).install(context)
                            btnFunction = "安装"
                        }
                    } else {
                        if (gameInfo.canPlay(activity)) {
                            btnFunction = "打开"
                            accelerateGame(gameInfo, activity)
                        } else {
                            ToastUtil.showToast(activity, activity.resources.getString(R.string.can_not_acc))
                            gameInfo.downState = 0
                            updateState()
                            return@setOnClickListener
                        }
                    }
                    // Applied after every installed-game action so the button reflects the current
                    // acceleration flag without waiting for updateState.
                    val acc = AccelerateStateStore.isAccelerated(gameInfo.packageName)
                    val _state = if (acc) 2 else 0
                    state = _state
                }
                else -> {
                    when (gameInfo.downState) {
                        1 -> {
                            // Pauses every download id registered for the package, since one game
                            // may have several downloads.
                            App.getDownloadIds(gameInfo.packageName).forEach { gid ->
                                DownloadManagerHolder.getInstance(context).pauseById(gid)
                            }
                            btnFunction = "暂停下载"
                        }
                        2 -> {
                            actionHandler?.handle(gameInfo.packageName)
                            btnFunction = "继续下载"
                        }
                        3 -> {
                            // Resumes through the accelerator and also passes the package to
                            // actionHandler.
                            gameAccelerator?.resumeDownload(gameInfo.packageName)
                            actionHandler?.handle(gameInfo.packageName)
                            btnFunction = "重新下载"
                        }
                        8 -> {
                            ToastUtil.showToast(context, R.string.checking_md5)
                        }
                        5 -> {
                            ToastUtil.showToast(context, R.string.checking_resource)
                        }
                        6 -> {
                            if (gameInfo.canInstalled(context) || gameInfo.isUpdateCanInstalled(context)) {
                                ApkInstallAction(gameInfo.packageName, GameInfoUtil.getBaseApkPath(context, gameInfo.packageName)).install(context)
                                btnFunction = "安装"
                            } else {
                                // The finished file can no longer be installed, so the state is
                                // reset and redrawn before the toast, and the click is not
                                // reported.
                                gameInfo.downState = 0
                                updateState()
                                ToastUtil.showToast(context, context.resources.getString(R.string.file_delete))
                                return@setOnClickListener
                            }
                        }
                        0 -> {
                            // buttonStatus 1 downloads, 3 shows the assistant dialog if that cache
                            // entry is opened, otherwise a not-installed toast; any other value
                            // also toasts.
                            when (gameInfo.buttonStatus) {
                                1 -> {
                                    actionHandler?.handle(gameInfo.packageName)
                                    btnFunction = "直接下载"
                                }
                                3 -> {
                                    if (SiyuOpenedCache.getInstance(context).isOpened("chakanweianzhuang")) {
                                        // 弹出引导小助手的引导弹窗
                                        AssistantGuideHelper.showAssistantDialog(true, context as FragmentActivity, gameInfo.packageName)
                                        btnFunction = "弹出未安装的小助手引导弹窗"
                                    } else {
                                        ToastUtil.showToast(context, R.string.not_installed2)
                                        btnFunction = "提示未安装"
                                    }
                                }
                                else -> {
                                    ToastUtil.showToast(context, R.string.not_installed2)
                                    btnFunction = "提示未安装"
                                }
                            }
                        }
                    }
                }
            }
            LogUtil2.d(tag, "setAction/gameName:${gameInfo.name}" +
                    ",buttonStatus:${gameInfo.buttonStatus}" +
                    ",buttonText:${gameInfo.buttonText}")

            // Reads connectTimeView's current text, so the reported button name is the label shown
            // at click time, not one refreshed by this click.
            reportButtonClick(gameInfo)
        })
    }

    /**
     * Uses this view as its own click target.
     */
    fun bindActivity(activity: FragmentActivity, fragmentManager: FragmentManager) {
        setClickAction(this, activity, fragmentManager)
    }

    /**
     * Runs the pre-launch step and then starts acceleration, toasting on a false result. If the
     * safe call on gameAccelerator yields null, for example before any click has created it, the
     * elvis branch shows the same error toast.
     */
    private fun accelerateGame(gameInfo: GameInfo, activity: FragmentActivity) {
        LogUtil2.d(tag, "accelerateGame: $gameInfo")
        AccTimeManager.beforeLaunchGame(activity, gameInfo.packageName, accLog, loginPkg) {
            gameAccelerator?.startAcceleration(gameInfo.packageName, activity) { success ->
                if (!success) {
                    ToastUtil.showToast(context, context.resources.getString(R.string.acc_error))
                }
            }
                    ?: ToastUtil.showToast(context, context.resources.getString(R.string.acc_error))
        }
    }

    /**
     * A null listener leaves any listener already set on actionButton in place.
     */
    fun setActionButtonVisibility(visibility: Int, listener: View.OnClickListener?) {
        actionButton.visibility = visibility
        listener?.let {
            actionButton.setOnClickListener(listener)
        }
    }

    private fun reportButtonClick(gameInfo: GameInfo) {
        // is_gp is computed from AccelerateStateStore at report time, after the click action has
        // run.
        BiAction.reportClickBlueButton(hashMapOf(
                "game_packagename" to gameInfo.packageName,
                "game_version" to "${gameInfo.versionCode}",
                "button_name" to connectTimeView.text.toString(),
                "button_function" to "$btnFunction",
                "expose_banner_order" to "$exposeOrder",
                "is_gp" to if (AccelerateStateStore.isAccelerated(gameInfo.packageName)) "是" else "否"
        ))
    }

    override fun setText(text: String?) {
        super.setText(text)
        // Only states 1 and 4, set for downState 1 and 2, force a redraw here; other states rely
        // on the base class.
        if (state == 1 || state == 4) {
            invalidate()
        }
    }

    /**
     * Drawing is left entirely to ProgressView.
     */
    override fun drawContent(canvas: Canvas) {
        super.drawContent(canvas)
    }

}
