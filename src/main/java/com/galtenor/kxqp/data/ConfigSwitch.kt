/*
 * Holds the anti-addiction and telecom free-login switches as integer flags.
 */
package com.galtenor.kxqp.data

data class ConfigSwitch(
    val isAntiaddiction: Int,
    val isTelecomFreeLogin: Int
)
