/*
 * Bottom sheet for choosing between the two modes of DualChanManager: mode 1 is shown as smart and
 * any other value as basic. fillContent fetches the manager, builds the view and checks the radio
 * button for the current mode. A click on a button or its row calls switchMode, and only a true
 * result shows a toast and dismisses the dialog. showDialog needs the FragmentManager passed to
 * the secondary constructor. Every dismissal is forwarded to the listener set through
 * setOnDismissListener.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.support.dualchan.DualChanManager
import com.galtenor.kxqp.ui.CommonWebActivity
import com.galtenor.kxqp.ui.test.storage.TestUtil
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.user.account.util.ApiConfig
import com.cyreno.rapid.R

/**
 * 双通道模式切换弹窗
 */
class SwitchDualChanDialog() : BottomDialogFragment(), View.OnClickListener {

    companion object {
        private const val TAG = "SwitchDualChanDialog"
    }

    private lateinit var questionIcon: ImageView

    private lateinit var smartModeButton: RadioButton
    private lateinit var basicModeButton: RadioButton

    private lateinit var switchManager: DualChanManager

    val viewCache = mutableMapOf<Int, View>()
    private var initialized = false
    private var onDismissListener: ((SwitchDualChanDialog) -> Unit)? = null

    private lateinit var fragmentManager: FragmentManager

    constructor(fragmentManager: FragmentManager) : this() {
        this.fragmentManager = fragmentManager
    }

    init {
        initialized = true
    }

    /**
     * Returns this so it can be chained before showDialog; a later call replaces the earlier
     * listener.
     */
    fun setOnDismissListener(onDismissListener: (SwitchDualChanDialog) -> Unit): SwitchDualChanDialog {
        this.onDismissListener = onDismissListener
        return this
    }

    /**
     * Runs on every dismissal, including the one after a successful mode switch, and calls the
     * listener only after the base class has handled the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    fun showDialog() {
        LogUtil2.d(TAG, "show")
        // show() only commits the fragment transaction, so the report below is sent before the
        // dialog is actually on screen.
        show(fragmentManager, "")
        // 上报弹窗
        val map = java.util.HashMap<String, String>()
        map["dialog_type"] = "弹窗"
        map["dialog_name"] = "加速页_节点区域选择弹窗"
        BiAction.reportDialogShow(map)
    }

    override fun fillContent(layout: FrameLayout?) {
        // Must be assigned first, because updateModeSelection and every click handler read it.
        switchManager = DualChanManager.getInstance(context)

        val inflater = LayoutInflater.from(activity)
        // Inflated with no parent, so the XML root's layout params are not applied. The view is
        // added to the container at the end, and nothing is added when layout is null.
        val contentView = inflater.inflate(R.layout.layout_dual_chan_switch, null)
        questionIcon =
            contentView.findViewById<ImageView>(R.id.iv_dual_chan_question)

        smartModeButton =
            contentView.findViewById<RadioButton>(R.id.rb_smart_mode)
        basicModeButton =
            contentView.findViewById<RadioButton>(R.id.rb_basic_mode)
        updateModeSelection()

        questionIcon.setOnClickListener(this)
        smartModeButton.setOnClickListener(this)
        basicModeButton.setOnClickListener(this)
        // 加强点击范围
        contentView.findViewById<ConstraintLayout>(R.id.cl_dual_chan_smart_mode)
            .setOnClickListener(this)
        contentView.findViewById<ConstraintLayout>(R.id.cl_dual_chan_basic_mode)
            .setOnClickListener(this)

        layout?.addView(contentView)
    }

    private fun updateModeSelection() {
        // Mode 1 checks the smart button, and every other value, not just 0, checks the basic
        // button, so exactly one of the two ends up checked.
        if (switchManager.getMode() == 1) {
            smartModeButton.isChecked = true
            basicModeButton.isChecked = false
        } else {
            smartModeButton.isChecked = false
            basicModeButton.isChecked = true
        }
    }

    override fun onClick(view: View?) {
        val viewId = view?.id

        if (viewId == R.id.iv_dual_chan_question) {
            CommonWebActivity.start(
                activity,
                ApiConfig.WEB_BASE_URL + "html/accele-intro/"
            )
            return
        }

        // A row click and its radio click do the same thing. The opposite button is cleared before
        // switchMode runs, and the dialog closes only when switchMode returns true.
        if (viewId == R.id.cl_dual_chan_smart_mode ||
            viewId == R.id.rb_smart_mode
        ) {
            basicModeButton.isChecked = false
            switchToSmartMode()
        } else if (viewId == R.id.cl_dual_chan_basic_mode ||
            viewId == R.id.rb_basic_mode
        ) {
            smartModeButton.isChecked = false
            switchToBasicMode()
        }
    }

    private fun switchToSmartMode() {
        if (switchManager.switchMode(1)) {
            ToastUtil.showToast(context, R.string.dual_chan_switch_to_mode_smart)
            dismiss()
        }
    }

    private fun switchToBasicMode() {
        // The debug entry is cleared only when switchMode(0) succeeds, and before the toast and
        // the dismiss.
        if (switchManager.switchMode(0)) {
            // 去除调试信息
            TestUtil.removeProxySp(context, "sp_test_key_dual_chan_ip")
            ToastUtil.showToast(context, R.string.dual_chan_switch_to_mode_basic)
            dismiss()
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Empties viewCache once the view is destroyed, so no cached views are held past the view
     * lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
