/*
 * Holds the state of a VIP purchase screen as LiveData, and the screen observes it. Goods are
 * fetched and payment channels are loaded on ThreadPools IO threads, then published with
 * postValue. Each selection change rebuilds the internal goodsItems copy with one item flagged
 * isSelected and republishes it. Every path that changes the chosen goods or the coupon ends in
 * updatePrice, which applies the coupon's discount to the goods price and posts the formatted
 * total and the amount saved. The couponApplied flag stops the automatic coupon lookups while a
 * non-null coupon has been applied, until clearCoupon or a null applyCoupon resets it.
 */
package com.galtenor.kxqp.ui.vip2

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenor.kxqp.coupon.CouponBean
import com.galtenor.kxqp.coupon.CouponManager
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean
import com.galtenor.kxqp.ui.vip2.bean.VipPrivilegeBean
import com.galtenor.kxqp.zhifu.PaymentChannel
import com.galtenor.kxqp.zhifu.PaymentChannelLoader
import com.cyreno.rapid.R

/**
 * VIP 页面 ViewModel
 */
class VipViewModel : ViewModel() {

    // 商品列表
    private val _goodsList = MutableLiveData<List<VipGoodsBean>>()
    val goodsList: LiveData<List<VipGoodsBean>> = _goodsList

    // 选中的商品
    private val _selectedGoods = MutableLiveData<VipGoodsBean?>()
    val selectedGoods: LiveData<VipGoodsBean?> = _selectedGoods

    // 加载状态
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    // 错误信息
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    // 特权列表
    private val _privileges = MutableLiveData<List<VipPrivilegeBean>>()
    val privileges: LiveData<List<VipPrivilegeBean>> = _privileges

    // 支付渠道列表
    private val _paymentChannels = MutableLiveData<List<PaymentChannel>>()
    val paymentChannels: LiveData<List<PaymentChannel>> = _paymentChannels

    // 选中的支付渠道
    private val _selectedPayment = MutableLiveData<PaymentChannel?>()
    private val selectedPayment: LiveData<PaymentChannel?> = _selectedPayment

    // 优惠券
    private val _coupon = MutableLiveData<CouponBean?>()
    val coupon: LiveData<CouponBean?> = _coupon

    // 计算后的价格（总价格）
    private val _priceText = MutableLiveData<String>()
    val priceText: LiveData<String> = _priceText

    // 优惠价格（可选，为null时表示没有优惠）
    private val _discount = MutableLiveData<Double?>()
    val discount: LiveData<Double?> = _discount

    // 商品列表数据（用于内部操作）
    private val goodsItems = mutableListOf<VipGoodsBean>()

    // 是否已应用优惠券；已应用时不再自动查找优惠券
    @Volatile
    private var couponApplied = false

    /**
     * Privileges are local resource data, so they are published as soon as the ViewModel is
     * created, without any request.
     */
    init {
        // 初始化特权列表
        loadPrivileges()
    }

    /**
     * 获取当前选中的商品
     */
    fun getSelectedGoodsValue(): VipGoodsBean? = _selectedGoods.value

    /**
     * 初始化特权列表数据
     */
    private fun loadPrivileges() {
        val privileges = listOf(
            VipPrivilegeBean(
                R.drawable.vip_no_rank,
                R.string.billing_flexible_title,
                R.string.billing_flexible_desc
            ),
            VipPrivilegeBean(
                R.drawable.vip_low_delay,
                R.string.low_latency_title,
                R.string.low_latency_desc
            ),
            VipPrivilegeBean(
                R.drawable.vip_double_platform,
                R.string.dual_end_support_title,
                R.string.dual_end_support_desc
            ),
            VipPrivilegeBean(
                R.drawable.vip_special_customer,
                R.string.dedicated_cs_title,
                R.string.dedicated_cs_desc
            )
        )
        _privileges.postValue(privileges)
    }

    /**
     * 加载商品列表
     */
    fun loadGoods(context: Context) {
        fetchGoods(context)
    }

