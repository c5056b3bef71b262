/*
 * Host-and-port pair for a dual channel, compared and hashed by both fields.
 */
package com.galtenor.kxqp.ui.data.model

/**
 * Desc: 双通道IP和端口
 */
data class DualChanBean(val host: String, val port: Int) {
    override fun toString(): String {
        return "DualChanBean{" +
                "host=" + host +
                ",port=" + port
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other !is DualChanBean) false else !(host != other.host || port != other.port)
    }

    override fun hashCode(): Int {
        var result = host.hashCode()
        // Mixes the port into the host hash with the multiplier 31; for example, a host hash of 7
        // and port 80 give 31*7+80 = 297.
        result = 31 * result + port
        return result
    }
}
