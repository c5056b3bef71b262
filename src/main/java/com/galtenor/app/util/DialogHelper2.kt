/*
 * Builds and shows the app's prompt dialogs from a FragmentActivity: game-line selection before
 * acceleration, lucky-draw and real-name prompts, VIP-expired and pre-VIP reminders, and plain and
 * app-switch confirmations. Most show methods follow the same order: create the dialog on the
 * activity's supportFragmentManager, set its texts, attach listeners, then show it only if the
 * lifecycle is at least STARTED. Methods that take a callback hand back 1 from cancel and 2 from
 * confirm, and report clicks through reportDialogClick. A dialog that is actually shown is
 * reported through reportDialogShow. The VIP-expired and pre-VIP dialogs store their show time in
 * the "sp_vip_related" preferences, and the pre-VIP dialog reads its stored time back to limit how
 * often it appears.
 */
package com.galtenor.app.util

import android.graphics.Color
import android.text.Html
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.galtenor.kxqp.abswitch.AbSwitchHelper
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.support.GlobalDownloadSupport
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.dialog.ConfirmDialog
import com.galtenor.kxqp.ui.dialog.FlatButtonDialog
import com.galtenor.kxqp.ui.dialog.PreVipDialog
import com.galtenor.kxqp.ui.dialog.SelectGameLineDialog
import com.galtenor.kxqp.ui.vip.VipGoodsUtil
import com.galtenor.kxqp.ui.vip.VipManager
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.wxjump.WxAssistantJump
import com.galtenor.user.account.util.AccountStore
import com.cyreno.rapid.R
import java.util.HashMap

object DialogHelper2 {
/**
 * Routes the lineClick code from SelectGameLineDialog. 1 shows a success toast and then
 * accelerates, 0 accelerates without a toast, and 2 shows a failure toast. Any other value does
 * nothing.
 */
@JvmStatic
fun showSelectGameLineDialog(activity: FragmentActivity, gameInfo: GameInfo) {
    val fragmentManager = activity.supportFragmentManager
    val dialog = SelectGameLineDialog(fragmentManager, gameInfo)
    dialog.setResultListener { _, lineClick ->
        LogUtil2.d("GlobalDownloadSupport", "SelectGameLineDialog callback: $lineClick")
        when (lineClick) {
            1 -> {
                // 选择成功，弹出选择成功的Toast，然后加速游戏
                ToastUtil.showToast(activity, R.string.select_game_line_success)
                // Both accelerating branches get the accelerator from GlobalDownloadSupport.holder
                // for this activity and pass gameInfo.packageName. Only a false result shows
                // R.string.acc_error; a true result stays silent.
                GlobalDownloadSupport.holder[activity].getAccelerator(activity)
                    .startAcceleration(gameInfo.packageName, activity) { result ->
                        if (!result) {
                            ToastUtil.showToast(
                                activity,
                                R.string.acc_error
                            )
                        }
                    }
            }
            0 -> {
                // 直接加速游戏
                GlobalDownloadSupport.holder[activity].getAccelerator(activity)
                    .startAcceleration(gameInfo.packageName, activity) { result ->
                        if (!result) {
                            ToastUtil.showToast(
                                activity,
                                R.string.acc_error
                            )
                        }
                    }
            }
            2 -> {
                // 弹出选择失败的Toast
                ToastUtil.showToast(activity, R.string.select_game_line_error)
            }
        }
    }
    // The listener is already attached, but the dialog is shown only in STARTED or RESUMED. In any
    // other state the dialog is built and dropped, so no toast or acceleration can follow.
    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        dialog.showDialog()
    }
}

