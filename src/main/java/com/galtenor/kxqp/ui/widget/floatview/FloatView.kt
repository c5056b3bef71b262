/*
 * A floating logo that reacts to the lifecycle it observes. On pause it removes the hide task from
 * the handler unless the view is marked visible, and on destroy it hides itself if it is still
 * shown.
 */
package com.galtenor.kxqp.ui.widget.floatview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galtenor.kxqp.ui.widget.floatview.base.BaseFloatLogo

class FloatView : BaseFloatLogo(), LifecycleObserver {

    private var isVisible = false

    private val hideTask = Runnable {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // 当悬浮窗从视图上消失时移除定时任务
        if (!isVisible) {
            handler.removeCallbacks(hideTask)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (isShown()) {
            hide()
        }
    }
}
