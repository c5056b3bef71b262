/*
 * Game acceleration duration screen that builds three helpers around one shared
 * GameLaunchViewModel. WatchVideoAdHelper handles ad loading and is passed into
 * WatchVideoUiHelper, which fills the list and forwards each loaded item to PlayerController.
 * WatchVideoVipUiHelper drives the VIP area and purchase footer. Tapping the detail link while
 * logged out sets isPendingLogin and starts login, and the login broadcast then opens the detail
 * screen. Page-view tracking starts in onResume and ends in onPause, and onDestroy releases every
 * helper.
 */
package com.galtenor.kxqp.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.galtenor.kxqp.coupon.CouponBean
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.WatchVideoListBean
import com.galtenor.app.util.AccountUtil
import com.galtenor.kxqp.gs_acc.helper.BiPageViewHelper
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.ui.BaseStorageActivity
import com.galtenor.kxqp.ui.acctime.AccTimeDetailActivity
import com.galtenor.kxqp.ui.activity.watchvideo.WatchVideoAdHelper
import com.galtenor.kxqp.ui.activity.watchvideo.WatchVideoUiHelper
import com.galtenor.kxqp.ui.activity.watchvideo.WatchVideoVipUiHelper
import com.galtenor.kxqp.ui.gamelaunch.GameLaunchViewModel
import com.galtenor.kxqp.ui.guide.PlayerController
import com.galtenor.kxqp.util.UserManager
import com.cyreno.bytedancebi.bean.BiEventPageOpen
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.binding.ActivityWatchVideoBaseBinding
import com.cyreno.rapid.R

class WatchVideoActivity :BaseStorageActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WatchVideoActivity::class.java)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var playerController: PlayerController? = null
    private var footerPresenter: WatchVideoVipUiHelper? = null
    private var listPresenter: WatchVideoUiHelper? = null

    /**
     * Scoped to this activity, so all three helpers get the same instance on first access in
     * onCreate.
     */
    private val viewModel: GameLaunchViewModel by lazy {
        ViewModelProvider(this).get(GameLaunchViewModel::class.java)
    }

    private var timePresenter: WatchVideoAdHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityWatchVideoBaseBinding>(this, R.layout.activity_watch_video)
        binding.ivBack.setOnClickListener { finish() }
        binding.tvDetail.setOnClickListener { openPurchase() }
        // The receiver is a property set at construction, so it exists here, and it is
        // unregistered in onDestroy.
        registerReceiver(loginReceiver, IntentFilter("broadcast_action_login"))
        // The lambda lets the controller look up the video container inside the duration layout
        // when it needs it.
        playerController = PlayerController(this) {
            binding.layoutAccDuration.findViewById<View>(R.id.watch_video_container)
        }
        timePresenter = WatchVideoAdHelper(
            this, viewModel,
            "", "游戏加速时长页",
        )
        listPresenter = timePresenter?.let {
            WatchVideoUiHelper(
                binding.layoutAccDuration,
                viewModel,
                this,
                "",
                it,
                "游戏加速时长页"
            ).apply {
                // Assigned before initialize() so the callback is already in place when
                // initialization runs.
                onDataUpdated = { item: WatchVideoListBean? ->
                    playerController?.onVideoListLoaded(item)
                }
                initialize()
            }
        }
        footerPresenter = WatchVideoVipUiHelper(
            binding.layoutAccDuration,
            binding.layoutVip,
            binding.vipPurchaseFooter,
            viewModel,
            this,
            "",
            "游戏加速时长页"
        ).apply { init() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            1537 -> {
                // A coupon chosen on another screen is passed to the shared view model.
                data?.getParcelableExtra<CouponBean>("couponBean")?.let { coupon ->
                    viewModel.setCoupon(coupon)
                }
            }
        }
    }

    private fun openPurchase() {
        if (UserManager.isLoggedIn()) {
            AccTimeDetailActivity.start(this)
        } else {
            // The flag is set before login starts, so the later broadcast knows a detail tap is
            // waiting.
            isPendingLogin = true
            AccountUtil.initLoginCallbacks(this)
        }
    }

    private fun openDetailAfterLogin() {
        // Clearing the flag means each logged-out tap opens the detail screen at most once, even
        // if several login broadcasts arrive.
        if (!isPendingLogin) return
        isPendingLogin = false
        if (!isFinishing && !isDestroyed) {
            AccTimeDetailActivity.start(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered, so the error is caught and
        // printed.
        try {
            unregisterReceiver(loginReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        footerPresenter?.unregisterLoginReceiver()
        footerPresenter = null
        listPresenter?.release()
        listPresenter = null
        timePresenter?.destroyAdLoader()
        timePresenter = null
    }

    override fun onResume() {
        super.onResume()
        trackPageOpen()
        playerController?.show { }
    }

    override fun onPause() {
        super.onPause()
        // Closes the page-view span that trackPageOpen starts on each resume.
        BiPageViewHelper.end("游戏加速时长页")
    }

    fun trackPageOpen() {
        BiUploadHelper.getInstance().apply {
            uploadPageOpenEvent(BiEventPageOpen().apply {
                current_page = "游戏加速时长页"
                // The game package name and game info both come from the last app started through
                // GSUtil.
                game_packagename = GSUtil.getLastStartApp()
                GSUtil.addBiItemGameInfo(
                    this,
                    GSUtil.getLastStartApp()
                )
            })
        }
        BiPageViewHelper.start("游戏加速时长页")
    }

    // 未登录时点击详情，登录后再跳转
    private var isPendingLogin = false
    //登录成功
    private val loginReceiver = object: BroadcastReceiver() {
        // Only the "broadcast_action_login" action acts; any other action or a null intent is
        // ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "broadcast_action_login" -> {
                    openDetailAfterLogin()
                }
            }
        }

    }
}
