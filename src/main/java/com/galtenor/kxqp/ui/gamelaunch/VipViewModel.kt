package com.galtenor.kxqp.ui.gamelaunch

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.pay.PayHelper
import com.galtenor.kxqp.pay.PayResultListener
import com.galtenor.kxqp.pay.bean.GoodsBean
import com.galtenor.kxqp.pay.bean.GoodsListBean
import com.galtenor.kxqp.pay.bean.PayBean
import com.galtenor.kxqp.pay.bean.WechatOrderState
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.data.model.ItemDataWrapper
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The line-upgrade page's state: its goods, the chosen one, and the purchase. A purchase creates
 * the order on the server, asks its pay state, and announces the result by the pay-result
 * broadcast that PayHelper hears (resultCode 0: paid).
 */
class VipViewModel : ViewModel() {

    internal interface VipApi {
        @GET("boost/getinfo/getgoods")
        fun getGoods(): Call<Response<ItemDataWrapper<GoodsBean>>>

        @FormUrlEncoded
        @POST("apiservice/boost/pay/order/create")
        fun createOrder(@Field("goodsId") goodsId: String, @Field("payType") payType: Int,
                        @Field("count") count: Int): Call<Response<Map<String, Any>>>

        @GET("apiservice/boost/pay/order/status")
        fun orderStatus(@Query("orderNo") orderNo: String): Call<Response<WechatOrderState>>
    }

    private val goodsListLiveData = MutableLiveData<Response<GoodsListBean>>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val submitPayLiveData = MutableLiveData<Boolean>()
    private val payResultLiveData = MutableLiveData<Pair<Boolean, PayBean>>()
    private val vipBoughtLiveData = MutableLiveData<Boolean>()

    private var payHelper: PayHelper? = null
    private var context: Context? = null
    private var goodsList: GoodsListBean? = null
    private var selectedGoods: GoodsBean? = null
    private var payBean: PayBean? = null
    private var checkVipBought = false

    init {
        loadGoods()
    }

    fun getGoodsListLiveData(): LiveData<Response<GoodsListBean>> = goodsListLiveData
    fun getLoadingLiveData(): LiveData<Boolean> = loadingLiveData
    fun getSubmitPayLiveData(): LiveData<Boolean> = submitPayLiveData
    fun getPayResultLiveData(): LiveData<Pair<Boolean, PayBean>> = payResultLiveData
    fun getVipBoughtLiveData(): LiveData<Boolean> = vipBoughtLiveData

    private fun api(): VipApi = ApiClient.retrofit.create(VipApi::class.java)

    /** The VIP goods of the server, as the vip list of a GoodsListBean. */
    private fun loadGoods() {
        loadingLiveData.postValue(true)
        ThreadPools.runIo {
            val response = try {
                api().getGoods().execute().body() ?: Response.error(-99)
            } catch (e: Exception) {
                Response.error<ItemDataWrapper<GoodsBean>>(-99, e)
            }
            loadingLiveData.postValue(false)
            goodsListLiveData.postValue(
                if (response.isSuccessful) Response.success(GoodsListBean().apply {
                    vip = response.data()?.list.orEmpty().toMutableList()
                }) else Response.error(response.code(), response.message())
            )
        }
    }

    /** A paid result marks the VIP as bought; each result reaches the page with its PayBean. */
    fun setPayHelper(payHelper: PayHelper) {
        this.payHelper = payHelper
        payHelper.setResultListener(object : PayResultListener {
            override fun onPayResult(context: Context, intent: Intent) {
                val paid = intent.getIntExtra("resultCode", -1) == 0
                val bean = payBean ?: PayBean()
                if (paid) {
                    checkVipBought = true
                    vipBoughtLiveData.value = true
                }
                payResultLiveData.value = Pair(paid, bean)
            }
        })
    }

    fun onVipBoughtHandled() {
        vipBoughtLiveData.value = false
    }

    fun getSelectedGoods(): GoodsBean? = selectedGoods

    fun setSelectedGoods(goods: GoodsBean?) {
        selectedGoods = goods
    }

    fun getGoodsList(): GoodsListBean? = goodsList

    fun setGoodsList(goodsList: GoodsListBean?) {
        this.goodsList = goodsList
    }

    fun canShowGoods(): Boolean = goodsList?.vip?.isNotEmpty() == true

    /** With goods chosen, the page is asked to fill in and submit the order. */
    fun startPayFlow(activity: Activity) {
        context = activity.applicationContext
        if (selectedGoods != null) {
            submitPayLiveData.value = true
        }
    }

    fun getOrderName(context: Context?): String = selectedGoods?.title ?: ""

    fun getOrderPrice(): Float = selectedGoods?.price ?: 0F

    fun prepareOrder(context: Context?, payBean: PayBean) {
        selectedGoods?.let { payBean.goodsBean = it }
        this.payBean = payBean
        submitPayLiveData.value = false
    }

    fun startPay() {
        val bean = payBean ?: return
        val appContext = context ?: return
        loadingLiveData.value = true
        ThreadPools.runIo {
            val paid = try {
                val order = api().createOrder(bean.goodsBean.id, bean.payType, bean.goodsBean.count).execute().body()
                val orderNo = order?.data()?.get("orderId")?.toString()
                orderNo != null && api().orderStatus(orderNo).execute().body()?.data()?.isPaid() == true
            } catch (e: Exception) {
                false
            }
            loadingLiveData.postValue(false)
            appContext.sendBroadcast(Intent("com.cyreno.rapid.action.pay.result").setPackage(appContext.packageName)
                .putExtra("resultCode", if (paid) 0 else -1).putExtra("payType", bean.payType))
        }
    }

    fun setPayBean(payBean: PayBean) {
        this.payBean = payBean
    }

    fun shouldCheckVipBought(): Boolean = checkVipBought

    fun setVipBoughtChecked(checked: Boolean) {
        checkVipBought = checked
    }
}
