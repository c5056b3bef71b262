/*
 * Drives a watch-video panel inside rootView: a two-column task list, the remaining accelerate
 * time with a once-per-second countdown, a pause/resume toggle for time consumption, and buttons
 * that ask WatchVideoAdHelper for a reward ad and upload a click event. initialize wires
 * everything: it builds the adapter, observes the view model's LiveData and two event-bus keys,
 * registers a login broadcast receiver, starts the countdown and triggers a load. Each loaded list
 * flows through applyWatchVideoList, which refreshes the adapter, restarts the countdown,
 * recomputes taskCompleted and restyles the buttons. Actions tapped while logged out are
 * remembered in two pending flags and replayed when the login broadcast arrives. Call initialize
 * before use and release when done, so the handlers stop and the receiver is unregistered.
 */
package com.galtenor.kxqp.ui.activity.watchvideo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.acctime.AccTimeManager
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.ProgressWatchVideoAdapter
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.WatchVideoListBean
import com.galtenor.app.util.AccountUtil
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.ui.activity.GameLaunchActivity
import com.galtenor.kxqp.ui.gamelaunch.GameLaunchViewModel
import com.galtenor.kxqp.ui.ranking.UserInfoRepository
import com.galtenor.kxqp.ui.widget.InfoPopup
import com.galtenor.kxqp.util.DimensionUtils
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.util.UserManager
import com.cyreno.bytedancebi.bean.BiEventClick
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R
import com.cyreno.rapid.binding.AccelerationPageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 加速时长/看视频/看广告 ui 逻辑类
 */
