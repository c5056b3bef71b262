package com.mibelor.permissions.core

import android.app.Activity

/** The screens of a request: why the permission is needed, and the dialog that leads to its settings page. */
interface PermissionUiHandler {
    fun showPopup(activity: Activity, permission: SinglePermission)

    fun showSettingDialog(activity: Activity, permission: SinglePermission, listener: PermissionCallback)

    fun dismissAll()
}
