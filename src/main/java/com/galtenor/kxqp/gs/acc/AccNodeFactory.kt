/*
 * Builds empty objects: each method ignores its arguments and returns either two empty city lists
 * or a game node whose five fields are all null.
 */
package com.galtenor.kxqp.gs.acc

object AccNodeFactory {

    fun createCityBeanList(country_code_lang: String): CityBeanList {
        return CityBeanList(ArrayList(), ArrayList())
    }

    fun createGameNode(
        gameacc_speed_num: String,
        gameacc_speed_unit: String,
        type: String
    ): AccGameNode {
        return AccGameNode(null, null, null, null, null)
    }

    fun createEmptyGameNode(): AccGameNode {
        return AccGameNode(null, null, null, null, null)
    }

}
