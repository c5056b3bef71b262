/*
 * Immutable speed-limit settings read from the speedLimit* JSON keys; @JvmField exposes each
 * property to Java as a plain field with no getter.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

data class LimitConfig(
    @JvmField
    @SerializedName("speedLimitMin")
    val min: Long,
    @JvmField
    @SerializedName("speedLimitMax")
    val max: Long,
    @JvmField
    @SerializedName("speedLimitDelay")
    val delay: Long,
    @JvmField
    @SerializedName("speedLimitDuration")
    val duration: Long,
    @JvmField
    @SerializedName("speedLimitRoles")
    val roles: List<String>? = null
)
