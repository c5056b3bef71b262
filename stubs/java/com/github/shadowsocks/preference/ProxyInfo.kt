// Stand-in for the shadowsocks core's local proxy address.
package com.github.shadowsocks.preference

import java.net.InetSocketAddress
import java.net.SocketAddress

class ProxyInfo {
    object Local {
        fun host(): String = "127.0.0.1"
        fun port(): Int = 1080
        fun address(): SocketAddress = InetSocketAddress(host(), port())
    }
}
