/*
 * Turns a notification tap into a deeplink. The intent URI's zmpush query parameter is parsed, and
 * any info it yields is routed. This happens on first launch and when the activity is reused.
 */
package com.android.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.push.core.PushMessage
import com.android.push.core.PushRouter

class PushClickDispatcher : Activity() {

    companion object {
        private const val ZM_PUSH_KEY = "zmpush"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeeplink(intent?.data?.getQueryParameter(ZM_PUSH_KEY))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDeeplink(intent?.data?.getQueryParameter(ZM_PUSH_KEY))
    }

    private fun handleDeeplink(deeplink: String?) {
        PushMessage.parseDeeplink(deeplink)?.let {
            PushRouter.openDeeplink(this@PushClickDispatcher, it)
        }
        // Runs even when parsing yields null, so a missing or malformed parameter still closes the
        // activity.
        finish()
    }

    /**
     * Any requested animation pair is replaced by none, so closing shows no transition.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
