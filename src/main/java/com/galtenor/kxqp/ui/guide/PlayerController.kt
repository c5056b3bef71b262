/*
 * Decides whether the watch-video guide runs by combining two events that may arrive in either
 * order: show() from the caller and onVideoListLoaded() with the list. The guide is drawn only
 * once both have happened and WatchVideoGuideHelper.shouldShow allows it, and every other outcome
 * moves to FINISHED. After FINISHED, the stored callback has already run once, and any later
 * show() invokes its own callback at once.
 */
package com.galtenor.kxqp.ui.guide

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.WatchVideoListBean

class PlayerController(
    private val activity: FragmentActivity,
    private val viewProvider: () -> View?,
) {

    private enum class State { IDLE, WAITING_FOR_DATA, SHOWING, FINISHED }

    private var state = State.IDLE
    private var hasData = false
    private var finishCallback: (() -> Unit)? = null

    fun show(onFinished: (() -> Unit)?) {
        if (state == State.FINISHED) {
            onFinished?.invoke()
            return
        }
        // Only the first non-null callback is kept; callbacks passed to later calls while one is
        // pending are dropped.
        if (finishCallback == null) finishCallback = onFinished
        if (!WatchVideoGuideHelper.shouldShow(activity)) {
            finish()
            return
        }
        when (state) {
            State.SHOWING -> return
            else -> {}
        }
        // Example: show() before the data leaves the state at WAITING_FOR_DATA, and the later
        // onVideoListLoaded(bean) starts the guide. If the data came first, hasData is already
        // true and the guide starts here.
        if (!hasData) {
            state = State.WAITING_FOR_DATA
            return
        }
        showGuide()
    }

    fun onVideoListLoaded(bean: WatchVideoListBean?) {
        if (state == State.FINISHED || state == State.SHOWING) return
        if (bean == null) {
            // A null list ends the flow only if no list has arrived yet; after earlier data it is
            // ignored.
            if (!hasData) finish()
            return
        }
        hasData = true
        if (state == State.WAITING_FOR_DATA) showGuide()
    }

    private fun showGuide() {
        val view = viewProvider()
        if (view == null) {
            finish()
            return
        }
        state = State.SHOWING
        WatchVideoGuideHelper.showIfNeeded(activity, view) { finish() }
    }

    private fun finish() {
        state = State.FINISHED
        finishCallback?.invoke()
        finishCallback = null
    }
}
