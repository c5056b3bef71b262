package com.galtenor.app.util

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.cyreno.rapid.R
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.WatchVideoListBean
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.ui.dialog.FlatButtonDialog

/**
 * The time dialogs of the watch-video page: closing an unfinished rewarded video, VIP time paused,
 * little time left, free time short, time used up. Each reports its show and clicks under the page.
 */
object PauseDialogHelper {

    /** The last close dialog: title and message from the server's popup list; confirm only. */
    @JvmStatic
    fun wrapCloseDialog(
        activity: FragmentActivity, pageType: String, showCount: Int, pageName: String,
        title: String, message: String, callBack: (View) -> Unit
    ) {
        val dialog = build(activity, title, message, null, activity.getString(R.string.confirm))
        dialog.setOnConfirmListener { callBack(it.requireView()) }
        show(activity, dialog, "$pageName${pageType}_关闭视频弹窗$showCount")
    }

    /** A close dialog before the last: confirm watches another video (callBack), cancel closes it (dismissBlock). */
    @JvmStatic
    fun wrapCloseDialogWithRetry(
        activity: FragmentActivity, pageType: String, showCount: Int, pageName: String,
        title: String, message: String, dismissBlock: (View) -> Unit, callBack: (View) -> Unit
    ) {
        val dialog = build(
            activity, title, message,
            activity.getString(R.string.cancel), activity.getString(R.string.watch_video_again)
        )
        dialog.setOnCancelListener { dismissBlock(it.requireView()) }
        dialog.setOnConfirmListener { callBack(it.requireView()) }
        show(activity, dialog, "$pageName${pageType}_关闭视频弹窗$showCount")
    }

    /** VIP time is paused: confirm turns consumption on and starts the game. */
    @JvmStatic
    fun wrapPauseDialog(
        activity: FragmentActivity, pageName: String, pageSource: String,
        callBack: () -> Unit, dismiss: () -> Unit
    ) {
        val dialog = build(
            activity, "", activity.getString(R.string.vip_time_paused_msg),
            activity.getString(R.string.cancel), activity.getString(R.string.continue_startup)
        )
        dialog.setOnConfirmListener { callBack() }
        dialog.setOnDismissListener { dismiss() }
        show(activity, dialog, "${pageName}_会员暂停弹窗")
    }

    /** Less than 15 minutes left: confirm watches a video, cancel opens the VIP page. */
    @JvmStatic
    fun wrapPenultimateTimeDialog(
        activity: FragmentActivity, pageName: String, pageSource: String,
        confirm: () -> Unit, cancel: () -> Unit, dismiss: () -> Unit
    ) = timeDialog(activity, pageName, R.string.time_less_than_15_min_msg, R.string.watch_video_for_time, R.string.open_vip, confirm, cancel, dismiss, "_时长即将用尽弹窗")

    /** The free time is short: confirm watches a video, cancel opens the VIP page. */
    @JvmStatic
    fun wrapInitialTimeDialog(
        activity: FragmentActivity, pageName: String, pageSource: String,
        confirm: () -> Unit, cancel: () -> Unit, dismiss: () -> Unit
    ) = timeDialog(activity, pageName, R.string.time_not_enough_msg, R.string.watch_video_for_time, R.string.open_vip, confirm, cancel, dismiss, "_时长不足弹窗")

    /**
     * The time is used up: confirm opens the VIP page, cancel watches a video. When every video of
     * the day is watched, only the VIP button stays.
     */
    @JvmStatic
    fun wrapFinalTimeDialog(
        activity: FragmentActivity, purchaseVip: Boolean, watchVideo: WatchVideoListBean?,
        pageName: String, pageSource: String,
        confirm: () -> Unit, cancel: () -> Unit, dismiss: () -> Unit
    ) {
        val message = if (purchaseVip) R.string.vip_time_used_up_msg else R.string.time_used_up_msg
        val canWatch = watchVideo?.isAllCompleted() != true
        val dialog = build(
            activity, "", activity.getString(message),
            if (canWatch) activity.getString(R.string.watch_video_for_time) else null, activity.getString(R.string.open_vip)
        )
        dialog.setOnConfirmListener { confirm() }
        dialog.setOnCancelListener { cancel() }
        dialog.setOnDismissListener { dismiss() }
        show(activity, dialog, "${pageName}_时长用尽弹窗")
    }

    private fun timeDialog(
        activity: FragmentActivity, pageName: String, message: Int, confirmText: Int, cancelText: Int,
        confirm: () -> Unit, cancel: () -> Unit, dismiss: () -> Unit, name: String
    ) {
        val dialog = build(activity, "", activity.getString(message), activity.getString(cancelText), activity.getString(confirmText))
        dialog.setOnConfirmListener { confirm() }
        dialog.setOnCancelListener { cancel() }
        dialog.setOnDismissListener { dismiss() }
        show(activity, dialog, pageName + name)
    }

    private fun build(activity: FragmentActivity, title: String, message: String, cancelText: String?, confirmText: String): FlatButtonDialog {
        val dialog = FlatButtonDialog(activity.supportFragmentManager)
        if (title.isNotEmpty()) dialog.setTitle(title)
        dialog.setMessage(message)
        if (cancelText != null) dialog.setCancelText(cancelText)
        dialog.setConfirmText(confirmText)
        return dialog
    }

    private fun show(activity: FragmentActivity, dialog: FlatButtonDialog, dialogName: String) {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            dialog.showDialog()
            val property = HashMap<String, String>()
            property["dialog_name"] = dialogName
            BiAction.reportDialogShow(property)
        }
    }
}
