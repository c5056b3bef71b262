/*
 * Pairs a game with its files. toString puts JsonHelper's JSON output in as string values, so
 * "game" and "fileLists" hold escaped text, not nested objects.
 */
package com.galtenor.kxqp.gs_acc.bean

import com.zero.support.core.json.JsonHelper
import org.json.JSONObject

data class Trans2PCGameWithFiles(
    val game:Trans2PCGameBean,
    var files:List<Trans2PCFileBean>
) {
    override fun toString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("game", JsonHelper.getInstance().toJson(game))
        jsonObject.put("fileLists", JsonHelper.getInstance().toJson(files))
        return jsonObject.toString()
    }
}
