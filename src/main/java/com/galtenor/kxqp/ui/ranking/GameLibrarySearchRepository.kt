/*
 * Loads the game library list and search results from the network service, and turns search hits
 * into GameInfo objects. Both public methods wait on execute() for the reply. Any failed reply,
 * missing body or missing list becomes a new empty list, so callers never get null. Exceptions
 * from the call are not caught and reach the caller.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import android.util.Log
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.data.model.GameLibraryItemInfo

/**
 * 游戏搜索相关数据仓库
 */
class GameLibrarySearchRepository {
    private val TAG = "GameLibrarySearchRep"

    /**
     * The server list is returned as given, with no conversion to GameInfo.
     */
    fun getLibraryItems(): List<GameLibraryItemInfo> {
        val citResp = NetworkJsonHolder.getApiService().getGameLibraryList().execute().body()
        if (citResp?.isSuccessful() == true) {
            val result = citResp.data()?.list
            if (result != null) {
                return result
            }
        }
        return ArrayList<GameLibraryItemInfo>()
    }

    /**
     * The key and position are passed to the search call unchanged. A non-empty list is converted
     * through toGameInfoList, which needs the context.
     */
    fun searchApps(context: Context, key: String, position: Int): List<GameInfo> {
        val citResp = NetworkJsonHolder.getApiService().searchGameLibrary(key, position).execute().body()
        Log.d(TAG, "getSearchResultAppList: response=$citResp")
        if (citResp?.isSuccessful() == true) {
            val result = citResp.data()?.list
            if (result != null) {
                return toGameInfoList(context, result)
            }
        }
        return ArrayList<GameInfo>()
    }

    /**
     * Values from each server item overwrite whatever GameInfoCache.getOrLoadGameInfo returned for that
     * package, so the server data wins over any cached display fields.
     */
    private fun toGameInfoList(context: Context, list: List<GameLibraryItemInfo>): List<GameInfo> {
        val result = ArrayList<GameInfo>()
        // One GameInfo is produced per server item, in server order; duplicate packages give
        // duplicate entries.
        for (item in list) {
            val gameInfo = GameInfoCache.getOrLoadGameInfo(context, item.pkg)
                .apply {
                    packageName = item.pkg
                    desc = item.desc
                    icon = item.icon
                    name = item.name
                    star = item.star
                    // Only a price of exactly 0.0f counts as free, so 0.01 is not free.
                    free = item.price == 0.toFloat()
                    buttonStatus = item.buttonStatus
                    buttonText = item.buttonText
                    // isInstalled is read right after setInstalled(context, false), and
                    // update(context) runs only when it then reports true.
                    setInstalled(context, false)
                    if (isInstalled) {
                        update(context)
                    }
                }
            result.add(gameInfo)
        }
        return result
    }

}
