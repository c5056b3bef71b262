package com.galtenor.kxqp.support

import androidx.fragment.app.FragmentActivity
import com.galtenor.kxqp.acctime.AccTimeManager
import com.galtenor.kxqp.proxy.ProxyStarter
import com.galtenor.kxqp.thread.ThreadPools
import com.open.netacc.App

/**
 * Starts a game accelerated: its line is set up off the main thread (ProxyStarter, on the mode
 * DualChanManager keeps), then the game is counted as running and, when asked, opened.
 */
class DualChanHelper {

    fun create(pkg: String, activity: FragmentActivity, callback: ((Boolean) -> Unit)?) =
        Acceleration(pkg, activity, callback)

    class Acceleration(
        private val pkg: String,
        private val activity: FragmentActivity,
        private val callback: ((Boolean) -> Unit)?
    ) {
        /** The callback hears on the main thread whether the line is up. */
        fun start(onGetGamePath: Boolean) {
            ThreadPools.runIo {
                val success = ProxyStarter.prepareProxy(activity, pkg)
                ThreadPools.runOnMainThread {
                    if (success) {
                        App.runningGames.add(pkg)
                        AccTimeManager.recordAccelerated(pkg)
                        if (onGetGamePath) {
                            activity.packageManager.getLaunchIntentForPackage(pkg)?.let { activity.startActivity(it) }
                        }
                    }
                    callback?.invoke(success)
                }
            }
        }
    }
}
