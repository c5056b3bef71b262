package com.galtenor.kxqp.ui.guide

import android.content.Context
import com.galtenor.app.util.SpUtils

/** The guide's set of games not yet installed, kept in sp_config. */
object GuideGamePrefs {
    private const val KEY_UNINSTALLED_GAMES = "sp_key_guide_uninstalled_games"

    @JvmStatic
    fun getUninstalledGames(context: Context): MutableSet<String> =
        HashSet(SpUtils.getInstance(context, "sp_config").getSet(KEY_UNINSTALLED_GAMES, emptySet()))

    @JvmStatic
    fun saveUninstalledGames(context: Context, games: Set<String>) {
        SpUtils.getInstance(context, "sp_config").putSet(KEY_UNINSTALLED_GAMES, games)
    }
}
