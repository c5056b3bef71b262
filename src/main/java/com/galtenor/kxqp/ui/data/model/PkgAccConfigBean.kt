/*
 * Per-package acceleration settings. Only pkg is a constructor property, so the generated equals
 * and hashCode compare pkg alone.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

data class PkgAccConfigBean(val pkg: String) {

    @SerializedName("gameId")
    var gameId: Int = 0
    var speed: Int = 0
    var remoteDns: List<String>? = null
    var udpBypass: Int = 0
    var proxyCountryInfo: ReginsBean? = null
    var attr: Long = 0
}