// 弹出提交真实姓名提示框
@JvmStatic
fun showLuckyDrawDialog(activity: FragmentActivity) {
    // If either switch check passes, the real-name variant handles the prompt with isShowVipPopup
    // = true and a no-op callback. Otherwise the plain flat dialog below is used, with red confirm
    // text.
    if (AbSwitchHelper.isSwitchOn("", 1)
        || AbSwitchHelper.isSwitchOn("", 2)
    ) {
        showLuckyDrawRealNameDialog(activity, true) { }
    } else {
        val fragmentManager = activity.supportFragmentManager
        val dialog = FlatButtonDialog(fragmentManager)
        val message = activity.getString(R.string.lucky_draw_real_name)
        dialog.setMessage(message)
        val cancelText = activity.getString(R.string.no_interest)
        dialog.setCancelText(cancelText)
        val confirmText = activity.getString(R.string.claim_vip_now)
        dialog.setConfirmText(confirmText)
        dialog.setConfirmTextColor(Color.RED)
        val dialogName = BiAction.getCurrentPage() + "_VIP购买后抽奖弹窗"
        dialog.setOnDismissListener { }
        dialog.setOnCancelListener {
            reportDialogClick(dialogName, dialogName + "", "")
        }
        // Confirm reports the click and then opens the VIP-bought page. Cancel only reports.
        dialog.setOnConfirmListener {
            reportDialogClick(dialogName, dialogName + "", "")
            WxAssistantJump.openVipBought(activity)
        }
        // The show event is reported only after showDialog runs, so a dialog suppressed by the
        // lifecycle check is never counted.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            dialog.showDialog()
            reportDialogShow(dialogName)
        }
    }
}

// 根据开关弹出抽奖实名提示框，取消时回调1，确认时回调2
@JvmStatic
fun showLuckyDrawRealNameDialog(
    activity: FragmentActivity,
    isShowVipPopup: Boolean,
    callback: (Int) -> Unit,
) {
    val fragmentManager = activity.supportFragmentManager
    val dialog = FlatButtonDialog(fragmentManager)
    // The two switch checks choose the message and button texts. If neither passes, the method
    // returns before setting a title, listeners or showing anything, so the callback is never
    // called.
    if (AbSwitchHelper.isSwitchOn("", 1)) {
        val message = activity.getString(R.string.lucky_draw_real_name_al1)
        // Html.fromHtml parses markup in the string resource, so the message and title can carry
        // formatting.
        dialog.setMessage(Html.fromHtml(message))
        val cancelText = activity.getString(R.string.show_next_time)
        dialog.setCancelText(cancelText)
        val confirmText = activity.getString(R.string.claim_now)
        dialog.setConfirmText(confirmText)
    } else if (AbSwitchHelper.isSwitchOn("", 2)) {
        val messageAL2 = activity.getString(R.string.lucky_draw_real_name_al2)
        dialog.setMessage(Html.fromHtml(messageAL2))
        val cancelTextAL2 = activity.getString(R.string.show_next_time)
        dialog.setCancelText(cancelTextAL2)
        val confirmTextAL2 = activity.getString(R.string.join_now)
        dialog.setConfirmText(confirmTextAL2)
    } else {
        return
    }
    val title = activity.getString(R.string.lucky_draw_real_name_al_title)
    dialog.setTitle(Html.fromHtml(title))
    dialog.setConfirmTextColor(Color.parseColor(""))
    val dialogName: String = BiAction.getCurrentPage() + ""
    dialog.setOnCancelListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(1)
    }
    // callback(2) runs before any page jump. The switches are read again at click time rather than
    // reused from setup, so their current values decide what opens. With neither on, confirm only
    // reports and calls back.
    dialog.setOnConfirmListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(2)
        if (AbSwitchHelper.isSwitchOn("", 1)) {
            if (isShowVipPopup) {
                WxAssistantJump.openVipBought(activity)
            } else {
                WxAssistantJump.openIdentification(activity)
            }
        } else if (AbSwitchHelper.isSwitchOn("", 2)) {
            WxAssistantJump.joinGroupFromIdentification(activity)
        }
    }
    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        dialog.showDialog()
        reportDialogShow(dialogName)
    }
}

/**
 * Uses ConfirmDialog, which closes on either button. Confirm calls back 2 and then opens VIP
 * purchase through VipGoodsUtil.
 */
