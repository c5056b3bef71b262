/*
 * Holds one shared instance, created when Holder is first touched, that loads one page of
 * time-detail records with a blocking Retrofit call. Every failure is turned into an error
 * Response with code -99 instead of a thrown exception.
 */
package com.galtenor.kxqp.ui.ranking

import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailData

class AccTimeRepository private constructor() {
    private object Holder{
        private val accTimeRepository = AccTimeRepository()
        fun getInstance() : AccTimeRepository{
            return accTimeRepository
        }
    }

    companion object {
        fun getInstance(): AccTimeRepository {
            return Holder.getInstance()
        }
    }

    /**
     * This blocks on execute(), so call it off the main thread. A null body, an unsuccessful
     * response or null data all give -99 with the server message, or the fallback text when there
     * is none.
     */
    fun fetchAccTimeDetail(currentPage: Int, pageSize: Int): Response<AccTimeDetailData> {
        return try {
            val response = ApiClient.retrofit
                .create(GoodsApi::class.java)
                .getAccTimeDetail(currentPage, pageSize).execute().body() as Response<AccTimeDetailData>?

            if (response == null || !response.isSuccessful || response.data() == null) {
                Response.error(-99, "获取时长明细失败: ${response?.message() ?: "未知错误"}")
            } else {
                response
            }
        } catch (e: Exception) {
            // Exceptions from the network or the cast come here and are wrapped with the same -99
            // code.
            e.printStackTrace()
            Response.error(-99, e)
        }
    }
}
