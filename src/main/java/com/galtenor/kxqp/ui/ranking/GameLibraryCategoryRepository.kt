/*
 * Loads game categories and the games in one category with blocking calls. Each game item is
 * copied onto the GameInfo that GameInfoCache returns for its package. The two public methods
 * handle failure differently: the category list catches exceptions and returns an empty list,
 * while the app list lets them reach the caller.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import android.util.Log
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.data.model.CategoryInfo
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.data.model.GameLibraryItemInfo
import com.galtenor.kxqp.ui.data.model.ItemDataWrapper

class GameLibraryCategoryRepository(private val context: Context) {
    private val tag = "GameLibraryCategoryRep"

    /**
     * 获取游戏分类列表
     */
    fun getCategoryList(): List<CategoryInfo> {
        // Any failure here ends in an empty list: a null body failing the cast, an unsuccessful
        // response, missing data, or an exception. Callers cannot tell a failure from an empty
        // result.
        try {
            val response = NetworkJsonHolder.getApiService().getCategoryList().execute().body() as Response<ItemDataWrapper<CategoryInfo>>
            Log.d(tag, "getCategoryList: response=$response")
            if (response.isSuccessful) {
                val list = response.data()?.list ?: return ArrayList()
                return list
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    /**
     * 获取分类应用列表
     */
    fun getCategoryAppList(page: Int, pageSize: Int, categoryId: String): List<GameInfo> {
        // The API takes categoryId first, then page and pageSize, in a different order from this
        // method. There is no catch, so exceptions here reach the caller.
        val response = NetworkJsonHolder.getApiService().getCategoryAppList(categoryId, page, pageSize).execute().body() as Response<ItemDataWrapper<GameLibraryItemInfo>>
        Log.d(tag, "getCategoryAppList: response=$response")
        if (response.isSuccessful) {
            val list = response.data()?.list ?: return ArrayList()
            return toGameInfoList(list)
        }
        return ArrayList()
    }

    /**
     * 将GameLibraryItemInfo列表转换为GameInfo列表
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
            // free is true only for a price of exactly 0f, so any non-zero price, however small,
            // counts as paid.
            info.free = it.price == 0f
            info.versionName = it.version
            info.setButtonStatus(it.buttonStatus)
            info.setButtonText(it.buttonText)
            info.setInstalled(context, false)
            if (info.isInstalled()) {
                info.update(context)
            }
            result.add(info)
        }

        return result
    }
}