@JvmStatic
fun showVipExpiredDialog(activity: FragmentActivity, callback: (Int) -> Unit) {
    val fragmentManager = activity.supportFragmentManager
    val dialog = ConfirmDialog(fragmentManager)
    val message = activity.getString(R.string.vip_expired)
    dialog.setMessage(message)
    val cancelText = activity.getString(R.string.cancel)
    dialog.setCancelText(cancelText)
    val confirmText = activity.getString(R.string.goto_open)
    dialog.setConfirmText(confirmText)
    dialog.setDismissOnConfirm(true)
    dialog.setDismissOnCancel(true)
    val dialogName = ""
    dialog.setOnCancelListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(1)
    }
    dialog.setOnConfirmListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(2)
        VipGoodsUtil.openVipPurchase(activity)
    }
    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        dialog.show2()
        reportDialogShow(dialogName)
        // The show time is written only after a real show. The key ends with AccountStore's
        // channel id, so each channel keeps its own timestamp.
        SpUtils.getInstance(activity, "sp_vip_related").commitLong(
            "SP_KEY_VIP_EXPIRED_DIALOG_SHOW_TIME_" + AccountStore.getChannelId(activity),
            System.currentTimeMillis()
        )
    }
}

/**
 * Reuses PreVipDialog, with msg as the title and no separate message. Confirm calls back 2 and
 * then calls AccountUtil.initLoginCallbacks(activity).
 */
@JvmStatic
fun showMessageDialog(activity: FragmentActivity, msg: CharSequence, callback: (Int) -> Unit) {
    val fragmentManager = activity.supportFragmentManager
    val dialog = PreVipDialog(fragmentManager)
    dialog.setTitle(msg)
    dialog.setDismissOnConfirm(true)
    dialog.setDismissOnCancel(true)
    val dialogName = ""
    dialog.setOnCancelListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(1)
    }
    dialog.setOnConfirmListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(2)
        AccountUtil.initLoginCallbacks(activity)
    }

    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        dialog.showDialog()
        reportDialogShow(dialogName)
    }
}

// 满足条件时弹出预VIP未激活提示框，并记录弹出时间
@JvmStatic
fun showPreVipNotActivateDialog(activity: FragmentActivity, amount: Int, callback: (Int) -> Unit) {
    // All three conditions must hold: account not ready, no VIP purchase success, and not a
    // new-device pre-VIP. If any fails, nothing is shown and the callback never fires.
    if (!AccountStore.isAccountReady(activity) &&
        !VipManager.getInstance(activity).vipPurchaseSuccess &&
        !VipManager.getInstance(activity).isNewDevicePreVip
    ) {
        val spUtils = SpUtils.getInstance(activity, "sp_vip_related")
        // Limits how often the dialog appears. The stored show time (0L if none was ever stored)
        // goes to TimeUtil.isDaysPassed with 2, and the method returns early unless that reports
        // the days as passed.
        if (!TimeUtil.isDaysPassed(spUtils.getLong("SP_KEY_PRE_VIP_DIALOG_SHOW_TIME", 0L), 2)) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val dialog = PreVipDialog(fragmentManager)
        val message = activity.getString(R.string.tv_pre_vip_not_activate)
        // amount is formatted into the resource string first, and the result is then parsed as
        // HTML, so the number ends up inside the formatted title.
        dialog.setTitle(Html.fromHtml(message.format(amount)))
        dialog.setDismissOnConfirm(true)
        dialog.setDismissOnCancel(true)
        val dialogName = ""
        dialog.setOnCancelListener {
            reportDialogClick(dialogName, dialogName + "", "")
            callback(1)
        }
        dialog.setOnConfirmListener {
            reportDialogClick(dialogName, dialogName + "", "")
            callback(2)
            AccountUtil.initLoginCallbacks(activity)
        }
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            dialog.showDialog()
            reportDialogShow(dialogName)
            // The timestamp is saved only when the dialog really showed. A show suppressed by the
            // lifecycle check therefore does not restart the 2-day window.
            spUtils.commitLong("SP_KEY_PRE_VIP_DIALOG_SHOW_TIME", System.currentTimeMillis())
        }
    }
}

