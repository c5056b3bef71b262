/*
 * Carries the routeMode string read by Gson, which may be null.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

data class ZsPkgCfg(
    @SerializedName("routeMode")
    @JvmField var routeMode: String?
)
