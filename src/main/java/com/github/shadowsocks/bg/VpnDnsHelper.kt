/*
 * Adds DNS proxying to VPN service callbacks: startDnsProxy builds a DnsConnection from the active
 * profile and connects it to the local proxy address. Depending on the profile route, the
 * connection gets either a googleapis host pattern and the bundled subnet list, or the
 * default-route flag. Each connection is stored per callbacks object so that stopRunner can stop
 * it before the base shutdown.
 */
package com.github.shadowsocks.bg

import com.github.shadowsocks.RunningProxies
import com.github.shadowsocks.core.R
import com.github.shadowsocks.net.DnsConnection
import com.github.shadowsocks.net.HostPort
import com.github.shadowsocks.net.Subnet
import com.github.shadowsocks.preference.ProxyInfo
import kotlinx.coroutines.CoroutineScope
import java.net.InetSocketAddress
import java.net.URI
import java.util.WeakHashMap

object VpnDnsHelper {
    private val googleApisPattern = (
            "(^|\\.)googleapis(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?){1,2}\$").toRegex()

    /**
     * Read once on first use, and lines that Subnet.fromString turns into null are dropped.
     */
    private val subnets = lazy {
        RunningProxies.app.resources.openRawResource(R.raw.subnets).bufferedReader().use { reader ->
            reader.lineSequence().map(Subnet::fromString).filterNotNull().toList()
        }
    }

    interface VpnServiceCallbacks : BaseService.Callbacks {
        override suspend fun startDnsProxy() {
            super.startDnsProxy()
            val profile = data.profileHolder!!.profile
            // A profile host without a port gives URI port -1, so 53 is used.
            val uri = URI("dns://${profile.host}")
            val host = DnsConnection(this::resolver,
                HostPort(uri.host, if (uri.port < 0) 53 else uri.port),
                ProxyInfo.Local.address())
            host.ipv6Enabled = profile.ipv6
            host.server = "${profile.remoteAddress}:0:${profile.remotePort}"
            // china-list sets neither option, and any route not listed falls back to the default
            // route.
            when (profile.route) {
                "china-list" -> { }
                "custom-rules", "gfwlist", "bypass-china", "bypass-lan-china" -> {
                    host.googleApisPattern = VpnDnsHelper.googleApisPattern
                    host.subnets = getSubnets()
                }
                else -> host.defaultRoute = true
            }
            // Stored under this callbacks object so stopRunner can find and stop the same
            // connection.
            connections[this] = host
            host.connect(InetSocketAddress(ProxyInfo.Local.host(), ProxyInfo.Local.port()))
        }

        override fun stopRunner(scope: CoroutineScope) {
            // Stops and forgets this service's DNS connection before the base runner shuts down.
            connections.remove(this)?.stop(scope)
            super.stopRunner(scope)
        }
    }

    /**
     * Weak keys let an entry drop once its callbacks object is no longer strongly referenced
     * elsewhere.
     */
    private val connections = WeakHashMap<VpnServiceCallbacks, DnsConnection>()

    private fun getSubnets() = subnets.value
}