@JvmStatic
fun showConfirmDialog(activity: FragmentActivity, msg: CharSequence, callback: (Int) -> Unit) {
    val fragmentManager = activity.supportFragmentManager
    val dialog = FlatButtonDialog(fragmentManager)
    dialog.setMessage(msg)
    val cancelText = activity.getString(R.string.cancel)
    dialog.setCancelText(cancelText)
    val confirmText = activity.getString(R.string.confirm)
    dialog.setConfirmText(confirmText)
    val dialogName = BiAction.getCurrentPage() + ""
    // Dismiss also hands back 1, but without a click report. Closing the dialog without pressing a
    // button still tells the caller it was declined.
    dialog.setOnDismissListener {
        callback(1)
    }
    dialog.setOnCancelListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(1)
    }
    dialog.setOnConfirmListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(2)
    }
    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        dialog.showDialog()
        reportDialogShow(dialogName)
    }
}

@JvmStatic
fun showAppSwitchDialog(activity: FragmentActivity, isSwitchLocalBoost: Boolean, appName: String, callback: (Int) -> Unit) {
    val fragmentManager = activity.supportFragmentManager
    val dialog = FlatButtonDialog(fragmentManager)
    val confirmText = activity.getString(R.string.app_switch_confirm)
    val title: String
    val message: String
    val dialogName: String
    val extraDialog: String
    // isSwitchLocalBoost chooses the title and message pair, and appName is formatted into the
    // title. dialogName and extraDialog also differ per branch, and extraDialog is sent as
    // buttonFunction only on confirm.
    if (isSwitchLocalBoost) {
        title = activity.getString(R.string.app_switch_local_acc_title, appName)
        message = activity.getString(R.string.app_switch_local_acc_msg)
        dialogName = BiAction.getCurrentPage() + "_切换本地加速确认弹窗"
        extraDialog = ""
    } else {
        title = activity.getString(R.string.app_switch_google_acc_title, appName)
        message = activity.getString(R.string.app_switch_google_acc_msg)
        dialogName = BiAction.getCurrentPage() + ""
        extraDialog = "切换本地加速"
    }
    dialog.setTitle(title)
    dialog.setMessage(message)
    val cancelText = activity.getString(R.string.cancel)
    dialog.setCancelText(cancelText)
    dialog.setConfirmText(confirmText)
    // As in showConfirmDialog, dismiss and cancel both call back 1. Only cancel and confirm send a
    // click report.
    dialog.setOnDismissListener {
        callback(1)
    }
    dialog.setOnCancelListener {
        reportDialogClick(dialogName, dialogName + "", "")
        callback(1)
    }
    dialog.setOnConfirmListener {
        reportDialogClick(dialogName, dialogName + "", extraDialog)
        callback(2)
    }
    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        dialog.showDialog()
        reportDialogShow(dialogName)
    }
}

/**
 * Builds a new map for each call, with dialog_type and dialog_name, and hands it to
 * BiAction.reportDialogShow.
 */
@JvmStatic
fun reportDialogShow(dialogName: String) {
    val property = HashMap<String, String>()
    property["dialog_type"] = ""
    property["dialog_name"] = dialogName
    BiAction.reportDialogShow(property)
}

/**
 * Sends the same event as reportDialogShow, except dialog_type is "toast". Toasts and dialogs
 * share one report call and are told apart by that field.
 */
@JvmStatic
fun reportToastShow(dialogName: String) {
    val property = HashMap<String, String>()
    property["dialog_type"] = "toast"
    property["dialog_name"] = dialogName
    BiAction.reportDialogShow(property)
}

/**
 * Puts all three arguments plus page_type into a new map and sends it as a click event through
 * BiAction.reportClickEvent. The callers in this object pass a name built from dialogName as
 * buttonName.
 */
@JvmStatic
fun reportDialogClick(
    dialogName: String,
    buttonName: String,
    buttonFunction: String,
) {
    val data = HashMap<String, String>()
    data["dialog_name"] = dialogName
    data["page_type"] = ""
    data["button_name"] = buttonName
    data["button_function"] = buttonFunction
    BiAction.reportClickEvent(data)
}
}
