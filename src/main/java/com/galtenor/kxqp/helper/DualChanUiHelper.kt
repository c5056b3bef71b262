package com.galtenor.kxqp.helper

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galtenor.kxqp.support.dualchan.DualChanManager
import com.galtenor.kxqp.ui.dialog.SwitchDualChanDialog

/**
 * The dual-channel entry of the accelerate page: shown while a line mode is set
 * (DualChanManager), it opens SwitchDualChanDialog. Observes the page's activity: shown again on resume.
 */
class DualChanUiHelper(private val activity: FragmentActivity) : DefaultLifecycleObserver {
    private var view: View? = null

    fun bindView(view: View?) {
        this.view = view
        view?.setOnClickListener {
            SwitchDualChanDialog(activity.supportFragmentManager)
                .setOnDismissListener { refresh(false) }
                .showDialog()
        }
    }

    fun init() {
        refresh(false)
    }

    override fun onResume(owner: LifecycleOwner) {
        refresh(false)
    }

    /** abChanged: the A/B info changed, so a mode not chosen yet is worked out again. */
    fun refresh(abChanged: Boolean) {
        val manager = DualChanManager.getInstance(activity)
        if (abChanged) {
            manager.initDefaultMode()
        }
        view?.visibility = if (manager.getMode() == -1) View.GONE else View.VISIBLE
    }
}
