package com.mibelor.payment

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mibelor.payment.applet.AppletCharge
import com.mibelor.payment.h5.H5Charge
import com.mibelor.payment.sdk.SdkCharge
import com.mibelor.payment.sdk.wechat.WechatCharge
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 向服务端创建支付订单，把返回的 data 解析成对应渠道的 Charge。
 * The address and the client (the app's, which sends the user's token) are read on every order, so
 * a changed base address takes effect at once.
 */
class ServerChargeFactory(private val createUrl: () -> String, private val client: () -> OkHttpClient) : ChargeFactory {

    private val gson = Gson()

    override fun createSdkCharge(request: PayRequest): SdkCharge = createOrder(request, SdkCharge::class.java)

    override fun createWechatCharge(request: PayRequest): WechatCharge = createOrder(request, WechatCharge::class.java)

    override fun createAppletCharge(request: PayRequest): AppletCharge = createOrder(request, AppletCharge::class.java)

    override fun createH5Charge(request: PayRequest): H5Charge = createOrder(request, H5Charge::class.java)

    private fun <C : Charge> createOrder(request: PayRequest, type: Class<C>): C {
        val body = JSONObject()
            .put("goodsId", request.goods.id)
            .put("goodsType", request.goods.type)
            .put("count", request.goods.count)
            .put("payType", request.payType)
            .put("sceneId", request.sceneId)
            .put("couponId", request.orderNo)
        val call = client().newCall(
            Request.Builder().url(createUrl())
                .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        )
        call.execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("order create: HTTP ${response.code}")
            val json = gson.fromJson(text, JsonObject::class.java)
            val data = json?.get("data")
            if (json?.get("code")?.asInt != 0 || data == null || data.isJsonNull) {
                throw IOException("order create: ${json?.get("msg")}")
            }
            return gson.fromJson(data, type)
        }
    }
}
