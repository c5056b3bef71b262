/*
 * Callbacks used by the push receivers and the click activity; PushRouter forwards each one to the
 * handler the app registers.
 */
package com.android.push.core

import android.app.Activity
import android.content.Context

interface PushHandler {

    fun reportToken(context: Context, platform: PushPlatform)

    fun openDeeplink(activity: Activity, info: DeeplinkInfo)

    fun showNotification(pushMessage: PushMessage)
    fun handleMessage(context: Context, message: PushMessage)

    fun handleDataMessage(context: Context, message: PushMessage)
}
