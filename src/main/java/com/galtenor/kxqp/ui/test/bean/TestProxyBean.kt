/*
 * One proxy entry of ip, port, key and pwd strings, read and written as JSON by Gson under the
 * same key names.
 */
package com.galtenor.kxqp.ui.test.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class TestProxyBean {
    @SerializedName("ip")
    var ip: String? = null
    
    @SerializedName("port")
    var port: String? = null
    
    @SerializedName("key")
    var key: String? = null
    
    @SerializedName("pwd")
    var pwd: String? = null

    constructor()
    constructor(ip: String, port: String, key: String, pwd: String) {
        this.ip = ip
        this.port = port
        this.key = key
        this.pwd = pwd
    }

    /**
     * True only when all four fields are null or empty, which makes TestUtil.saveProxy delete the
     * stored entry instead of saving it.
     */
    val isEmptyValue: Boolean
        get() {
            return ip.isNullOrEmpty() && port.isNullOrEmpty() && key.isNullOrEmpty() && pwd.isNullOrEmpty()
        }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
