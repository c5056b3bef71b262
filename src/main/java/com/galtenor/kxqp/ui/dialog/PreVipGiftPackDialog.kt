/*
 * Shows a gift-pack notice with a title, four day-count rows and a single confirm button inside
 * the FullScreenDialogFragment frame. fillContent inflates the layout, binds the views, replays
 * any stored Runnables and wires the button. A confirm click dismisses the dialog when
 * dismissOnConfirm is true and then calls the confirm listener, and onDismiss forwards to the
 * dismiss listener.
 */
package com.galtenor.kxqp.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyreno.rapid.R

class PreVipGiftPackDialog() : FullScreenDialogFragment(), View.OnClickListener {
    private lateinit var titleView: TextView
    private lateinit var highSpeedDayView: TextView
    private lateinit var changeLineDayView: TextView
    private lateinit var highSpeedDlDayView: TextView
    private lateinit var avoidAdsDayView: TextView
    private lateinit var confirmButton: TextView

    private var onConfirmListener: ((PreVipGiftPackDialog) -> Unit)? = null
    private var onDismissListener: ((PreVipGiftPackDialog) -> Unit)? = null

    private var pendingTitle: Runnable? = null
    private var pendingHighSpeedDay: Runnable? = null
    private var pendingChangeLineDay: Runnable? = null
    private var pendingHighSpeedDlDay: Runnable? = null

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var dismissOnCancel = true
    private var dismissOnConfirm = true
    private var dayCount = 1

    override fun fillContent(layout: FrameLayout?) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_pre_vip_gift_pack, null)
        // requireViewById throws when an id is absent, so the layout must define all six ids
        // looked up here.
        titleView = view.requireViewById(R.id.title)
        highSpeedDayView = view.requireViewById(R.id.tv_high_speed_day)
        changeLineDayView = view.requireViewById(R.id.tv_change_line_day)
        highSpeedDlDayView = view.requireViewById(R.id.tv_high_speed_dl_day)
        avoidAdsDayView = view.requireViewById(R.id.tv_avoid_ads_day)
        confirmButton = view.requireViewById(R.id.confirm)

        // Pending slots are null unless set, and ?.run skips the null ones; the avoid-ads row has
        // no slot, so it keeps the text from the layout.
        pendingTitle?.run()
        pendingHighSpeedDay?.run()
        pendingChangeLineDay?.run()
        pendingHighSpeedDlDay?.run()
        confirmButton.setOnClickListener(this)

        layout?.addView(view)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    /**
     * Only the confirm id is handled, so a click from any other view does nothing.
     */
    override fun onClick(view: View) {
        when(view.id) {
            R.id.confirm -> {
                if (dismissOnConfirm) {
                    dismiss()
                }
                onConfirmListener?.invoke(this)
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }



    /**
     * Empties viewCache whenever the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }
}
