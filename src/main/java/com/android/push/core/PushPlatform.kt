/*
 * One push registration: a token or a failure reason, plus a version.
 */
package com.android.push.core

data class PushPlatform(
    val name: String,
    val token: String?,
    val reason: String?,
    val version: String
)
