/*
 * Describes one server entry that Gson fills from JSON keys. isValidate decides whether an entry
 * is usable, and getIpAndPort formats its address.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

/**
 * 节点
 */
data class ZsNode(
    @SerializedName("server")
    var server: String?,
    @SerializedName("server_port")
    var serverPort: Int = 0,
    @SerializedName("region")
    var region: String?,
    @SerializedName("password")
    var password: String?,
    @SerializedName("method")
    var method: String?,
    @SerializedName("timeout")
    var timeout: Int = 0,
    @SerializedName("pluginOptions")
    var pluginOptions: String? = null,
    @SerializedName("isp")
    var isp: String?,
    @SerializedName("nodeRegion")
    var nodeRegion: String?,
    @SerializedName("isVip")
    var isVip: Int,
    @SerializedName("udpDetectPort")
    var udpPingPort : Int,
) {

    /**
     * Returns true only when server, password and method are non-blank and the port is positive.
     * Region, isp and timeout are not checked.
     */
    fun isValidate(): Boolean {
        return !server.isNullOrBlank() && serverPort > 0 && !password.isNullOrBlank() && !method.isNullOrBlank()
    }

    fun getIpAndPort(): String {
        return "$server:$serverPort"
    }

}
