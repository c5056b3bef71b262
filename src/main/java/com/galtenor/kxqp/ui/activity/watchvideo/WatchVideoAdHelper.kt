/*
 * Runs a rewarded-video ad flow and the VIP time dialogs for a launch page. requestRewardAd makes
 * a fresh transaction id, shows a progress dialog and asks the loader for an ad. The listener
 * registered in init shows the ad as soon as it loads and records the id when the reward arrives.
 * On close, it checks that record to choose between the close dialog and a toast. showTimeDialog
 * picks one of four time dialogs from VIP state; while the close dialog is up, a request is parked
 * in pendingDialog and replayed when that dialog is confirmed or dismissed.
 */
package com.galtenor.kxqp.ui.activity.watchvideo

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.app.util.phone.PhoneInfo2
import com.android.sdk.gemlinkAd.baseCore.api.IRewardAdListener
import com.android.sdk.gemlinkAd.baseCore.api.RewardVideoAdLoader
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.app.util.PauseDialogHelper
import com.galtenor.app.util.ProgressDialogManager
import com.galtenor.app.util.StringCrypto
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.info.DataInfo
import com.galtenor.kxqp.ui.activity.GameLaunchActivity
import com.galtenor.kxqp.ui.gamelaunch.GameLaunchViewModel
import com.galtenor.kxqp.ui.ranking.RankingHelper
import com.galtenor.kxqp.ui.vip2.VipActivity
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.util.UserManager
import com.cyreno.bytedancebi.bean.BiEventGameAcc
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R
import com.zero.support.core.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WatchVideoAdHelper(
    val activity: FragmentActivity,
    val viewModel: GameLaunchViewModel,
    val pageName: String,
    val pageSource: String,
) {
    companion object {
        /**
         * Builds one game-acceleration analytics event from the page source, description and
         * content, lets GSUtil add game info for pageName, then uploads it; it lives in the
         * companion so it can be called without an instance.
         */
        fun logBiEvent(
            desc: String,
            content: String,
            pageSource: String,
            pageName: String,
        ) {
            val uploadHelper = BiUploadHelper.getInstance()
            val event = BiEventGameAcc().apply {
                current_page = pageSource
                this.desc = desc
                this.content = content
            }
            GSUtil.addBiItemGameInfo(event, pageName)
            uploadHelper.uploadGameAccEvent(event)
        }
    }

    /**
     * Secondary constructor for a GameLaunchActivity that fixes pageSource to the same page label
     * showCloseDialog passes to its dialogs.
     */
    constructor(
        activity: GameLaunchActivity,
        viewModel: GameLaunchViewModel,
        pageName: String,
    ) : this(activity, viewModel, pageName, "加速引导页")

    val logTag = "WatchVideoAdHelper"

    // 广告加载器实例
    private val adLoader = RewardVideoAdLoader()

    // 记录当前的交易id，用于奖励校验
    private var currentTransId = ""

    // 记录用户已观看过的交易记录
    private val rewardedTransIds = mutableSetOf<String>()

    // 防抖记录
    var lastShowTime = 0L

    // 广告加载等待
    private val loadingHelper = ProgressDialogManager.getInstance()

    // 已显示过的时长弹框
    val shownDialogs = mutableSetOf<String>()

    /**
     * Registers the loader's only listener; every callback reads currentTransId, so each one
     * refers to the ad most recently loaded.
     */
    init {
        shownDialogs.clear()
        adLoader.setAdListener(object : IRewardAdListener {
            override fun onAdLoaded(ad: RewardAvd?) {
                handleAdLoaded(ad)
            }

            // On failure only the progress dialog is dismissed: no retry is made, and
            // currentTransId keeps the value from the previous load.
            override fun onAdFailed(code: Int, message: String?) {
                Log.d(logTag, "onAdFailed: $code $message")
                logBiEvent("onAdFailed", " $code $message", pageSource, pageName)
                loadingHelper.dismissProgress()
            }

            override fun onAdExposure() {
                Log.d(logTag, "onAdExposure currentTransId=$currentTransId")
                logBiEvent("onAdExposure", " currentTransId=$currentTransId", pageSource, pageName)
            }

            override fun onAdClicked() {
                Log.d(logTag, "onAdClicked currentTransId=$currentTransId ")
                logBiEvent("onAdClicked", " currentTransId=$currentTransId", pageSource, pageName)
            }

            // Success depends only on whether onRewardArrived stored this id before the close; if
            // the user closes before the reward, the id is absent and a toast is shown.
            // lastShowTime is stamped on every close, rewarded or not.
            override fun onAdClosed() {
                val success = rewardedTransIds.contains(currentTransId)
                lastShowTime = System.currentTimeMillis()
                logBiEvent("onAdClosed", " currentTransId=$currentTransId success=$success", pageSource, pageName)
                Log.d(logTag, "onAdClosed currentTransId=$currentTransId success=$success")
                if(success) {
                    // Ranking refresh and the start report run on the IO dispatcher, and the
                    // report is skipped while the view model says game info is not initialized.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        RankingHelper.getInstance().refreshRanking(
                            AppContextHolder.getContext()
                        )
                        if (viewModel.isGameInfoInitialized()) viewModel.reportAccelerateStart(activity, 1)
                    }
                    // The close dialog opens at once on the calling thread, without waiting for
                    // the IO work launched above.
                    showCloseDialog()
                } else {
                    ToastUtil.showToast(activity, R.string.toast_ad_reward_incomplete)
                }
            }

            override fun onVideoComplete() {
                logBiEvent("onVideoComplete", " currentTransId=$currentTransId", pageSource, pageName)
                Log.d(logTag, "onVideoComplete currentTransId=$currentTransId")
            }

            // Ids are only ever added to rewardedTransIds, so they accumulate for the helper's
            // lifetime; a repeated id leaves the set unchanged.
            override fun onRewardArrived() {
                logBiEvent("onRewardArrived", " currentTransId=$currentTransId", pageSource, pageName)
                Log.d(logTag, "onRewardArrived currentTransId=$currentTransId")
                rewardedTransIds += currentTransId
                viewModel.reportWatchVideo(currentTransId)
            }

            private fun handleAdLoaded(rewardAvd: RewardAvd?) {
                Log.d(logTag, "onAdLoaded $rewardAvd")
                Log.d(logTag, "onAdLoaded ${rewardAvd?.extraInfoMap}")
                loadingHelper.dismissProgress()
                // The id is read back under the same key requestRewardAd sent; a missing map or
                // key yields an empty string. The ad is then shown straight away, so load and show
                // form a single step.
                currentTransId = rewardAvd?.extraInfoMap?.get("transId") ?: ""
                adLoader.showRewardAd(activity)
                logBiEvent("onAdLoaded", "rewardAvd=$rewardAvd", pageSource, pageName)
            }
        })
    }

    // 请求广告
    fun requestRewardAd() {
        // Each request gets a new id under "transId", which links this load to the callbacks that
        // follow it.
        val map = mapOf<String, String>(
            "transId" to generateTransId()
        )
        Log.d(logTag, "onRewardArrived map=$map")
        // The progress manager is a shared instance, so it is pointed at this activity before
        // showing; onAdLoaded or onAdFailed dismisses it.
        loadingHelper.setContext(activity)
        loadingHelper.showProgress("on_loading")
        adLoader.loadRewardAd(activity, "reward_jlsp_jifeng", map)
    }

    /**
     * Concatenates the Android id, user id and current milliseconds, then encodes the result with
     * the UTF-8 charset name; the timestamp makes two requests from one user differ unless they
     * fall in the same millisecond.
     */
    private fun generateTransId(): String {
        val data = PhoneInfo2.getAndroidId(AppContextHolder.getContext()) +
                DataInfo.getUserId() + System.currentTimeMillis()
        return StringCrypto.encode(data, Charsets.UTF_8.name())
    }

    /**
     * Returns true within 350 ms of the last ad close, e.g. a close at 10,000 and a call at 10,200
     * gives 200 < 350, so true.
     */
    fun isShowingTooSoon(): Boolean {
        return System.currentTimeMillis() - lastShowTime < 350
    }

    // 显示视频观看关闭弹窗
    fun showCloseDialog() {
        try {
            // Nothing is shown once the activity is finishing or destroyed; dialogShowing is set
            // first so that time-dialog requests made meanwhile are parked.
            if(!activity.isDestroyed && !activity.isFinishing) {
                dialogShowing = true
                val item = viewModel.watchVideoLiveData.value
                val showCount = item?.watchNum ?: 0
                val alBean  = item?.taskList?.firstOrNull()
                val maxCount = alBean?.maxCount ?: 0
                var content = "" to ""
                val popSize = item?.popInfo?.size ?: 0
                // popInfo is indexed by watch count starting at 1, so watchNum 2 picks popInfo[1];
                // a zero count or a shorter list leaves both texts empty.
                if(showCount > 0 && !item?.popInfo.isNullOrEmpty() && item?.popInfo!!.size >= showCount) {
                    val first = item.popInfo!![showCount - 1]
                    content = (first.info1 ?: "") to (first.info2 ?: "")
                }
                Log.d(logTag, "showCloseDialog showCount=$showCount popSize=$popSize maxCount=$maxCount content=$content")
                // When the watch count equals the number of popInfo entries, the plain dialog is
                // used; otherwise the retry variant is used. With three entries, watchNum 3 gives
                // the plain dialog and watchNum 1 the retry dialog; with no item, both are 0 and
                // the plain dialog is used.
                if(showCount == popSize) {
                    PauseDialogHelper.wrapCloseDialog(
                        activity,
                        "加速引导页",
                        showCount,
                        pageName,
                        content.first,
                        content.second,
                        callBack = ::onCloseDialogConfirm
                    )
                } else {
                    PauseDialogHelper.wrapCloseDialogWithRetry(
                        activity,
                        "加速引导页",
                        showCount,
                        pageName,
                        content.first,
                        content.second,
                        dismissBlock = ::onCloseDialogDismiss,
                        callBack = ::onCloseDialogRetry
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clears the flag so a failed show does not leave later time dialogs parked.
            dialogShowing = false
            Log.d(logTag, "showCloseDialog showCount=${e.message}")
        }
    }

    /**
     * Confirm and dismiss both end the close dialog and replay any parked time dialog.
     */
    private fun onCloseDialogConfirm(view: View) {
        dialogShowing = false
        runPendingTimeDialog()
    }

    private fun onCloseDialogDismiss(view: View) {
        dialogShowing = false
        runPendingTimeDialog()
    }

    /**
     * Retry loads another ad without running the parked time dialog, which stays waiting for the
     * next close dialog to end.
     */
    private fun onCloseDialogRetry(view: View) {
        dialogShowing = false
        requestRewardAd()
    }

    fun destroyAdLoader() {
        adLoader.destroy()
    }

    // 是否有弹框显示
    private var dialogShowing = false

    /**
     * A parked request counts as busy, so while one is waiting, each new showTimeDialog call
     * replaces it instead of showing.
     */
    private fun isDialogShowing() = dialogShowing || hasPendingDialog

    // 如果其他弹窗正在显示，则等待其他弹窗关闭再显示
    private var hasPendingDialog = false

    private var pendingDialog: PendingTimeDialog? = null

    /**
     * Holds the three showTimeDialog arguments so a deferred call can be replayed unchanged.
     */
    private data class PendingTimeDialog(
        val startGame: (() -> Unit)?,
        val autoPlayAfterPauseDialogDismiss: Boolean,
        val onPauseDialogShown: (() -> Unit)?
    )

    // 显示时长弹框
    fun showTimeDialog(
        startGame: (() -> Unit)? = null,
        autoPlayAfterPauseDialogDismiss: Boolean = false,
        onPauseDialogShown: (() -> Unit)? = null
    ) {
        /**
         * First busy check, made before any delay; a parked request is replayed later by
         * runPendingTimeDialog.
         */
        if (isDialogShowing()) {
            setPendingTimeDialog(startGame, autoPlayAfterPauseDialogDismiss, onPauseDialogShown)
            return
        }

        activity.lifecycleScope.launch {
            // Logged-out users see no dialog, and the request is dropped rather than parked.
            if (!UserManager.isLoggedIn()) return@launch
            delay(1500)
            // Checked again after the 1.5 s delay because a close dialog may have opened in the
            // meantime.
            if (isDialogShowing()) {
                setPendingTimeDialog(
                    startGame,
                    autoPlayAfterPauseDialogDismiss,
                    onPauseDialogShown
                )
                return@launch
            }
            val time = VipTimeManager.getRemainingSecondsSnapshot()
            val pause = !UserManager.isConsumeVipActive()
            val isVip = UserManager.isVip()
            val purchaseVip = VipTimeManager.getBuyIvpFlag()
            val isGiftVip = VipTimeManager.getConsumeStateFlag()
            val lessThan15Minute = VipTimeManager.isVipNearExpiry()
            Log.d(
                logTag,
                "showTimeDialog time=$time  pause=$pause isVip=$isVip purchaseVip=$purchaseVip isGiftVip=$isGiftVip lessThan15Minute=$lessThan15Minute,  autoPlayAfterPauseDialogDismiss=$autoPlayAfterPauseDialogDismiss onPauseDialogShown+$onPauseDialogShown"
            )
            // Remaining time with consumption inactive gives the pause dialog; otherwise, near
            // expiry gives the penultimate dialog, and zero time gives the initial or final
            // dialog. Positive time with consumption active and not near expiry shows nothing.
            if (time > 0 && pause) {
                // A key in shownDialogs marks a dialog that is on screen, and its dismiss removes
                // the key, so the same dialog can reappear later but never twice at once.
                if (!shownDialogs.contains("dialogV0")) {
                    // 立即显示会员暂停dialog
                    shownDialogs.add("dialogV0")
                    PauseDialogHelper.wrapPauseDialog(
                        activity,
                        pageName,
                        pageSource,
                        callBack = {
                            activity.lifecycleScope.launch {
                                // startGame runs inside the switch callback whatever success it
                                // reports.
                                VipTimeManager.switchConsumeState(restore = true) { requestTurnOn, success ->
                                    Log.d(
                                        logTag,
                                        "showTimeDialog result: requestTurnOn=$requestTurnOn, success=$success"
                                    )
                                    startGame?.invoke()
                                }
                            }
                        },
                        { shownDialogs.remove("dialogV0") }
                    )
                }

            } else {
                Log.d(
                    logTag,
                    "showTimeDialog time=$time isVip=$isVip purchaseVip=$purchaseVip lessThan15Minute=$lessThan15Minute"
                )
                if(lessThan15Minute) {
                    if (!shownDialogs.contains("dialogV1")) {
                        shownDialogs.add("dialogV1")
                        // behavior records which button was pressed; dismiss starts the game only
                        // if neither was, so choosing the ad or the VIP page skips it.
                        var behavior = ""
                        PauseDialogHelper.wrapPenultimateTimeDialog(
                            activity,
                            pageName, pageSource,
                            confirm = {
                                // 展示激励广告
                                behavior = "reward"
                                requestRewardAd()
                            }, cancel = {
                                // 展示开通vip2页面
                                behavior = "openVip"
                                VipActivity.start(activity)
                            },
                            dismiss = {
                                if (behavior.isEmpty()) {
                                    startGame?.invoke()
                                }
                                shownDialogs.remove("dialogV1")
                            })
                    }
                } else {
                    if (time <= 0) {
                        // The initial dialog is used only when VIP was not bought and the
                        // consume-state flag is set; every other zero-time case gets the final
                        // dialog.
                        if (!purchaseVip && isGiftVip) {
                            // 控制时长不足弹窗
                            if (!shownDialogs.contains("dialogV2")) {
                                shownDialogs.add("dialogV2")
                                PauseDialogHelper.wrapInitialTimeDialog(
                                    activity,
                                    pageName,
                                    pageSource,
                                    confirm = {
                                        // 展示激励广告
                                        requestRewardAd()
                                    }, cancel = {
                                        // 展示开通vip2页面
                                        VipActivity.start(activity)
                                    }, dismiss = {
                                        shownDialogs.remove("dialogV2")
                                    })
                            }
                        } else {
                            // 时长用尽弹窗
                            if (!shownDialogs.contains("dialogV3")) {
                                shownDialogs.add("dialogV3")
                                // The onPauseDialogShown callback fires just before the final
                                // dialog, and only when the auto-play flag was passed.
                                if (autoPlayAfterPauseDialogDismiss) {
                                    onPauseDialogShown?.invoke()
                                }
                                PauseDialogHelper.wrapFinalTimeDialog(
                                    activity,
                                    purchaseVip,
                                    viewModel.watchVideoLiveData.value,
                                    pageName,
                                    pageSource,
                                    confirm = {
                                        VipActivity.start(activity)
                                    }, cancel = {
                                        // 展示激励广告
                                        requestRewardAd()
                                    }, dismiss = {
                                        shownDialogs.remove("dialogV3")
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites any earlier parked request, so only the latest arguments survive.
     */
    private fun setPendingTimeDialog(
        startGame: (() -> Unit)?,
        autoPlayAfterPauseDialogDismiss: Boolean,
        onPauseDialogShown: (() -> Unit)?
    ) {
        pendingDialog = PendingTimeDialog(
            startGame = startGame,
            autoPlayAfterPauseDialogDismiss = autoPlayAfterPauseDialogDismiss,
            onPauseDialogShown = onPauseDialogShown
        )
        hasPendingDialog = true
    }

    /**
     * State is cleared before calling showTimeDialog so its busy check is not tripped by this
     * helper's own pending flag; with nothing parked, only the flag is reset.
     */
    private fun runPendingTimeDialog() {
        val pending = pendingDialog ?: run {
            hasPendingDialog = false
            return
        }
        pendingDialog = null
        hasPendingDialog = false
        showTimeDialog(
            startGame = pending.startGame,
            autoPlayAfterPauseDialogDismiss = pending.autoPlayAfterPauseDialogDismiss,
            onPauseDialogShown = pending.onPauseDialogShown
        )
    }
}
