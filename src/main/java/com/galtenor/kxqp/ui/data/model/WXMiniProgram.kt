/*
 * Describes one mini program entry. Only appid is in the constructor, so data-class equality and
 * hashing compare appid alone, while every other field is a mutable property with an empty or zero
 * default.
 */
package com.galtenor.kxqp.ui.data.model

data class WXMiniProgram(
    val appid: String
) {
    var key: String = ""

    /**
     * 小程序名称
     */
    var name: String = ""

    /**
     * 小跳转地址
     */
    var link: String = ""

    /**
     * 小程序路径
     */
    var deeplink: String = ""

    /**
     * 小程序icon
     */
    var icon: String = ""

    /**
     * 小程序短码
     */
    var qrcode: String = ""

    var title: String = ""

    var desc: String = ""

    var miniQrcode: String = ""

    var type: Int = 0

    /**
     * 小程序类型
     */
    var miniType = 0

    var day = 0
}
