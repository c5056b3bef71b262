package com.galtenor.kxqp.antiaddiction

/** The server's real-name state of the user: verified or not, and the age it gives. */
data class AntiAddictionInfo(
    val isVerified: Boolean = false,
    val age: Int = 0
)
