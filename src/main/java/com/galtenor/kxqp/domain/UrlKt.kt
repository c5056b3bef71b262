/*
 * String helpers for domains: extracting a URL's base domain, swapping that base domain or the
 * whole host, and checking a trusted list. URLs that fail to parse are printed and answered with
 * "", the original URL or false.
 */
package com.galtenor.kxqp.domain

import java.net.URL

private val trustedDomains = listOf("gamma-host.example", "delta-host.example", "epsilon-host.example")

/**
 * 通过 URL 获取它的 base 域名
 */
fun getBaseDomain(url: String): String {
    try {
        var host = URL(url).host
        // Drops only the first label when the host has two or more dots:
        // "api.main.alpha-host.example" becomes "main.alpha-host.example", while
        // "alpha-host.example" stays.
        if (host.indexOf(".") != host.lastIndexOf(".")) {
            host = host.substring(host.indexOf(".") + 1)
        }
        return host
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**
 * 替换掉url中原来的base域名，替换成newDomain
 */
@JvmName("replaceDomain")
fun replaceDomain(url: String, newDomain: String): String {
    try {
        // 不替换
        var baseDomain = getBaseDomain(url)
        if (baseDomain == newDomain) {
            return url
        }
        // 不替换
        if (baseDomain.isEmpty() || newDomain.isEmpty()) {
            return url
        }
        // Replaces every occurrence of the base domain in the text, including path or query.
        return url.replace(baseDomain, newDomain, false)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return url
}

/**
 * 是否是信任的域名
 */
@JvmName("isTrustedUrl")
fun isTrustedUrl(url: String): Boolean {
    try {
        var host = URL(url).host
        if (host.startsWith("10", false)) {
            return true
        }
        var baseDomain = getBaseDomain(url)
        if (trustedDomains.contains(baseDomain)) {
            return true
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return false
}

/**
 * 替换url中域名
 */
@JvmName("replaceHost")
fun replaceHost(url: String, newHost: String): String {
    try {
        var host = URL(url).host
        if (host == newHost) {
            return url
        }
        if (host.isNullOrEmpty() || newHost.isEmpty()) {
            return url
        }
        return url.replace(host, newHost, false)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return url
}
