/*
 * Receives HMS push callbacks and maps them onto PushRouter the same way the Honor receiver does.
 * Whether a message has a notification block decides between the data path and the notification
 * path. Both token callbacks and both error callbacks build a PushPlatform and report it, so the
 * app's handler also sees failures through reportToken.
 */
package com.android.push.huawei

import android.os.Bundle
import android.util.Log
import com.android.push.core.PushMessage
import com.android.push.core.PushPlatform
import com.android.push.core.PushRouter
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaweiPushMessageReceiver : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        if (message == null) {
            Log.e("HuaweiPush", "onMessageReceived: Received message entity is null!")
            return
        }
        // With no notification block, only data is copied and passThrough is set; title and body
        // stay null.
        if (message.notification == null) {
            val pushMessage = PushMessage("huawei", true)
            pushMessage.apply {
                data = message.data
                PushRouter.handleDataMessage(this@HuaweiPushMessageReceiver, this)
            }
        } else {
            val pushMessage = PushMessage("huawei")
            pushMessage.apply {
                title = message.notification.title
                body = message.notification.body
                data = message.data
                PushRouter.showNotification(this)
            }
        }
    }

    override fun onNewToken(token: String?) {
        PushPlatform("huawei", token, null, "6.12.0.300").also {
            PushRouter.reportToken(this, it)
        }
    }

    override fun onNewToken(token: String?, bundle: Bundle?) {
        // The bundle is ignored, so this reports exactly what the single-argument overload
        // reports.
        PushPlatform("huawei", token, null, "6.12.0.300").also {
            PushRouter.reportToken(this, it)
        }
    }

    override fun onTokenError(e: Exception?) {
        Log.e("HuaweiPush", "onTokenError: $e")
        // The token stays null and the exception message, if any, becomes the reason, so a report
        // built from this by toReportJson has no push_id.
        PushPlatform("huawei", null, e?.message, "6.12.0.300")
            .also {
                PushRouter.reportToken(this, it)
            }

    }

    override fun onTokenError(e: Exception?, bundle: Bundle?) {
        Log.e("HuaweiPush", "onTokenError: $e - $bundle")
        PushPlatform("huawei", null, e?.message, "6.12.0.300")
            .also {
                PushRouter.reportToken(this, it)
            }
    }

}
