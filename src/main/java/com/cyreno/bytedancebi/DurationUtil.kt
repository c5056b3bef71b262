@file:JvmName("DurationUtil")

package com.cyreno.bytedancebi

/** Milliseconds to whole seconds, as TimeUtil.toSeconds. */
fun Long.toSeconds(): Long = TimeUtil.toSeconds(this)
