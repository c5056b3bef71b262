package com.mibelor.permissions.core

interface PermissionCallback {
    fun onGranted()

    fun onDenied()
}
