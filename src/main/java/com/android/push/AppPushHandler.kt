package com.android.push

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import com.android.push.core.DeeplinkInfo
import com.android.push.core.PushHandler
import com.android.push.core.PushMessage
import com.android.push.core.PushPlatform
import com.android.spush.SPushUtils

/**
 * The app's handler of the vendor pushes: keeps each platform's token, shows notification
 * messages (a click goes to PushClickDispatcher with the message data as "zmpush"), pulls the
 * app's messages when a data message arrives, and opens a clicked message's link.
 */
class AppPushHandler(context: Context) : PushHandler {
    private val appContext = context.applicationContext

    override fun reportToken(context: Context, platform: PushPlatform) {
        Log.i("AppPushHandler", "reportToken: $platform")
        // a token error (no token) leaves the stored one
        if (platform.token == null) return
        context.getSharedPreferences("push_token", Context.MODE_PRIVATE).edit()
            .putString(platform.name, platform.token).apply()
    }

    override fun openDeeplink(activity: Activity, info: DeeplinkInfo) {
        val link = info.deeplink ?: return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            Log.e("AppPushHandler", "openDeeplink: $e")
        }
    }

    override fun showNotification(pushMessage: PushMessage) {
        val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val click = Intent(appContext, PushClickDispatcher::class.java)
            .setData(Uri.Builder().scheme("push").authority(appContext.packageName)
                .appendQueryParameter("zmpush", pushMessage.data ?: "").build())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val builder = if (Build.VERSION.SDK_INT >= 26) android.app.Notification.Builder(appContext, "push")
        else android.app.Notification.Builder(appContext)
        val notification = builder.setSmallIcon(appContext.applicationInfo.icon)
            .setContentTitle(pushMessage.title).setContentText(pushMessage.body).setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(appContext, pushMessage.hashCode(), click,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        manager.notify((pushMessage.data ?: "").hashCode(), notification)
    }

    override fun handleMessage(context: Context, message: PushMessage) {
        handleDataMessage(context, message)
    }

    override fun handleDataMessage(context: Context, message: PushMessage) {
        SPushUtils.startPushInfoForce(context)
    }
}
