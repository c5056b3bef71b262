package com.galtenor.kxqp.user

import android.content.Context
import com.galtenor.kxqp.service.ProxyDelayService
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean

/**
 * Picks a game's line before it is launched.
 */
object ProxyUser {

    /**
     * The proxy config on the node ProxyDelayService picks for the game (blocking); null when the
     * game or a node is unknown. The node may be invalid: the caller decides what that means.
     */
    @JvmStatic
    fun switchOptimalProxy(context: Context, pkg: String): ProxyConfigBean? {
        val gameInfo = GameInfoCache.getGameInfo(context, pkg) ?: return null
        val node = ProxyDelayService.getNodeForGame(context, gameInfo) ?: return null
        return ProxyConfigBean(node)
    }
}
