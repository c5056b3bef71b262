/*
 * Bundles the nodes chosen for a game: game, login and download nodes for the normal and
 * Google-purchase paths, plus a ws node, multi-region lists and package config.
 */
package com.galtenor.kxqp.ui.data.model

data class ZsNodeWrapper(
    @JvmField var game: ZsNode? = null,           // 游戏节点
    @JvmField var gameLogin: ZsNode? = null,      // 游戏登录节点
    @JvmField var gameDown: ZsNode? = null,       // 游戏下载节点
    @JvmField var wsNode: ZsNode? = null,
    @JvmField var multiRegionNode: List<ZsMultiRegionNode>? = null,   // 多区域节点
    @JvmField var pkgCfg: ZsPkgCfg? = null,   // 游戏配置
    @JvmField var gpRegion: String? = null,   // 谷歌购买游戏区域
    @JvmField var gp: ZsNode? = null,             // 谷歌购买游戏节点
    @JvmField var gpLogin: ZsNode? = null,        // 谷歌购买游戏登录节点
    @JvmField var gpDown: ZsNode? = null,          // 谷歌购买游戏下载节点
    @JvmField var detectSuccess: Boolean = false,  // 测速是否成功
) {

    /**
     * The backups are body properties, so the data class's equals, hashCode, copy and toString
     * ignore them.
     */
    @JvmField var gameBackup: ZsNode? = null
    @JvmField var gameDownBackup: ZsNode? = null
    @JvmField var gameLoginBackup: ZsNode? = null
    @JvmField var wsNodeBackup: ZsNode? = null
    @JvmField var gpBackup: ZsNode? = null
    @JvmField var gpDownBackup: ZsNode? = null
    @JvmField var gpLoginBackup: ZsNode? = null

}
