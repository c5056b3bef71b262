/*
 * Loads one game's detail with a blocking call and merges the local download state into it. The
 * package name from the response is used to look up the cached GameInfo. That object's download
 * path, state and position are copied onto the returned data. The game id is also saved under the
 * package name.
 */
package com.galtenor.kxqp.ui.ranking

import android.content.Context
import android.util.Log
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.data.model.GameDetailsInfo

/**
 * 游戏详情仓库
 * 
 * 负责通过网络获取游戏详情数据
 * 
 * @param context 上下文
 */
class GameDetailsRepository(private val context: Context) {
    
    private val tag = "GameDetailsRepository"
    
    /**
     * 获取游戏详情数据，并用SpUtils缓存包名对应的appid
     * 
     * @param gameId 游戏ID
     * @return GameDetailsInfo 游戏详情信息，失败时为null
     */
    fun getGameDetails(gameId: String): GameDetailsInfo? {
        // Blocking, with no catch: network errors, a null body failing the cast, and a null
        // pkgname in the !! below all reach the caller as exceptions.
        val response = NetworkJsonHolder.getApiService().getGameDetails(gameId).execute().body() as Response<GameDetailsInfo>

        Log.d(tag, "getGameDetails: response=$response")
        if(response.isSuccessful && response.data() != null) {
            val data = response.data()!!
            val gameInfo = GameInfoCache.getOrLoadGameInfo(context, data.pkgname!!)
            // update(context) runs only when isInstalled() is true after setInstalled(context,
            // false).
            gameInfo.setInstalled(context, false)
            if(gameInfo.isInstalled()) {
                gameInfo.update(context)
            }
            gameInfo.packageName = data.pkgname
            data.downPath = gameInfo.downPath
            data.downState = gameInfo.getDownState()
            data.downloadPosition = gameInfo.getCurrentPosition()

            // The key embeds the package name, so ids from later calls for the same package
            // replace earlier ones.
            SpUtils.getInstance(context, "sp_game_appids").commitString("SP_KEY_GAME_APPID_PKG_${data.pkgname}", data.id)

            return data
        }

        return null
    }
}
