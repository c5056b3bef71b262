/*
 * Mutable pair of launch fields, both defaulting to -1 when not given.
 */
package com.galtenor.kxqp.gs_acc.bean

data class LaunchState(var apkFrom: Int = -1, var appOrGame: Int = -1)
