package com.galtenor.kxqp.zhifu

import android.content.Context
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi

/** Asks the server which pay channels goods of a version can use; null when the call fails. Blocks: call it off the main thread. */
object PaymentChannelLoader {
    @JvmStatic
    fun load(context: Context, version: Int): List<PaymentChannel>? = try {
        ApiClient.retrofit.create(GoodsApi::class.java).getPayChannels(version).execute().body()?.data()
    } catch (e: Exception) {
        LogUtil2.e("PaymentChannelLoader", "load: ${e.message}")
        null
    }
}

object PaymentChannelRepository {
    @JvmStatic
    fun fetchChannels(context: Context, version: Int): List<PaymentChannel>? = PaymentChannelLoader.load(context, version)
}
