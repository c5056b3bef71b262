/*
 * Tag strings below name entry points whose configuration entries are looked up by key, and
 * NewWxConfig holds the list of those entries as parsed by Gson. getRequestBody builds the JSON
 * body that asks for entries by one or more tags, while findNewWxConfig picks the entry in the
 * list whose key matches a given tag.
 */
package com.galtenor.kxqp.gs_acc.bean

import android.text.TextUtils
import com.galtenor.app.util.LogUtil2
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 记录新配置的企业微信tag
 */
const val WX_EXIT_GAME = "end_game"

const val WX_AFTER_BOUGHT_VIP = "vipbought"

//启动栏
const val WX_LAUNCHER_BAR = "launch_bar"

//客服的几个入口
const val WX_GAME_CUSTOMER_ENTRANCE_1 = "op_customer_functionq"

const val WX_GAME_CUSTOMER_ENTRANCE_2 = "op_customer_accelerationq"

const val WX_GAME_CUSTOMER_ENTRANCE_3 = "op_customer_gameq"

const val WX_GAME_CUSTOMER_ENTRANCE_4 = "op_customer_otherq"

//新手教程入群和客服
const val WX_TEAM_UP = "identification_addgroup"

const val WX_SPECIAL_GAME_CUSTOMER = "identification_CS"

//新手任务
const val WX_BEGINNER = "identification"

const val WX_REGISTRATION = "registration"

const val WX_BANNER = "banner"

const val WX_GAME_STORE = "gamestore"

/**限时礼包**/
const val WX_PERSONAL_LIMIT_TIME_GIFT="personal_page"

//企业微信的corpId
const val WX_USER_CORP_ID1 = "YOUR_CORP_ID_1"

const val WX_USER_CORP_ID2 = "YOUR_CORP_ID_2"

//开始游戏进群引导换
const val WX_START_BAR_VIP = "startbar1_VIP"

const val WX_START_BAR_GROUP = "startbar1_addgroup"

const val WX_START_BAR_GUIDE = "startbar1_guide"

const val WX_START_BAR_1 = "startbar1"

const val WX_START_BAR_2 = "startbar2"

const val WX_START_BAR_3 = "startbar3"

const val WX_GAME_DETAIL_GROUP = "gamedetail_group"


const val WX_GAME_DETAIL_CUSTOMER = "siyu_customer"

/**
 * 关于我们的客服微信
 */
const val WX_ABOUT_US = "aboutus"

/**
 * 新游戏订阅客服微信
 */
const val WX_OP_SUBSCRIBE = "op_reservation"

/**
 * 谷歌商店的预约微信
 */
const val WX_GP_SUBSCRIBE = "gp_reservation"

const val WX_DOWNLOAD_BUTTON = "siyu_download_qrcode"

const val WX_DETAIL_CDK = "detail_gamecdk"

const val WX_NOT_BUY_VIP_COUPON_V1 = "VIP90OFF1"

const val WX_NOT_BUY_VIP_COUPON_V2 = "VIP90OFF2"

const val WX_DOWNLOAD_WAIT_GROUP = "download_waiting"

const val WX_SUBSCRIBE_FIX = "subscribe_fixmsg"

data class NewWxConfig(
    @SerializedName("list")
    var list: MutableList<WXconfig>
) {
    companion object {
        const val TAG = "NewWxConfig"
        @JvmStatic
        fun getRequestBody(vararg args: String): RequestBody {
            var jsContent = ""
            val json = JSONObject()
            val jsonArray = JSONArray()
            // With no arguments jsContent stays empty, so the body has zero bytes rather than an
            // empty JSON object.
            if (args.isNotEmpty()) {
                args.forEach {
                    jsonArray.put(it)
                }
                // A failure here is only printed, and the body then falls back to the object
                // without the array.
                try {
                    json.put("key", jsonArray)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                jsContent = json.toString()
            }
            LogUtil2.i(TAG, "getRequestBody: jsContent  $jsContent")
            return jsContent.toRequestBody("application/json; charset=utf-8".toMediaType())
        }
    }

    /**
     * Returns null for a null, empty or blank key and for an empty list; otherwise it returns the
     * entry whose key equals the given one.
     */
    fun findNewWxConfig(key: String?): WXconfig? {
        // list may be null when filled in by Gson
        if (list.isNullOrEmpty() || key.isNullOrBlank()) {
            return null
        }
        // Scans in list order and returns the first match, so a later entry with a duplicate key
        // is never returned; TextUtils.equals also tolerates null keys on entries.
        list.forEach {
            if (TextUtils.equals(it.key, key)) {
                return it
            }
        }
        return null
    }
}
