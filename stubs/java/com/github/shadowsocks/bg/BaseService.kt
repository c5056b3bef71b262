// Stand-in for the shadowsocks core's service base: the callbacks a VPN service implements.
package com.github.shadowsocks.bg

import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope

class BaseService {
    class Profile(
        val host: String = "",
        val ipv6: Boolean = false,
        val remoteAddress: String = "",
        val remotePort: Int = 0,
        val route: String = ""
    )

    class ProfileHolder(val profile: Profile)

    class Data {
        var profileHolder: ProfileHolder? = null
    }

    interface Callbacks {
        val data: Data

        fun resolver(host: String): Array<InetAddress> = InetAddress.getAllByName(host)

        suspend fun startDnsProxy() {}

        fun stopRunner(scope: CoroutineScope) {}
    }
}
