package com.galtenor.app.util

import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.cyreno.rapid.R
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.dialog.FlatButtonDialog
import kotlinx.coroutines.launch

/**
 * The dialogs of the checks AccTimeManager runs before a game is accelerated, and the clicks of
 * DialogClickListener1/2.
 */
object DialogClickHandlers {

    /** The new user's VIP time has arrived: the dialog says so, and closing it starts the game (callback). */
    @JvmStatic
    fun launchGameWithCheck(activity: FragmentActivity, pkg: String, from: String, callback: (() -> Unit)?) {
        val dialog = FlatButtonDialog(activity.supportFragmentManager)
        dialog.setMessage(activity.getString(R.string.activate_vip_success))
        dialog.setConfirmText(activity.getString(if (pkg.isEmpty()) R.string.confirm else R.string.continue_startup))
        dialog.setOnDismissListener { callback?.invoke() }
        show(activity, dialog)
    }

    /** Shown once to a user from before the acceleration time came in, naming the last game started. */
    @JvmStatic
    fun showBeforeLaunchDialog(activity: FragmentActivity, lastStartApp: String?) {
        val dialog = FlatButtonDialog(activity.supportFragmentManager)
        dialog.setMessage(activity.getString(R.string.before_launch_msg, lastStartApp.orEmpty()))
        dialog.setConfirmText(activity.getString(R.string.confirm))
        show(activity, dialog)
    }

    /** Another game is being accelerated (named in the message): confirming stops it and goes on with pkg (onConfirm), cancelling calls onCancel. */
    @JvmStatic
    fun switchAccelerate(
        activity: FragmentActivity, lastPkg: String, pkg: String, from: String,
        onConfirm: suspend () -> Unit, onCancel: () -> Unit
    ) {
        val dialog = FlatButtonDialog(activity.supportFragmentManager)
        dialog.setMessage(activity.getString(R.string.switch_acc_msg, GameInfoCache.getOrLoadGameInfo(activity, lastPkg).name))
        dialog.setCancelText(activity.getString(R.string.cancel))
        dialog.setConfirmText(activity.getString(R.string.app_switch_confirm))
        dialog.setOnCancelListener { onCancel() }
        dialog.setOnConfirmListener { activity.lifecycleScope.launch { onConfirm() } }
        show(activity, dialog)
    }

    /** The server holds the game's account as in use on a PC (code 4): confirming starts the game anyway. */
    @JvmStatic
    fun showPcOffLineDialog(activity: FragmentActivity, pkg: String, from: String, callback: suspend () -> Unit) {
        val dialog = FlatButtonDialog(activity.supportFragmentManager)
        dialog.setMessage(activity.getString(R.string.pc_off_line_msg))
        dialog.setCancelText(activity.getString(R.string.cancel))
        dialog.setConfirmText(activity.getString(R.string.continue_startup))
        dialog.setOnConfirmListener { activity.lifecycleScope.launch { callback() } }
        show(activity, dialog)
    }

    /** A list dialog's item: records the chosen entry in the builders, closes the dialog and hands the click on. */
    @JvmStatic
    fun onDialogClick1(
        builder: StringBuilder, text: String, messageBuilder: StringBuilder, label: String, index: Int,
        key: String, value: String, suffix: String, clickListener: View.OnClickListener?, dialog: Dialog, view: View
    ) {
        builder.setLength(0)
        builder.append(text)
        messageBuilder.append(label).append(index).append(key).append('=').append(value).append(suffix)
        dialog.dismiss()
        clickListener?.onClick(view)
    }

    @JvmStatic
    fun onDialogClick2(
        builder: StringBuilder, dialog: Dialog, text: String, messageBuilder: StringBuilder, label: String, index: Int,
        key: String, value: String, suffix: String, clickListener: View.OnClickListener?, view: View
    ) {
        onDialogClick1(builder, text, messageBuilder, label, index, key, value, suffix, clickListener, dialog, view)
    }

    private fun show(activity: FragmentActivity, dialog: FlatButtonDialog) {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            dialog.showDialog()
        }
    }
}
