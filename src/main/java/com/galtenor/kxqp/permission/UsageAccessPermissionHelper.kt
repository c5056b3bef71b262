/*
 * Gets usage-stats access for a caller. If the permission is already granted, the callback fires
 * at once. Otherwise a request goes through the permission library with PermissionPopup as its UI.
 */
package com.galtenor.kxqp.permission

import android.content.Context
import com.mibelor.permissions.core.PermissionCallback
import com.mibelor.permissions.core.PermissionManager
import com.cyreno.rapid.R

object UsageAccessPermissionHelper {
    @JvmStatic
    fun requestUsageAccess(context: Context, listener: PermissionCallback) {
        if (PermissionManager.isGranted(context, android.Manifest.permission.PACKAGE_USAGE_STATS)) {
            listener.onGranted()
        } else {
            // Each request gets its own PermissionPopup, so banner and dialog state are never
            // shared between requests.
            PermissionManager.from(context)
                .addPermission(
                    context.getString(R.string.zm_permission_apps_with_usage_access),
                    context.getString(R.string.permission_apps_with_usage_access_desc),
                    android.Manifest.permission.PACKAGE_USAGE_STATS
                )
                .setUiHandler(PermissionPopup())
                .request(listener)
        }
    }
}
