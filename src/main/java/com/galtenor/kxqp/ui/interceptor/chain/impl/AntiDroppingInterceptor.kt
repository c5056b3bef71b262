/*
 * Shows a one-time prompt as a step in an interceptor chain, and stops the chain while the prompt
 * is up. intercept asks showAntiDialog first and only calls proceed when that returns false.
 * showAntiDialog reads its limits from the "SP_HELLO" preferences and builds the dialog on the
 * main dispatcher. The dialog's listener writes the opt-out flag, opens CommonWebActivity, or
 * posts EVENT_CHECK_ACC_TIME_DIALOG on LiveDataBus. The dialog field is shared between calls, so
 * each instance creates at most one dialog.
 */
package com.galtenor.kxqp.ui.interceptor.chain.impl

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.gs_acc.LiveDataBus
import com.galtenor.kxqp.ui.CommonWebActivity
import com.galtenor.kxqp.ui.dialog.AntiDroppingDialog
import com.galtenor.kxqp.ui.interceptor.Interceptor2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AntiDroppingInterceptor(val activity: FragmentActivity) : Interceptor2<String?> {

    val tag = "AntiDroppingInterceptor"

    private var dialog: AntiDroppingDialog? = null

    /**
     * A true return means this step took over, and the rest of the chain is not run. Otherwise the
     * same request goes on unchanged. A null chain gives false.
     */
    override fun intercept(chain: Interceptor2.Chain<String?>?): Boolean {
        LogUtil2.d(tag, "begin intercept")
        val message = chain?.request()

        return if (showAntiDialog())
            true
        else {
            LogUtil2.d(tag, "next intercept")
            chain?.proceed(message) ?: false
        }
    }

    /**
     * 展示防掉线弹窗
     * @return 是否展示了防掉线弹窗
     */
    private fun showAntiDialog(): Boolean {
        // Both values are read again on each call, so a change to the opt-out flag or the count
        // affects the next intercept.
        val noMorePrompt = SpUtils.getInstance(activity, "SP_HELLO").getBoolean("KEY_NO_MORE_PROMPT", false)
        val showCount = SpUtils.getInstance(activity, "SP_HELLO").getInt("KEY_SHOW_ANTI_DROPPING_DIALOG_COUNT", 0)
        LogUtil2.d(tag, "showAntiDialog, noMorePrompt=$noMorePrompt, showCount=$showCount")

        // Worked example: with showCount 2 the dialog is shown and 3 is stored, so the next call
        // fails 3 < 3 and returns false. Once dialog is set, every later call on this instance
        // also returns false.
        if (!noMorePrompt && showCount < 3/**最多弹出3次*/ && dialog == null
            && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // The method returns true before this block runs, so the check below is repeated for an
            // activity that stops in between.
            GlobalScope.launch(Dispatchers.Main) {
                dialog = AntiDroppingDialog(activity)

                // Tells onDismissed whether the dismiss came from onGoSetting. Only other
                // dismissals post EVENT_CHECK_ACC_TIME_DIALOG.
                var confirmed = false
                dialog?.setListener(object : AntiDroppingDialog.AntiDroppingListener {
                    override fun onGoSetting(antiDialog: AntiDroppingDialog) {
                        // confirmed is set before dismiss(), so a dismiss callback raised from
                        // that call sees true and skips the event post.
                        confirmed = true
                        antiDialog.dismiss()

                        activity.startActivity(Intent(activity, CommonWebActivity::class.java).apply {
                            putExtra("src", 2)
                        })
                    }

                    override fun onCancel(antiDialog: AntiDroppingDialog) {
                        // The opt-out is only saved on cancel with the box ticked, so a user who
                        // goes to settings can still be prompted later.
                        if (antiDialog.isIgnoreChecked()) {
                            SpUtils.getInstance(activity, "SP_HELLO").putBoolean("KEY_NO_MORE_PROMPT", true)
                        }
                        antiDialog.dismiss()
                    }

                    override fun onDismissed(antiDialog: AntiDroppingDialog) {
                        if (!confirmed) {
                            LiveDataBus.get().with("EVENT_CHECK_ACC_TIME_DIALOG").postValue(true)
                        }
                    }
                })
                // The count is raised only when the dialog is actually shown, so a skipped show
                // does not use up one of the three.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    SpUtils.getInstance(activity, "SP_HELLO").putInt("KEY_SHOW_ANTI_DROPPING_DIALOG_COUNT", showCount + 1)
                    dialog?.show()

                    LogUtil2.d(tag, "antiDialog showed")
                }
            }
            return true
        }
        return false
    }
}
