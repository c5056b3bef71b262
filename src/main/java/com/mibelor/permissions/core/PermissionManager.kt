package com.mibelor.permissions.core

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * 权限请求：逐个检查，未授予的先说明用途，再引导到设置页；用户从设置页返回后重新检查。
 */
class PermissionManager private constructor(private val context: Context) {

    private val permissions = ArrayList<SinglePermission>()
    private var uiHandler: PermissionUiHandler? = null

    fun addPermission(name: String, desc: String, permission: String): PermissionManager = apply {
        permissions.add(SinglePermission(name, desc, permission))
    }

    fun setUiHandler(handler: PermissionUiHandler): PermissionManager = apply {
        uiHandler = handler
    }

    /** onGranted once every permission is granted; onDenied at the first one the user refuses. */
    fun request(callback: PermissionCallback) {
        val pending = permissions.firstOrNull { !isGranted(context, it.permission) }
        if (pending == null) {
            callback.onGranted()
            return
        }
        val activity = findActivity(context)
        val handler = uiHandler
        if (activity == null || handler == null) {
            callback.onDenied()
            return
        }
        handler.showPopup(activity, pending)
        handler.showSettingDialog(activity, pending, object : PermissionCallback {
            override fun onGranted() {
                openSettings(activity, pending) { back ->
                    handler.dismissAll()
                    if (isGranted(back, pending.permission)) request(callback) else callback.onDenied()
                }
            }

            override fun onDenied() {
                handler.dismissAll()
                callback.onDenied()
            }
        })
    }

    /** Opens the permission's settings page and calls back when the activity is resumed again. */
    private fun openSettings(activity: Activity, permission: SinglePermission, onBack: (Activity) -> Unit) {
        val app = activity.application
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var left = false
            override fun onActivityPaused(a: Activity) {
                if (a === activity) left = true
            }

            override fun onActivityResumed(a: Activity) {
                if (a === activity && left) {
                    app.unregisterActivityLifecycleCallbacks(this)
                    onBack(a)
                }
            }

            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) app.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
        val intent = if (permission.permission == Manifest.permission.PACKAGE_USAGE_STATS) {
            Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun from(context: Context): PermissionManager = PermissionManager(context)

        /** Usage access is an app-op, not a runtime permission; the others are checked as runtime permissions. */
        @JvmStatic
        fun isGranted(context: Context, permission: String): Boolean {
            if (permission == Manifest.permission.PACKAGE_USAGE_STATS) {
                val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                @Suppress("DEPRECATION")
                return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
                    AppOpsManager.MODE_ALLOWED
            }
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        private fun findActivity(context: Context?): Activity? = when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
