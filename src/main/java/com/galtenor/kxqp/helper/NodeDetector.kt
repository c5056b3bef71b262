package com.galtenor.kxqp.helper

import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/**
 * Probes whether a node or URL is reachable directly from this device. A URL ("scheme://...") is
 * fetched and counts as reachable with an HTTP status below 400; a host ("host" or "host:port",
 * port 443 by default) counts as reachable when a TCP connection opens within the timeout.
 */
object NodeDetector {

    private val results = ConcurrentHashMap<String, Boolean>()

    /** Probes in the background; the result is read later through isPrefer01 or isBypass. */
    @JvmStatic
    fun detect(target: String, timeoutMs: Int) {
        thread(name = "NodeDetector") { refresh(target, timeoutMs) }
    }

    /** Probes now and keeps the result. */
    @JvmStatic
    fun refresh(target: String, timeoutMs: Int) {
        results[target] = reachable(target, timeoutMs)
    }

    /** The target answered directly, so its traffic can bypass the proxy. */
    @JvmStatic
    fun isBypass(target: String): Boolean = results[target] == true

    /** The node did not answer directly, so its obfuscating plugin route is preferred. */
    @JvmStatic
    fun isPrefer01(target: String): Boolean = results[target] == false

    private fun reachable(target: String, timeoutMs: Int): Boolean {
        return try {
            if (target.contains("://")) {
                val connection = URL(target).openConnection() as HttpURLConnection
                connection.connectTimeout = timeoutMs
                connection.readTimeout = timeoutMs
                try {
                    connection.responseCode in 1..399
                } finally {
                    connection.disconnect()
                }
            } else {
                val host = target.substringBeforeLast(':', target)
                val port = target.substringAfterLast(':', "").toIntOrNull() ?: 443
                Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
                true
            }
        } catch (e: Exception) {
            false
        }
    }
}
