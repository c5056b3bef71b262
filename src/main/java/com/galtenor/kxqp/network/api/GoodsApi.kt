package com.galtenor.kxqp.network.api

import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.acctime.models.AccTimeAcquireData
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailData
import com.galtenor.kxqp.ui.acctime.models.GiveAccTime
import com.galtenor.kxqp.ui.acctime.models.PayResultInfo
import com.galtenor.kxqp.ui.order.OrderData
import com.galtenor.kxqp.coupon.CouponServerBean
import com.galtenor.kxqp.zhifu.PaymentChannel
import com.galtenor.kxqp.ui.vip2.bean.VipList
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.WatchVideoListBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Query

/** The API server's goods and VIP-time calls. */
interface GoodsApi {
    /** Grants the activity's free VIP time to a new user; data holds the remaining VIP time. */
    @GET("api/goods/vip/act")
    fun getVipByAct(@Query("actType") actType: String): Call<Response<GiveAccTime>>

    /** Pauses ("pause") or restores ("restore") the consumption of VIP time. */
    @GET("api/goods/vip/consume")
    fun switchConsumeTime(@Query("state") state: String, @Query("operateClient") operateClient: String): Call<Response<Any>>

    /** The user's orders of a type, a page from position on. */
    @GET("order/list")
    fun getOrders(@Query("type") type: Int, @Query("position") position: Int): Call<Response<OrderData>>

    /** The acceleration time consumed, a page at a time. */
    @GET("acctime/detail")
    fun getAccTimeDetail(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Call<Response<AccTimeDetailData>>

    /** The acceleration time acquired (watched videos and the like), a page at a time. */
    @GET("acctime/acquire")
    fun getWatchHistory(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Call<Response<AccTimeAcquireData>>

    /** The user's coupons and how many can be used. */
    @GET("api/goods/coupon/list")
    fun getVoucherList(): Call<Response<CouponServerBean>>

    /** Receives the coupons of an activity (body: actType); data holds the user's coupons after it. */
    @POST("api/goods/coupon/receive")
    fun receiveCoupon(@Body body: RequestBody): Call<Response<CouponServerBean>>

    /** The pay channels that goods of a version can be bought with. */
    @GET("api/goods/pay/channels")
    fun getPayChannels(@Query("version") version: Int): Call<Response<List<PaymentChannel>>>

    /** Whether an order is paid (data.paySuccess: 1 paid, 0 not, 2 in progress). */
    @GET("apiservice/boost/pay/order/status")
    fun queryPayResult(@Query("type") type: Int, @Query("orderNo") orderNo: String): Call<Response<PayResultInfo>>

    /** The VIP goods of a type. */
    @GET("api/goods/vip/list")
    fun getGoods(@Query("type") type: String): Call<Response<VipList>>

    /** The VIP goods of a type, as the game-launch page lists them. */
    @GET("api/goods/vip/list")
    fun vipList(@Query("type") type: String): Call<Response<VipList>>

    /** The user's progress in the watch-video tasks. */
    @GET("api/goods/video/progress")
    fun watchProgress(): Call<Response<WatchVideoListBean>>

    /** Reports one watched video (transId of the ad); data holds the progress after it. */
    @GET("api/goods/video/report")
    fun reportWatchVideo(@Query("transId") transId: String): Call<Response<WatchVideoListBean>>

    /** Uploads one event (name, device, network, and its body, head and ext as JSON). */
    @FormUrlEncoded
    @POST("api/event/upload")
    fun uploadEvent(
        @Field("event") event: String,
        @Field("deviceId") deviceId: String?,
        @Field("ssid") ssid: String?,
        @Field("body") body: String,
        @Field("head") head: String,
        @Field("ext") ext: String
    ): Call<Response<Any>>
}
