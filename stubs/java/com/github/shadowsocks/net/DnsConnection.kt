// Stand-in for the shadowsocks core's DNS relay: it holds its settings and relays nothing.
package com.github.shadowsocks.net

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import kotlinx.coroutines.CoroutineScope

class DnsConnection(
    private val resolver: (String) -> Array<InetAddress>,
    val remoteDns: HostPort,
    val proxy: SocketAddress
) {
    var ipv6Enabled = true
    var server = ""
    var googleApisPattern: Regex? = null
    var subnets: List<Subnet> = emptyList()
    var defaultRoute = false

    fun connect(local: InetSocketAddress) {
    }

    fun stop(scope: CoroutineScope) {
    }
}
