/*
 * Holds process-wide cached values as mutable static fields that Java callers reach directly
 * through @JvmField. Only gameImporting, pendingAccPkg and lastAccPkg are @Volatile, so only their
 * writes are guaranteed visible to other threads without extra locking.
 */
package com.galtenor.kxqp.data

/**
 * 记录全局对象的缓存值
 * */
object ObjectVar {
    @JvmField
    var gamePkg = ""

    @Volatile
    @JvmField
    var gameImporting = false

    @JvmField
    var apkAttr = 0

    @JvmField
    var checkUnknownPermission = false

    @JvmField
    var manageStoragePermissionRequested = false

    @JvmField
    var unknownPermissionGranted = false

    @JvmField
    var GET_INSTALLED_APPS_PERMISSION_GRANTED = false

    @JvmField
    var isRegister = false

    @Volatile
    @JvmField
    var pendingAccPkg = ""

    @JvmField
    var pkgDownGMS = ""

    @JvmField
    var isGmsDeploying = false

    // 记录上次ACC生效时的包名
    @Volatile
    @JvmField
    var lastAccPkg = ""
}
