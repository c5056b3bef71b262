// Stand-in for the shadowsocks core's host and port pair.
package com.github.shadowsocks.net

data class HostPort(val host: String, val port: Int)
