/*
 * Two optional text values that Gson leaves null when their keys are absent.
 */
package com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo

import com.google.gson.annotations.SerializedName

data class PopInfo (
    @SerializedName("info1")
    val info1 : String?,
    @SerializedName("info2")
    val info2 : String?
)
