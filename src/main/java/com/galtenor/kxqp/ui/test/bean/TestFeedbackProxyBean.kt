/*
 * Holds one server answer's game, download and login proxies, each a TestProxyBean read from the
 * JSON keys game, download and login; toString renders it as Gson JSON.
 */
package com.galtenor.kxqp.ui.test.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class TestFeedbackProxyBean {
    /**
     * 游戏 ip
     */
    @SerializedName("game")
    var mGameBean: TestProxyBean? = null

    /**
     * 下载 ip
     */
    @SerializedName("download")
    var mDownloadBean: TestProxyBean? = null

    /**
     * 登录 ip
     */
    @SerializedName("login")
    var mLoginBean: TestProxyBean? = null

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
