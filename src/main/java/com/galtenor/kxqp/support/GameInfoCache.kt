/*
 * Keeps one GameInfo per package name in a process-wide map of soft references. The collector can
 * clear entries when memory runs low, and the next lookup parses them again from the database.
 * Every load goes through getOrLoadGameInfo, which stores the parsed object through putGameInfo.
 * putGameInfo merges into a live entry instead of replacing it. All map access is synchronized on
 * the companion object, and because that lock is re-entrant, getAllGameInfos can call
 * getOrLoadGameInfo while holding it.
 */
package com.galtenor.kxqp.support

import android.content.Context
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.ranking.GameListLoader
import com.galtenor.kxqp.ui.ranking.RankingRepository
import java.lang.ref.SoftReference

class GameInfoCache {

    companion object {

        /** Callers reach the companion under these names too. */
        @JvmField
        val INSTANCE = this

        @JvmField
        val companion = this

        /**
         * 使用软引用缓存GameInfo
         */
        private val cache = HashMap<String, SoftReference<GameInfo>>()

        /**
         * 先从缓存获取，没有则从数据库解析并缓存
         */
        @Synchronized
        fun getOrLoadGameInfo(
            context: Context, packageName: String
        ): GameInfo {
            // On a miss or a cleared reference, RankingRepository sets the parsed info's download
            // state before it is cached and returned.
            return cache[packageName]?.get() ?: GameInfo.parseInfoFromDb(context, packageName)
                .apply {
                    RankingRepository.initDownState(context, this)
                    putGameInfo(packageName, this)
                }
        }

        /** The names callers use for getOrLoadGameInfo. */
        fun getGameInfo(context: Context, packageName: String) = getOrLoadGameInfo(context, packageName)

        fun find(context: Context, packageName: String) = getOrLoadGameInfo(context, packageName)

        fun findGameInfo(context: Context, packageName: String) = getOrLoadGameInfo(context, packageName)

        /**
         * Unlike the two-argument overload, this one never loads and returns null on a miss.
         */
        fun getGameInfo(packageName: String) = peekGameInfo(packageName)

        /**
         * 只从内存中获取
         */
        @Synchronized
        fun peekGameInfo(
            packageName: String
        ): GameInfo? {
            return cache[packageName]?.get()
        }

        /**
         * 缓存GameInfo
         */
        @Synchronized
        fun putGameInfo(packageName: String, gameInfo: GameInfo?) {
            if (gameInfo != null && packageName.isNotEmpty()) {
                // A live entry is updated in place through updateAttr, so objects already handed
                // out see the new values. Null info or an empty package name is ignored.
                cache[packageName]?.get()?.let {
                    it.updateAttr(gameInfo)
                } ?: kotlin.run {
                    cache[packageName] = SoftReference(gameInfo)
                }
            }
        }

        @Synchronized
        fun getAllGameInfos(context: Context): List<GameInfo> {
            return ArrayList<GameInfo>().apply {
                // With an empty map, the list comes from GameListLoader in mode 6 and is not
                // cached. Otherwise every cached key is returned, and any entry the collector
                // cleared is reloaded.
                if (cache.isEmpty()) {
                    addAll(
                        GameListLoader.GameListBuilder().setMode(6).build(context)
                    )
                } else {
                    cache.keys.forEach {
                        val gameInfo = cache[it]?.get() ?: getOrLoadGameInfo(context, it)
                        add(gameInfo)
                    }
                }
            }
        }
    }
}
