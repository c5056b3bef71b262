// Stand-in for the shadowsocks core's obfuscated state object: packages running through the proxy,
// with the time each was connected.
package com.github.shadowsocks

import java.util.concurrent.ConcurrentHashMap

object a_2 {
    @JvmField
    val b_4: MutableMap<String, Long> = ConcurrentHashMap()

    object a_5 {
        @JvmStatic
        fun a(): Map<String, Long> = HashMap(b_4)
    }
}
