/*
 * Result holder whose proxyList stays null until something assigns it.
 */
package com.galtenor.kxqp.gs_acc.bean

class ProxyServerRegionNodesResult {
    var proxyList: List<ReginBeanIpInfo>? = null
}
