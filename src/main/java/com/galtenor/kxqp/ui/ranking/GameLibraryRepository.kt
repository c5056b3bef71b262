/*
 * Loads one page of the game list for a package with a blocking call and maps each item onto the
 * GameInfo that GameInfoCache returns for its package. Unlike the category repository, it returns
 * null instead of an empty list when the response fails or has no list. Exceptions are not caught
 * and reach the caller.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.data.model.GameLibraryItemInfo
import com.galtenor.kxqp.ui.data.model.ItemDataWrapper

class GameLibraryRepository(private val context: Context) {

    companion object {

    }

    fun fetchGameList(pkg: String, currentPage: Int, pageSize: Int): List<GameInfo>? {
        val response = NetworkJsonHolder.getApiService().getGameList(pkg, currentPage, pageSize).execute().body() as Response<ItemDataWrapper<GameLibraryItemInfo>>
        if(response.isSuccessful) {
            // A missing list returns null straight away, from inside the argument, so
            // toGameInfoList only ever gets a non-null list.
            return toGameInfoList(response.data()?.list ?: return null)
        }
        return null
    }

    /**
     * The mapping matches the category repository's: server fields are written onto the cached
     * object, price 0f sets free, and update runs only when isInstalled() is true after
     * setInstalled(context, false).
     */
    private fun toGameInfoList(list: List<GameLibraryItemInfo>): List<GameInfo> {
        val result = ArrayList<GameInfo>()

        list.forEach {
            val info = GameInfoCache.getOrLoadGameInfo(context, it.pkg)
            info.packageName = it.pkg
            info.desc = it.desc
            info.icon = it.icon
            info.name = it.name
            info.setStar(it.star)
            info.free = it.price == 0f
            info.versionName = it.version
            info.setButtonStatus(it.buttonStatus)
            info.setButtonText(it.buttonText)
            info.setInstalled(context, false)
            if(info.isInstalled()) {
                info.update(context)
            }
            result.add(info)
        }

        return result
    }
}