    /**
     * 调用API获取商品列表
     */
    private fun fetchGoods(context: Context) {
        // The loading flag turns on before the IO task starts. Every exit below posts false,
        // including exceptions caught from the request.
        _loading.postValue(true)

        ThreadPools.runIo {
            try {
                val api = ApiClient.retrofit.create(GoodsApi::class.java)
                // execute() is a blocking call, which is why the request runs inside
                // ThreadPools.runIo.
                val response = api.getGoods("1").execute()
                val body = response.body()

                _loading.postValue(false)

                // Success needs a non-null body whose own isSuccessful is true and whose data is
                // non-null. Otherwise the body's message is appended to the error text.
                if (body != null && body.isSuccessful && body.data() != null) {
                    val vipList = body.data().vipList ?: emptyList()
                    if (vipList.isNotEmpty()) {
                        // 默认选中第一个
                        val firstSelectedList = vipList.mapIndexed { index, goods ->
                            goods.copy(isSelected = index == 0)
                        }

                        // goodsItems is replaced rather than appended to, so calling loadGoods
                        // again does not duplicate items.
                        goodsItems.clear()
                        goodsItems.addAll(firstSelectedList)
                        _goodsList.postValue(firstSelectedList)

                        // 自动选中第一个商品
                        val firstItem = firstSelectedList.first()
                        _selectedGoods.postValue(firstItem)
                        // 初始化价格（考虑优惠券）
                        updatePrice(firstItem, _coupon.value)
                    } else {
                        // An empty list only posts an error. goodsItems and the current selection
                        // stay as they were.
                        _errorMessage.postValue("暂无商品数据")
                    }
                } else {
                    _errorMessage.postValue("获取商品列表失败: ${body?.message()}")
                }
            } catch (e: Exception) {
                _loading.postValue(false)
                _errorMessage.postValue("网络请求失败: ${e.message}")
            }
        }
    }

    /**
     * 选中商品
     */
    fun selectGoods(goodsId: Int) {
        Log.d("Vip2ViewModel", "selectGoods called with goodsId: $goodsId")

        val targetGoods = goodsItems.find { it.goodsId == goodsId }
        if (targetGoods == null) {
            Log.e("Vip2ViewModel", "未找到商品 ID: $goodsId")
            return
        }

        // Picking the card that is already selected returns early, with no repost and no price
        // update.
        if (targetGoods.isSelected) return

        // Every item is copied, and isSelected is true only where the ID matches, so the flag
        // moves rather than being added.
        val newList = goodsItems.map { it.copy(isSelected = it.goodsId == goodsId) }
        goodsItems.clear()
        goodsItems.addAll(newList)

        _goodsList.postValue(newList)
        val selected = newList.find { it.isSelected }
        _selectedGoods.postValue(selected)
        // 计算价格（考虑优惠券）
        selected?.let { updatePrice(it, _coupon.value) }
    }

    /**
     * 清除错误消息
     */
    fun clearError() {
        // Posting null lets the observer tell that the error has been handled.
        _errorMessage.postValue(null)
    }

    /**
     * 加载支付渠道
     */
    fun loadPaymentChannels(context: Context) {
        ThreadPools.runIo {
            val channels = PaymentChannelLoader.load(context, VipConstants.version)
            // A null result and an empty result both publish an empty list, so observers always
            // receive a non-null list.
            if (!channels.isNullOrEmpty()) {
                _paymentChannels.postValue(channels)
                LogUtil2.d("Vip2ViewModel", "requestPaymentChannels channels loaded: $channels")
            } else {
                _paymentChannels.postValue(emptyList())
            }
        }
    }

    /**
     * 选中支付渠道
     */
    fun selectPaymentChannel(channel: PaymentChannel?) {
        _selectedPayment.postValue(channel)
        LogUtil2.d("Vip2ViewModel", "Selected payment channel: $channel")
    }

    /**
     * 选中目标商品（用于商品列表加载完成后自动选中目标商品）
     * @param goodsId 目标商品ID
     */
    fun selectGoodsAfterLoad(goodsId: Int) {
        // Unlike selectGoods, this does not skip an item that is already selected, so it always
        // reposts the list and reprices. If goodsItems has not been filled yet, the ID is not
        // found and the current selection stays.
        LogUtil2.d("Vip2ViewModel", "selectGoodsByIdAfterLoad called with goodsId: $goodsId")

        val targetGoods = goodsItems.find { it.goodsId == goodsId }
        if (targetGoods != null) {
            LogUtil2.d("Vip2ViewModel", "Found target goods with id: $goodsId, selecting it")

            // 只选中目标商品
            val newList = goodsItems.map { it.copy(isSelected = it.goodsId == goodsId) }
            goodsItems.clear()
            goodsItems.addAll(newList)
            _goodsList.postValue(newList)

            // Built from targetGoods with the flag forced on, which gives the same bean as the
            // matching entry in newList.
            val selected = targetGoods.copy(isSelected = true)
            _selectedGoods.postValue(selected)
            // 计算价格（考虑优惠券）
            updatePrice(selected, _coupon.value)
        } else {
            LogUtil2.w("Vip2ViewModel", "Target goods with id: $goodsId not found, keeping default selection (first item)")
        }
    }

