/*
 * Receives Honor push callbacks and turns them into PushMessage and PushPlatform objects for
 * PushRouter. Messages carry only the raw data string, never a title or body. Every new token is
 * reported with a fixed version string.
 */
package com.android.push.honor

import android.util.Log
import com.android.push.core.PushMessage
import com.android.push.core.PushPlatform
import com.android.push.core.PushRouter
import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg

class HonorPushMessageReceiver : HonorMessageService() {
    override fun onMessageReceived(msg: HonorPushDataMsg?) {
        Log.e("HonorPush", "onMessageReceived: $msg")
        if (msg == null) {
            Log.e("HonorPush", "onMessageReceived: Received message entity is null!")
            return
        }
        // Type 0 is routed as a pass-through data message; any other type goes to
        // showNotification.
        if (msg.type == 0) {
            PushMessage(
                "honor",
                passThrough = true
            ).apply {
                data = msg.data
                PushRouter.handleDataMessage(this@HonorPushMessageReceiver, this)
            }
        } else {
            val pushMessage = PushMessage("honor")
            pushMessage.apply {
                data = msg.data
                PushRouter.showNotification(this)
            }
        }
    }

    override fun onNewToken(token: String?) {
        // Reason stays null, and the version is what toReportJson sends as push_version.
        PushPlatform(
            "honor",
            token,
            null,
            "7.0.61.303"
        ).also {
            PushRouter.reportToken(this, it)
        }
    }
}
