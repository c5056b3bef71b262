/*
 * Fetches order lists through GoodsApi, returning the server's Response unchanged when it is
 * usable. Otherwise it builds an error with code -99. A single instance is shared through
 * getInstance().
 */
package com.galtenor.kxqp.ui.ranking

import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.order.OrderData

class OrderRepository private constructor() {
    /**
     * Shortcut for type 0 at position 0.
     */
    fun fetchOrders(): Response<OrderData> {
        return fetchOrders(0,0)
    }

    fun fetchOrders(type: Int, currentPosition: Int): Response<OrderData> {
        try {
            val response = ApiClient.retrofit
                .create(GoodsApi::class.java)
                .getOrders(type, currentPosition)
                .execute().body()
            // Success needs a body, a successful flag and non-null data. Otherwise the body's
            // message is used, or 未知错误 when there is no body.
            if (response != null && response.isSuccessful && response.data() != null) {
                return response
            } else {
                return Response.error(-99, "获取订单列表失败: ${response?.message() ?: "未知错误"}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Network and parsing exceptions also become code -99, with the exception attached.
            return Response.error(-99, e)
        }
    }

    companion object {
        fun getInstance(): OrderRepository {
            return SingletonHolder.getInstance()
        }
    }

    private object SingletonHolder {
        private val instance = OrderRepository()
        fun getInstance(): OrderRepository {
            return SingletonHolder.instance
        }
    }
}
