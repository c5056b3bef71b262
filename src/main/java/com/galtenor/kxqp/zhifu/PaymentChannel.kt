package com.galtenor.kxqp.zhifu

import com.google.gson.annotations.SerializedName
import com.mibelor.payment.ChannelCodes

/**
 * A way to pay that the server offers: the button it belongs to (getPayMethod(): 1 Alipay, 2 WeChat), the
 * payment provider type (1 Alipay SDK, 2 WeChat SDK, 5 mini-program, 6 H5 page) and the scene.
 * As ChannelCodes it hands the request its scene, provider type and pay method.
 */
data class PaymentChannel(
    @SerializedName("name") val name: String = "",
    @SerializedName("payMethod") private val payMethod: Int = 0,
    @SerializedName("payType") private val payType: Int = 0,
    @SerializedName("sceneId") val sceneId: Int = 0
) : ChannelCodes {
    fun getPayMethod(): Int = payMethod

    fun getPayType(): Int = payType

    override val channelId: Int get() = sceneId
    override val payTypeCode: Int get() = payType
    override val payMethodCode: Int get() = payMethod
}
