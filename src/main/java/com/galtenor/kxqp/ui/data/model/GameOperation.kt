/*
 * Turns two nullable flags into booleans: only the value 1 is true, so null and other values give
 * false.
 */
package com.galtenor.kxqp.ui.data.model

data class GameOperation(val isshow: Int?, val hasgamecdk: Int?) {
    /**
     * 判断是否显示游戏社区
     */
    fun isShowGameGroup(): Boolean {
        return isshow == 1
    }

    /**
     * 判断该游戏是否有关联兑换码
     */
    fun hasGameCdk(): Boolean {
        return hasgamecdk == 1
    }
}
