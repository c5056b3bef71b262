/*
 * Gson-mapped config holding an optional list of strings read from the "bindBoostList" key.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

data class AccConfig(
    @SerializedName("bindBoostList")
    val bindBoostList: List<String>? = null
)
