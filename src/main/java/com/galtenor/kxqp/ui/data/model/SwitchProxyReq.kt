/*
 * Bundles what a proxy switch uses into one object: the context, package, local port, main node,
 * optional login, download and ws nodes, the region list and the switch flags.
 */
package com.galtenor.kxqp.ui.data.model

import android.content.Context

data class SwitchProxyReq(
    @JvmField var context: Context,
    @JvmField val pkgName: String? = null,
    @JvmField val localPort: String,
    @JvmField var node: ZsNode,
    @JvmField var loginNode: ZsNode?,
    @JvmField var downNode: ZsNode?,
    @JvmField var wsNode: ZsNode?,
    @JvmField var multiRegion: List<ZsMultiRegionNode>?,
    @JvmField var routeMode: String?,
    @JvmField var scene: String?,
    @JvmField var killOnlyGp: Boolean = false,
    @JvmField var killGoogleAffinity: Boolean = false,
    @JvmField var forceSwitch: Boolean = false
) {
    /**
     * The four backup fields are declared outside the constructor, so equals, hashCode, copy and
     * toString leave them out.
     */
    @JvmField
    var nodeBackup: ZsNode? = null
    @JvmField
    var loginNodeBackup: ZsNode? = null
    @JvmField
    var downNodeBackup: ZsNode? = null
    @JvmField
    var wsNodeBackup: ZsNode? = null
}
