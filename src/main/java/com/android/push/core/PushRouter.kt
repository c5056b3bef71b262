package com.android.push.core

import android.app.Activity
import android.content.Context

// Forwards every callback to the registered handler, if there is one.
internal object PushRouter : PushHandler {

    /**
     * Set by the app at its start. While this is null, every call below does nothing, so tokens,
     * messages and clicks arriving then are dropped without error.
     */
    @JvmStatic
    var delegate: PushHandler? = null

    override fun reportToken(
        context: Context,
        platform: PushPlatform
    ) {
        delegate?.reportToken(context, platform)
    }

    override fun openDeeplink(activity: Activity, info: DeeplinkInfo) {
        delegate?.openDeeplink(activity, info)
    }

    override fun showNotification(pushMessage: PushMessage) {
        delegate?.showNotification(pushMessage)
    }

    override fun handleMessage(context: Context, message: PushMessage) {
        delegate?.handleMessage(context, message)
    }

    override fun handleDataMessage(context: Context, message: PushMessage) {
        delegate?.handleDataMessage(context, message)
    }

}