class WatchVideoUiHelper(
    private val rootView: View,
    private val watchVideoViewModel: GameLaunchViewModel,
    private val activity: FragmentActivity,
    private val gamePackageName: String,
    private val launchController: WatchVideoAdHelper,
    private val currentPage: String,
    private val anchorView: View? = null,
    private val hintTextView: TextView? = null,
) : View.OnClickListener {

    /**
     * Builds the helper from AccelerationPageData. It fixes currentPage to the guide-page label
     * that every click event carries. It also takes the anchor and hint views from data, so
     * initialize will show the hint popup.
     */
    constructor(
        data: AccelerationPageData,
        watchVideoViewModel: GameLaunchViewModel,
        activity: GameLaunchActivity,
        gamePackageName: String,
        launchController: WatchVideoAdHelper,
    ) : this(
        rootView = data.rootView,
        watchVideoViewModel = watchVideoViewModel,
        activity = activity,
        gamePackageName = gamePackageName,
        launchController = launchController,
        currentPage = "加速引导页",
        anchorView = data.anchorView,
        hintTextView = data.hintTextView
    )

    companion object {
        private const val TAG = "WatchVideoUiHelper"
    }

    /**
     * Assigned in setupRecyclerView. applyWatchVideoList and GridSpacingDecoration both read it,
     * so they only work after initialize has built it.
     */
    private lateinit var videoAdapter: ProgressWatchVideoAdapter

    // 自动点击
    private var autoPlayHandler: Handler? = null
    /**
     * stopAutoPlay removes any pending run of this runnable and clears both fields. autoPlayActive
     * decides whether the click paths call resetAutoPlayButton.
     */
    private var autoPlayRunnable: Runnable? = null
    private var autoPlayActive = false

    // 倒计时
    private var countdownHandler: Handler? = null
    /**
     * The countdown runnable reposts itself every 1000 ms on the main looper. startCountdown
     * replaces the handler and runnable, and stopCountdown removes them.
     */
    private var countdownRunnable: Runnable? = null

    // 登录重试标记
    private var pendingLoginResume = false
    /**
     * pendingLoginResume is set when a task or the watch button is tapped while logged out.
     * pendingPauseAfterLogin is set when pause is tapped while logged out. resumePendingLogin
     * consumes and clears both.
     */
    private var pendingPauseAfterLogin = false

    // 任务
    private var taskCompleted = false
    /**
     * updateButtons compares this with taskCompleted to force a restyle when the completion state
     * flips. It stores the new value at its end.
     */
    private var lastTaskCompleted = false //上一次的任务状态
    /**
     * Receives each list that applyWatchVideoList handles once initialized is true. Values
     * delivered before that flag is set are not forwarded.
     */
    var onDataUpdated: ((WatchVideoListBean?) -> Unit)? = null
    private var initialized = false

    /**
     * isPaused is true when the consume VIP is not active, and showRed is true when the VIP is
     * near expiry. updatePauseButton picks background, text and color from these two flags.
     */
    data class Style(
        val isPaused: Boolean,
        val showRed: Boolean
    )

    // 广播接收器
    private val loginReceiver = object : BroadcastReceiver() {
        /**
         * Runs on the main thread for the login action registered in registerLoginReceiver.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("broadcast_action_login" == intent?.action) {
                watchVideoViewModel.loadWatchVideoProgress()
                // Replays whatever was deferred while the user was logged out. The progress reload
                // above runs first.
                resumePendingLogin()
            }
        }
    }

    // 弹窗
    private val infoPopup = InfoPopup(activity, gamePackageName)

    private var defaultCount = 5

    /**
     * 初始化方法
     */
    fun initialize() {
        // At this point taskCompleted and lastTaskCompleted are both false, so only the
        // near-expiry check against the icon's current visibility decides the first styling.
        updateButtons()
        // Must run before the observers below, because their callbacks call videoAdapter.
        setupRecyclerView()
        observeWatchVideoData()
        observeVideoUpdates()
        observeVipState()
        registerLoginReceiver()
        // Schedules nothing when logged out. applyWatchVideoList calls it again on every data
        // arrival, so ticking starts once a list loads after login.
        startCountdown()
        // Set before the load request, so the loaded result is passed on to onDataUpdated.
        initialized = true
        watchVideoViewModel.loadWatchVideoProgress()
        // 是否显示加速引导
        if (anchorView != null) {
            // An anchor is only present when the hint views were supplied, as in the
            // AccelerationPageData constructor.
            showAccelerateHint()
        }
    }

    /**
     * 设置视频任务列表
     */
    private fun setupRecyclerView() {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.videoRecycler)
        // Both callbacks route into handleTaskClick. The newbie path passes false, so it never
        // reaches the locked-task toast.
        videoAdapter = ProgressWatchVideoAdapter(object : ProgressWatchVideoAdapter.OnTaskClickListener {
            override fun onNewbieTaskClick() {
                handleTaskClick("游戏加速时长_新手任务点击", false)
            }

            override fun onDailyTaskClick(hasTimeEnough: Boolean) {
                handleTaskClick("游戏加速时长_日常任务点击", hasTimeEnough)
            }
        })
        val layoutManager = GridLayoutManager(activity, 2)
        // Row layout is left to the adapter with a span count of 2. For example, an item that
        // reports span 2 fills a whole row, and two items of span 1 share one.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return videoAdapter.getSpanSize(position, layoutManager.spanCount)
            }
        }
        recyclerView.layoutManager = layoutManager
        // Keeps repeated setup on the same RecyclerView from stacking spacing decorations.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(GridSpacingDecoration(layoutManager, this))
        }
        recyclerView.adapter = videoAdapter
        // This class is the click listener for these views. onClick tells them apart by comparing
        // the view with findViewById results.
        rootView.findViewById<TextView>(R.id.tv_acc_auto_play).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_cancel_auto_play).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_pause).setOnClickListener(this)
    }

    /**
     * 观察ViewModel数据变化
     */
    private fun observeWatchVideoData() {
        // Bound to the activity lifecycle. Every list value, including null, goes through
        // applyWatchVideoList.
        watchVideoViewModel.watchVideoLiveData.observe(activity) { data ->
            applyWatchVideoList(data)
        }
    }

    /**
     * 观察视频更新事件
     */
    private fun observeVideoUpdates() {
        // Each update event only triggers a reload, and the result comes back through
        // watchVideoLiveData.
        LiveDataBus.get().with("EVENT_WATCH_VIDEO_UPDATED").observeNoReplay(activity) {
            Log.d(TAG, "Received EVENT_WATCH_VIDEO_UPDATED, refreshing watch video data")
            watchVideoViewModel.loadWatchVideoProgress()
        }
    }

    /**
     * 观察vip状态
     */
    private fun observeVipState() {
        // A consume-state change while logged out closes the activity. Otherwise the time text and
        // buttons are redrawn.
        LiveDataBus.get().with("EVENT_VIP_CONSUME_STATE_CHANGED").observeNoReplay(activity) {
            if (!UserManager.isLoggedIn()) {
                activity.finish()
                return@observeNoReplay
            }
            updateTimeDisplay()
        }
    }

    /**
     * 注册登录广播
     */
    private fun registerLoginReceiver() {
        val filter = IntentFilter("broadcast_action_login")
        // release undoes this registration.
        activity.registerReceiver(loginReceiver, filter)
    }

    /**
     * 应用视频列表
     */
    private fun applyWatchVideoList(data: WatchVideoListBean?) {
        // If setting data or toggling visibility throws, the fallback hides the list and clears
        // the adapter. Its own failure is only printed.
        try {
            videoAdapter.setData(data)
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.videoRecycler)
            recyclerView.visibility = if (videoAdapter.itemCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } catch (e: Exception) {
            try {
                rootView.findViewById<RecyclerView>(R.id.videoRecycler).visibility = View.GONE
                videoAdapter.setData(null)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
        // Restarting here picks up a login that happened after initialize, because startCountdown
        // bails out while logged out.
        startCountdown()
        // A null list counts as not completed.
        taskCompleted = data?.isAllCompleted() == true
        // Must follow the taskCompleted update so the change check in updateButtons sees the new
        // value.
        updateButtons()
        if (initialized) {
            onDataUpdated?.invoke(data)
        }
    }

    /**
     * 更新主要按钮状态
     */
    private fun updateButtons() {
        val hasTime = VipTimeManager.hasRemainingTime()
        val vipNearExpiry = VipTimeManager.isVipNearExpiry()
        // The icon's visibility records which style was last applied. The block below reruns only
        // when it disagrees with near-expiry or the task state flipped. For example: near expiry,
        // icon GONE → apply the near-expiry style; on the next tick the icon is VISIBLE, so
        // nothing is restyled.
        val showVipTrial = rootView.findViewById<ImageView>(R.id.iv_watch_icon).visibility == View.VISIBLE
        val taskStateChanged = lastTaskCompleted != taskCompleted
        updatePauseButton()
        if (showVipTrial != vipNearExpiry || taskStateChanged) {
            if (vipNearExpiry) {
                rootView.findViewById<TextView>(R.id.tv_acc_auto_play).background = ContextCompat.getDrawable(activity, R.drawable.bg_corner8_watch_video_solid)
                rootView.findViewById<TextView>(R.id.tv_acc_auto_play).text = activity.getString(R.string.get_acc_time)
                rootView.findViewById<TextView>(R.id.tv_acc_duration).textSize = 14f
                rootView.findViewById<TextView>(R.id.tv_time).textSize = 14f
                rootView.findViewById<TextView>(R.id.tv_acc_duration).setTypeface(null, Typeface.BOLD)
                rootView.findViewById<TextView>(R.id.tv_time).setTypeface(null, Typeface.BOLD)
                rootView.findViewById<View>(R.id.blue_bg).background = ContextCompat.getDrawable(activity, R.drawable.bg_corner8_watch_video_solid)
                rootView.findViewById<ImageView>(R.id.iv_watch_icon).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.iv_watch_bg).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_information).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_watch_game_now).visibility = View.VISIBLE
                // The near-expiry style hides the cancel button. The watch-now button only gets
                // its listener in this branch.
                rootView.findViewById<TextView>(R.id.tv_cancel_auto_play).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_watch_game_now).setOnClickListener(this)
            } else {
                rootView.findViewById<ImageView>(R.id.iv_watch_icon).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.iv_watch_bg).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_information).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_watch_game_now).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_acc_duration).textSize = 12f
                rootView.findViewById<TextView>(R.id.tv_time).textSize = 12f
                rootView.findViewById<TextView>(R.id.tv_acc_duration).setTypeface(null, Typeface.NORMAL)
                rootView.findViewById<TextView>(R.id.tv_time).setTypeface(null, Typeface.NORMAL)
                rootView.findViewById<TextView>(R.id.tv_acc_auto_play).background = ContextCompat.getDrawable(activity, R.drawable.bg_corner18_main)
                rootView.findViewById<View>(R.id.blue_bg).background = ContextCompat.getDrawable(activity, R.drawable.bg_gradirent_main)
                // Without remaining time, the button text is left as it was.
                if (hasTime) {
                    rootView.findViewById<TextView>(R.id.tv_acc_auto_play).text = activity.getString(R.string.watch_video)
                    rootView.findViewById<TextView>(R.id.tv_cancel_auto_play).visibility = View.GONE
                }
            }
        }
        // Runs after the styling above, so the completed state's gray background overrides it.
        // When tasks become incomplete again, taskStateChanged forces a restyle that sets the
        // background back.
        updateClickableState()
        lastTaskCompleted = taskCompleted
    }

    /**
     * 更新按钮可点状态
     */
    private fun updateClickableState() {
        // Once all tasks are completed, auto-play is stopped and the main button is disabled.
        if (taskCompleted) {
            if (autoPlayActive) {
                stopAutoPlay()
            }
            rootView.findViewById<TextView>(R.id.tv_cancel_auto_play).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_acc_auto_play).isClickable = false
            rootView.findViewById<TextView>(R.id.tv_acc_auto_play).isEnabled = false
            rootView.findViewById<TextView>(R.id.tv_acc_auto_play).background = ContextCompat.getDrawable(activity, R.drawable.bg_corner18_gray)
        } else {
            rootView.findViewById<TextView>(R.id.tv_acc_auto_play).isClickable = true
            rootView.findViewById<TextView>(R.id.tv_acc_auto_play).isEnabled = true
        }
    }

    /**
     * 开始加速时间倒计时
     */
    private fun startCountdown() {
        // Stopping first keeps only one runnable scheduled, however often this is called.
        stopCountdown()
        if (!UserManager.isLoggedIn()) {
            return
        }
        countdownHandler = Handler(Looper.getMainLooper())
        // Posted once immediately and then every 1000 ms. Each tick redraws the time and buttons.
        countdownRunnable = object : Runnable {
            override fun run() {
                updateTimeDisplay()
                val remainingSeconds = VipTimeManager.getRemainingSecondsSnapshot()
                // Reposted before the timeout check, so ticking continues after time runs out.
                // onAccGameTimeOut is called on every tick while the snapshot is zero or less.
                countdownHandler?.postDelayed(this, 1000L)
                if (remainingSeconds <= 0L) {
                    VipTimeManager.onAccGameTimeOut(activity.lifecycleScope)
                }
            }
        }
        countdownHandler?.post(countdownRunnable!!)
    }

    /**
     * 停止加速时间倒计时
     */
    private fun stopCountdown() {
        // Besides removing the pending post, nulling the handler means a run already in progress
        // posts nothing further, because it reads countdownHandler.
        countdownRunnable?.let {
            countdownHandler?.removeCallbacks(it)
        }
        countdownHandler = null
        countdownRunnable = null
    }

    /**
     * 更新加速时间展示
     */
    private fun updateTimeDisplay() {
        val remainingSeconds = VipTimeManager.getRemainingSeconds()
        // At exactly zero, the time text is hidden only if every task is completed. Otherwise the
        // formatted zero is shown. Values other than zero, including negative ones, take the else
        // branch.
        if (remainingSeconds == 0L) {
            val forceRewardWatchVideo = watchVideoViewModel.watchVideoLiveData.value?.isAllCompleted() == true
            if (forceRewardWatchVideo) {
                rootView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            } else {
                rootView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_time).text = VipTimeManager.formatRemainingTime(remainingSeconds)
            }
        } else {
            rootView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_time).text = VipTimeManager.formatRemainingTime(remainingSeconds)
        }
        Log.d(TAG, "updateTimeDisplay: pauseRemainingTime: $remainingSeconds")
        // Because this runs on every tick, a switch into or out of near expiry is restyled within
        // about a second.
        updateButtons()
        updatePauseButton()
    }

    /**
     * 更新暂停时间按钮
     */
    private fun updatePauseButton() {
        val style = Style(if (!UserManager.isConsumeVipActive()) true else false, if (VipTimeManager.isVipNearExpiry()) true else false)
        if (style.showRed) {
            rootView.findViewById<TextView>(R.id.tv_pause).background = ContextCompat.getDrawable(activity, R.drawable.bg_corner18_red_selector_v2)
            rootView.findViewById<TextView>(R.id.tv_acc_duration_des_v2).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_acc_duration_des).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.tv_pause).background = ContextCompat.getDrawable(activity, R.drawable.bg_corner18_red_selector)
            rootView.findViewById<TextView>(R.id.tv_acc_duration_des_v2).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_acc_duration_des).visibility = View.VISIBLE
        }
        // Paused shows the open-time text with the selected state. Running shows the stop-time
        // text without it.
        if (style.isPaused) {
            rootView.findViewById<TextView>(R.id.tv_pause).text = activity.getString(R.string.open_time)
            rootView.findViewById<TextView>(R.id.tv_pause).isSelected = true
        } else {
            rootView.findViewById<TextView>(R.id.tv_pause).text = activity.getString(R.string.stop_time)
            rootView.findViewById<TextView>(R.id.tv_pause).isSelected = false
        }
        // One text color per flag combination. White is used for paused without red and for
        // running with red. The other two combinations use literal ARGB values.
        if (style.isPaused && !style.showRed) {
            rootView.findViewById<TextView>(R.id.tv_pause).setTextColor(ContextCompat.getColor(activity, R.color.white))
        } else if (!style.isPaused && !style.showRed) {
            rootView.findViewById<TextView>(R.id.tv_pause).setTextColor(Color.parseColor("#FF343434"))
        } else if (style.isPaused && style.showRed) {
            rootView.findViewById<TextView>(R.id.tv_pause).setTextColor(Color.parseColor("#FF2F0B00"))
        } else {
            rootView.findViewById<TextView>(R.id.tv_pause).setTextColor(ContextCompat.getColor(activity, R.color.white))
        }
    }

    /**
     * 停止自动播放
     */
    fun stopAutoPlay() {
        // Can be called when nothing is scheduled. The fields are simply cleared.
        autoPlayRunnable?.let {
            autoPlayHandler?.removeCallbacks(it)
        }
        autoPlayHandler = null
        autoPlayRunnable = null
        autoPlayActive = false
    }

    /**
     * 重置自动播放按钮
     */
    fun resetAutoPlayButton() {
        // Also returns the main button to its watch-video text and selected state.
        stopAutoPlay()
        rootView.findViewById<TextView>(R.id.tv_cancel_auto_play).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.tv_acc_auto_play).text = activity.getString(R.string.watch_video)
        rootView.findViewById<TextView>(R.id.tv_acc_auto_play).isSelected = true
    }

    /**
     * 继续登录
     */
    private fun resumePendingLogin() {
        // The two flags are checked independently. If both are set, the toggle and the reward-ad
        // request each run after 600 ms.
        if (pendingPauseAfterLogin) {
            pendingPauseAfterLogin = false
            ThreadPool.mainThreadDelayed({
                togglePause()
            }, 600L)
        }
        if (!pendingLoginResume) {
            return
        }
        // Cleared before posting, so a second login broadcast does not request another ad.
        pendingLoginResume = false
        ThreadPool.mainThreadDelayed({
            startCountdown()
            launchController.requestRewardAd()
        }, 600L)
    }

    /**
     * togglePause
     */
    private fun togglePause() {
        // Runs in the activity's lifecycleScope, so it is cancelled with the activity.
        activity.lifecycleScope.launch {
            // State is encoded as 1 for not consuming (paused) and 0 for consuming.
            val oldState = if (!UserManager.isConsumeVipActive()) 1 else 0
            val context = activity.applicationContext
            // The reload and the user-info fetch run on IO, so the user read afterwards reflects
            // server state.
            withContext(Dispatchers.IO) {
                watchVideoViewModel.loadWatchVideoProgress()
                UserInfoRepository.getInstance().fetchUserInfo(context)
            }
            val user = UserManager.getUser() ?: return@launch
            val newState = if (!user.isConsumeState) 1 else 0
            // If the server state differs from the local one, the button is only redrawn and
            // nothing is switched. Example: old 1, fetched user is consuming → new 0 → redraw
            // only.
            if (oldState != newState) {
                updatePauseButton()
                return@launch
            }
            // isPaused is passed as the turn-on request: paused asks to resume, and running asks
            // to pause.
            val isPaused = newState != 0
            Log.d(TAG, "tv_pause onClick: isPaused=$isPaused, turnOn=$isPaused")
            // The callback calls withContext, so it is a suspending lambda. The button is redrawn
            // only when success is reported.
            VipTimeManager.switchConsumeState(isPaused) { requestTurnOn, success ->
                Log.d(TAG, "tv_pause result: requestTurnOn=$requestTurnOn, success=$success")
                if (success) {
                    updatePauseButton()
                }
                // Runs when the user was consuming before the toggle, regardless of success. It
                // clears the accelerating state and saves the acc time.
                if (!isPaused) {
                    // 如果开启了时间，需要重置正在加速状态
                    if (activity is GameLaunchActivity) {
                        // Only a GameLaunchActivity host has an accelerate state to reset.
                        watchVideoViewModel.isAccelerating = false
                        activity.updateAccelerateState(false)
                    }
                    withContext(Dispatchers.IO) {
                        AccTimeManager.saveAccTime()
                    }
                }
            }
        }

    }

    /**
     * 处理任务点击
     */
    private fun handleTaskClick(buttonName: String, isTaskCompletedRow: Boolean) {
        // Taps are ignored once all tasks are completed.
        if (taskCompleted) {
            return
        }
        // While logged out, no ad is requested. The login broadcast later requests it through
        // resumePendingLogin.
        if (!UserManager.isLoggedIn()) {
            if (autoPlayActive) {
                resetAutoPlayButton()
            }
            pendingLoginResume = true
            AccountUtil.initLoginCallbacks(activity)
            return
        }
        // The daily callback passes its hasTimeEnough flag here. When it is true, a locked toast
        // is shown instead of an ad.
        if (isTaskCompletedRow) {
            ToastUtil.showToast(activity, activity.getString(R.string.watch_video_task_locked_toast))
            return
        }
        if (!VipTimeManager.hasRemainingTime() && autoPlayActive) {
            resetAutoPlayButton()
        }
        // The ad is requested before the click event is uploaded with page, package and button
        // name.
        launchController.requestRewardAd()
        val biHelper = BiUploadHelper.getInstance()
        val clickEvent = BiEventClick()
        clickEvent.current_page = currentPage
        clickEvent.game_packagename = gamePackageName
        clickEvent.button_name = buttonName
        GSUtil.addBiItemGameInfo(clickEvent, gamePackageName)
        biHelper.uploadClickEvent(clickEvent)
    }

    /**
     * Each branch matches the tapped view by identity against a fresh findViewById lookup.
     */
    override fun onClick(view: View?) {
        if (view == rootView.findViewById<TextView>(R.id.tv_acc_auto_play)) {
            if (taskCompleted) {
                return
            }
            if (!UserManager.isLoggedIn()) {
                if (autoPlayActive) {
                    resetAutoPlayButton()
                }
                pendingLoginResume = true
                AccountUtil.initLoginCallbacks(activity)
                return
            }
            // Both branches request a reward ad. The only difference is the auto-play reset when
            // no time remains.
            if (!VipTimeManager.hasRemainingTime()) {
                if (autoPlayActive) {
                    resetAutoPlayButton()
                }
                launchController.requestRewardAd()
            } else {
                launchController.requestRewardAd()
            }
            val biHelper = BiUploadHelper.getInstance()
            val clickEvent = BiEventClick()
            clickEvent.current_page = currentPage
            clickEvent.game_packagename = gamePackageName
            clickEvent.button_name = "加速引导页_观看视频"
            clickEvent.button_function = "主动点击观看视频"
            GSUtil.addBiItemGameInfo(clickEvent, gamePackageName)
            biHelper.uploadClickEvent(clickEvent)
        } else if (view == rootView.findViewById<TextView>(R.id.tv_cancel_auto_play)) {
            // 取消自动播放
            resetAutoPlayButton()
            val biHelper = BiUploadHelper.getInstance()
            val clickEvent = BiEventClick()
            clickEvent.current_page = currentPage
            clickEvent.game_packagename = gamePackageName
            clickEvent.button_name = "加速引导页_取消自动播放"
            clickEvent.button_function = "取消自动播放"
            GSUtil.addBiItemGameInfo(clickEvent, gamePackageName)
            biHelper.uploadClickEvent(clickEvent)
        } else if (view == rootView.findViewById<TextView>(R.id.tv_pause)) {
            // A pause tapped while logged out is deferred, then toggled 600 ms after the login
            // broadcast.
            if (!UserManager.isLoggedIn()) {
                pendingPauseAfterLogin = true
                AccountUtil.initLoginCallbacks(activity)
                return
            }
            togglePause()
        } else if (view == rootView.findViewById<TextView>(R.id.tv_watch_game_now)) {
            // 立即播放
            launchController.requestRewardAd()
        }
    }

    /**
     * 显示加速引导
     */
    fun showAccelerateHint() {
        // The popup text depends on whether any accelerate time remains.
        if (!VipTimeManager.hasRemainingTime()) {
            showInfoPopup(gamePackageName, activity.getString(R.string.click_get_acc_time))
        } else {
            showInfoPopup(gamePackageName, activity.getString(R.string.start_game))
        }
    }

    /**
     * 显示加速时长弹窗
     */
    private fun showInfoPopup(gamePkg: String, content: String) {
        val act = activity
        val anchor = anchorView
        // Showing a popup over a finishing or destroyed activity is skipped.
        if (act.isFinishing || act.isDestroyed) {
            LogUtil2.d(TAG, "showInfoPopup activity not valid")
            return
        }
        // The hint text is blanked while the popup is shown. The dismiss listener restores it
        // based on the time remaining at dismissal.
        infoPopup.setOnDismissListener {
            if (VipTimeManager.hasRemainingTime()) {
                hintTextView?.text = activity.getString(R.string.start_game)
            } else {
                hintTextView?.text = activity.getString(R.string.watch_video)
            }
        }
        infoPopup.setMessage(content)
        val popup = infoPopup
        // An already showing popup is left alone, so repeated calls do not reshow it.
        if (!popup.isShowing) {
            try {
                if (anchor != null && anchor.visibility == View.VISIBLE) {
                    // Posting defers the show until the anchor's queued work has run. The activity
                    // state is checked again inside because it may change in between.
                    anchor.post {
                        // Double check lifecycle state inside post
                        if (act.isFinishing || act.isDestroyed) {
                            LogUtil2.d(TAG, "Activity became invalid while posting")
                            return@post
                        }

                        // Offset 10 dp right and 25 dp up from the anchor's drop-down position.
                        popup.showAsDropDown(
                            anchor,
                            DimensionUtils.dipToPxInt(10f),
                            -DimensionUtils.dipToPxInt(25f),
                            Gravity.START or Gravity.TOP,
                        )
                        hintTextView?.text = ""
                    }
                } else {
                    LogUtil2.d(TAG, "ivAppIcon is null or not visible")
                }
            } catch (e: Exception) {
                LogUtil2.e(TAG, "Error showing popup: ${e.message}")
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Stops both handlers before unregistering.
        stopAutoPlay()
        stopCountdown()
        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // release runs twice or before initialize. The catch only prints it.
            activity.unregisterReceiver(loginReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a 5 dp gap on the inner side of each cell, 10 dp in total, but only for a 2-column grid
     * with exactly two single-span items. Every other layout gets no offsets.
     */
    class GridSpacingDecoration(
        private val layoutManager: GridLayoutManager,
        private val helper: WatchVideoUiHelper
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val spanCount = layoutManager.spanCount
            if (spanCount != 2) return
            val adapter = helper.videoAdapter
            if (adapter.itemCount != 2) return
            val spanSize = adapter.getSpanSize(position, spanCount)
            if (spanSize != 1) return
            val spacing = DimensionUtils.dipToPxInt(5f)
            // With exactly two items, position 0 is the left cell and position 1 the right one.
            if (position % 2 == 0) {
                outRect.right = spacing
            } else {
                outRect.left = spacing
            }
        }
    }

}
