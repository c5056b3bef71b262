// Stand-in for the shadowsocks core's subnet ("address/prefix length").
package com.github.shadowsocks.net

import java.net.InetAddress

data class Subnet(val address: InetAddress, val prefixSize: Int) {
    companion object {
        fun fromString(value: String): Subnet? {
            val parts = value.trim().split('/')
            if (parts.size != 2 || parts[0].isEmpty()) return null
            val prefix = parts[1].toIntOrNull() ?: return null
            val address = try {
                InetAddress.getByName(parts[0])
            } catch (e: Exception) {
                return null
            }
            return if (prefix in 0..address.address.size * 8) Subnet(address, prefix) else null
        }
    }
}
