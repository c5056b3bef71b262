/*
 * Plain game record with id, package, name and a type set to one of the two constants.
 */
package com.galtenor.kxqp.gs_acc.bean

class Game {
    var id = 0

    /**
     * 游戏所属的分类
     */
    var type = 0

    var apkPkg = ""

    var apkName = ""

    companion object {

        /**
         * 内地游戏
         */
        const val GAME_TYPE_MAINLAND = 0

        /**
         * 海外游戏
         */
        const val GAME_TYPE_OVERSEA = 1
    }

}