    /**
     * 应用优惠券
     */
    fun applyCoupon(coupon: CouponBean?) {
        // coupon为null表示无可用优惠券
        couponApplied = coupon != null
        // The coupon is passed straight to updatePrice because the value posted here may not be
        // readable from _coupon yet.
        _coupon.postValue(coupon)
        // 重新计算价格
        _selectedGoods.value?.let { updatePrice(it, coupon) }
    }

    /**
     * 领取优惠券后在后台查找优惠券，回到主线程更新价格，最后回调 finished
     */
    fun refreshPrice(goods: VipGoodsBean?, finished: (() -> Unit)?){
        // Runs the two GSUtil calls and then the coupon lookup off the main thread. couponApplied
        // is checked before the lookup and again on the main thread, so a coupon applied in
        // between is not overwritten. finished runs in either case.
        ThreadPools.runIo {
            GSUtil.receiveCoupon()
            GSUtil.getVoucher()
            val coupon = if (couponApplied) null else CouponManager.findCoupon("1")
            ThreadPools.runOnMainThread {
                if (!couponApplied) {
                    updateCouponSelection(coupon, goods)
                }
                finished?.invoke()
            }
        }
    }

    /**
     * 更新优惠券选择
     */
    private fun updateCouponSelection(selectedCoupon: CouponBean?, goods: VipGoodsBean?) {
        // setValue is used because this is only reached from the main-thread block in
        // refreshPrice.
        _coupon.setValue(selectedCoupon)

        // 计算价格（考虑优惠券）
        val currentGoods = goods ?: _selectedGoods.value
        currentGoods?.let { updatePrice(it, selectedCoupon) }
    }

    /**
     * 查找并加载最优优惠券
     * 调用 findCoupon 在后台线程获取最优优惠券，加载完成后重新计算价格
     */
    fun loadBestCoupon() {
        // A coupon applied by hand blocks this automatic lookup until clearCoupon runs.
        if (couponApplied) return
        ThreadPools.runIo {
            val bestCoupon = CouponManager.findCoupon("1")
            // The result is posted even when it is null, which clears any coupon shown earlier.
            _coupon.postValue(bestCoupon)
            LogUtil2.d("Vip2ViewModel", "Best coupon loaded: $bestCoupon")

            // 重新计算价格（考虑优惠券）
            _selectedGoods.value?.let { updatePrice(it, bestCoupon) }
        }
    }

    /**
     * 清空优惠券
     */
    fun clearCoupon() {
        // Resetting the flag lets refreshPrice and loadBestCoupon pick a coupon automatically
        // again.
        couponApplied = false
        _coupon.postValue(null)
        LogUtil2.d("Vip2ViewModel", "Coupon cleared")

        // 重新计算价格（不考虑优惠券）
        _selectedGoods.value?.let { updatePrice(it, null) }
    }

    /**
     * 更新商品价格（考虑优惠券）
     * 使用 LiveData.postValue 更新 priceText（总价格）和 discount（优惠价格，
     * 无优惠时发送 null）
     */
    private fun updatePrice(goods: VipGoodsBean, coupon: CouponBean?) {
        val originalPrice = goods.price
        val discount = if (coupon != null) CouponManager.getDiscount(coupon) else null
        // Without a coupon, or when getDiscount returns null, the final price is the goods price
        // unchanged.
        val finalPrice = discount?.applyTo(originalPrice) ?: originalPrice

        // 优惠价格 = 原价 - 最终价格；当应用优惠券没有实际想效果时为 null
        val discountValue = if (coupon != null && finalPrice < originalPrice) {
            // For example, if applyTo turns a price of 30 into 25, this gives 5. A result equal to
            // or above 30 leaves the discount null, so no saving is shown.
            originalPrice - finalPrice
        } else {
            null
        }

        // The total is formatted to two decimals, for example 25 becomes "25.00". Both values are
        // posted, so this can run on either thread.
        _priceText.postValue("%.2f".format(finalPrice))
        _discount.postValue(discountValue?.toDouble())
        LogUtil2.d("Vip2ViewModel", "Price calculated - Original: $originalPrice, Final: $finalPrice, Discount: $discountValue, Coupon: ${coupon?.title}")
    }
}
