/*
 * Names the SharedPreferences files and keys that store the feature switches and the cached user
 * info.
 */
package com.galtenor.kxqp.data

object SpConst {
    // 存储防沉迷/电信免登的SP
    const val SP_FEATURE_SWITCH = "SP_FEATURE_SWITCH"

    // 存储防沉迷/电信免登的key
    const val SP_KEY_CONFIG_SWITCH = "SP_KEY_CONFIG_SWITCH"

    // 存储用户信息的sp
    const val FILE_USER_INFO = "USERINFO"

    // 存储用户信息
    const val USER_INFO = "USER_INFO"
}
