/*
 * ViewModel for the acceleration guide screen of one game. It loads the game's GameInfo, picks a
 * proxy config, and fetches watch-video progress, VIP goods, payment channels and coupons on the
 * IO pool, then posts each result to LiveData for the screen to observe. Most methods read
 * gameInfo, so initGameInfo must run first. Only reportBiEvent checks isGameInfoInitialized. The
 * purchase path runs loadVipList, then loadPaymentChannels, then either a price update with the
 * chosen coupon or loadBestCoupon, and every goods or coupon change ends in updatePrice. hasCoupon
 * is read and written from both the IO pool and the main thread.
 */
package com.galtenor.kxqp.ui.gamelaunch

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenor.kxqp.coupon.CouponBean
import com.galtenor.kxqp.coupon.CouponManager
import com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo.WatchVideoListBean
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.network.ApiClient
import com.galtenor.kxqp.network.api.GoodsApi
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.statistics.StatisticsHelper
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.activity.watchvideo.WatchVideoAdHelper
import com.galtenor.kxqp.ui.data.model.GameInfo
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean
import com.galtenor.kxqp.ui.vip2.VipConstants
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean
import com.galtenor.kxqp.user.ProxyUser
import com.galtenor.kxqp.util.AppInfoUtils
import com.galtenor.kxqp.util.FeedbackLauncher
import com.galtenor.kxqp.util.GameInfoUtil
import com.galtenor.kxqp.util.GameTypeHelper2
import com.galtenor.kxqp.zhifu.PaymentChannel
import com.galtenor.kxqp.zhifu.PaymentChannelRepository
import com.cyreno.bytedancebi.bean.BiEventGameAcc
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.github.shadowsocks.a_2
import com.zero.support.core.AppContextHolder

class GameLaunchViewModel : ViewModel() {
    
    companion object {
        private const val TAG = "GameLaunchVM"
    }
    
    /**
     * Reading this before initGameInfo throws UninitializedPropertyAccessException, so callers
     * that may run early should check isGameInfoInitialized first.
     */
    lateinit var gameInfo: GameInfo
    
    /**
     * This is a snapshot that only changes when updateAccelerationStatus runs. It does not track
     * the proxy map live.
     */
    var isAccelerating = false
    
    // Set once a coupon was chosen; automatic best-coupon loading is then skipped.
    @Volatile
    private var hasCoupon = false
    
    /**
     * Receives null when switchOptimalProxy finds nothing. Nothing is posted here when
     * checkOptimalProxy stops at the sign-failed or invalid-node branch, because those post to
     * gameTypeLiveData or nodeInvalidLiveData instead.
     */
    val proxyConfigLiveData = MutableLiveData<ProxyConfigBean?>()
    val speedHintLiveData = MutableLiveData<Boolean>()
    val gameTypeLiveData = MutableLiveData<Boolean>()
    val nodeInvalidLiveData = MutableLiveData<Boolean>()
    val watchVideoLiveData = MutableLiveData<WatchVideoListBean?>()
    
    /**
     * Kept in step with selectedVipGoodsLiveData: the selected bean is the list entry whose
     * isSelected is true.
     */
    val vipGoodsListLiveData = MutableLiveData<List<VipGoodsBean>>()
    val selectedVipGoodsLiveData = MutableLiveData<VipGoodsBean?>()
    
    val paymentChannelsLiveData = MutableLiveData<List<PaymentChannel>>()
    private val selectedPaymentChannelLiveData = MutableLiveData<PaymentChannel?>()
    
    val couponLiveData = MutableLiveData<CouponBean?>()
    val priceTextLiveData = MutableLiveData<String>()
    /**
     * Holds null when there is no coupon or the coupon does not lower the price, so observers can
     * hide the discount.
     */
    val discountLiveData = MutableLiveData<Double?>()
    
    fun isGameInfoInitialized(): Boolean {
        return ::gameInfo.isInitialized
    }
    
    fun updateAccelerationStatus(): Boolean {
        val proxies = a_2.a_5.a()
        // True only when the map returned by a_2.a_5.a() has a key equal to this game's package
        // name.
        isAccelerating = proxies.containsKey(gameInfo.packageName)
        return isAccelerating
    }
    
    fun initGameInfo(context: Context, packageName: String) {
        gameInfo = GameInfoCache.getOrLoadGameInfo(context, packageName)
        // When the cached info has no database row, one is written from the installed app's info
        // and then read back. This makes gameInfo reflect the stored row.
        if (!gameInfo.existIndb) {
            GameInfoUtil.updateGameFromBean(context, AppInfoUtils.getAppInfo(context, packageName))
            gameInfo = GameInfo.parseInfoFromDb(context, packageName)
        }
    }
    
    fun launchApp(context: Context, packageName: String) {
        var appId = GameInfoUtil.getAppId(context, packageName)
        LogUtil2.d(TAG, "$packageName appid:$appId")
        // Only a missing or empty id triggers a request, and it passes a null callback, so this
        // method does not wait for the new id.
        if (appId.isNullOrEmpty()) {
            GameInfoUtil.requestAppId(context, packageName, null)
        }
    }
    
    fun checkOptimalProxy(context: Context) {
        // For games with canSpeed == 1, a sign failure is checked before node validity and wins.
        // Either one ends the task without posting a proxy config. With canSpeed 0, a bean whose
        // node fails isValidate is still stamped and posted.
        ThreadPools.runIo {
            val gameTypeHelper = GameTypeHelper2.getInstance()
            val bean = ProxyUser.switchOptimalProxy(context, gameInfo.packageName)
            
            if (bean != null) {
                if (gameInfo.canSpeed == 1) {
                    Log.d(TAG, "GameTypeHelper: ${gameTypeHelper.getGameType(gameInfo.packageName)}")
                    if (gameTypeHelper.isSignFailed(gameInfo.packageName)) {
                        setGameType(true)
                        return@runIo
                    }
                }
                
                if (!bean.node.isValidate() && gameInfo.canSpeed == 1) {
                    setNodeInvalid(true)
                    return@runIo
                }
                
                // The bean is stamped with this game's package and name before it is posted, so
                // observers receive a config bound to this game.
                bean.pkgName = gameInfo.packageName
                bean.appName = gameInfo.name
            }
            proxyConfigLiveData.postValue(bean)
        }
    }
    
    fun setSpeedHint(showHint: Boolean) {
        // postValue is used by these setters because checkOptimalProxy calls them from the IO
        // pool.
        speedHintLiveData.postValue(showHint)
    }
    
    fun setGameType(isNative: Boolean) {
        gameTypeLiveData.postValue(isNative)
    }
    
    fun setNodeInvalid(isInvalid: Boolean) {
        nodeInvalidLiveData.postValue(isInvalid)
    }
    
    fun reportBiEvent(rewardDurationStatus: String, numberVideo: String, hastenDuration: String, taskType: String?) {
        // An empty package name is used as a fallback so this can be called before gameInfo is
        // set.
        val packageName = if (isGameInfoInitialized()) gameInfo.packageName else ""
        val bean = BiEventGameAcc()
        bean.current_page = "加速引导页"
        bean.task_type = taskType
        bean.game_packagename = packageName
        bean.hasten_duration = hastenDuration
        bean.number_video = numberVideo
        bean.reward_duration_status = rewardDurationStatus
        GSUtil.addBiItemGameInfo(bean, packageName)
        BiUploadHelper.getInstance().uploadGameAccEvent(bean)
    }
    
    fun reportFeedbackClick(context: Context) {
        FeedbackLauncher.launchFeedback(context, gameInfo.packageName, gameInfo.name, 2)
        val biMap = java.util.HashMap<String, String>()
        biMap["page_type"] = "主页"
        biMap["button_name"] = "加速引导页反馈按钮"
        biMap["button_function"] = "跳转意见反馈页"
        BiAction.reportClickEvent(biMap)
    }
    
    fun reportDownloadForbidden() {
        val map = java.util.HashMap<String, String>()
        map["current_page"] = "加速引导页"
        map["page_function_name"] = "不允许下载"
        map["game_packagename"] = gameInfo.packageName
        BiAction.reportPageOpen(map)
    }
    
    fun reportAccelerateStart(context: Context, openType: Int) {
        // Only openType 1 and 2 add a suffix to open_situation. Any other value leaves it with no
        // suffix.
        val openTypeSuffix = when (openType) {
            1 -> "(点击)"
            2 -> "(自动)"
            else -> ""
        }
        val biMap = java.util.HashMap<String, String>()
        val downIp = GameInfoUtil.getDownIp(context, gameInfo.packageName)
        // Each IP or area entry is added only when non-empty, so missing values are left out of
        // the event instead of being sent as empty strings.
        if (!downIp.isNullOrEmpty()) biMap["down_IP"] = downIp
        
        val loadIp = GameInfoUtil.getLoginIp(context, gameInfo.packageName)
        if (!loadIp.isNullOrEmpty()) biMap["load_IP"] = loadIp
        
        val gameIp = GameInfoUtil.getGameIp(context, gameInfo.packageName)
        if (!gameIp.isNullOrEmpty()) biMap["node_IP"] = gameIp
        
        val downLocal = GameInfoUtil.getDownAreaName(context, gameInfo.packageName)
        if (!downLocal.isNullOrEmpty()) biMap["node_area"] = downLocal
        
        biMap["game_packagename"] = gameInfo.packageName
        biMap["game_version"] = gameInfo.versionCode.toString()
        biMap["open_situation"] = "应用调起$openTypeSuffix"
        biMap["is_udp_direct_out"] = StatisticsHelper.isUdpDirectOut(context, gameInfo.packageName)
        BiAction.reportStartGame(biMap)
    }
    
    fun reportSpeedUpFailure(errorMsg: String) {
        // Uses the same start-game event as reportAccelerateStart, with is_succeed and
        // failure_reason filled in instead of IP fields.
        val biMap = java.util.HashMap<String, String>()
        biMap["game_packagename"] = gameInfo.packageName
        biMap["game_version"] = gameInfo.versionCode.toString()
        biMap["is_succeed"] = "否"
        biMap["failure_reason"] = errorMsg
        BiAction.reportStartGame(biMap)
    }
    
    fun reportWatchVideo(transId: String?) {
        ThreadPools.runIo {
            try {
                // A null body is replaced with Response.error(-99), so the checks below always
                // have a Response. Network exceptions go to the catch block.
                val execute = ApiClient.retrofit.create(GoodsApi::class.java).reportWatchVideo(transId ?: "").execute().body() ?: Response.error(-99)
                LogUtil2.d(TAG, "reportWatchVideoData result $execute")
                WatchVideoAdHelper.logBiEvent("reportWatchVideoData:videoads_report_progress ",
                    "transId=$transId,result=$execute", "", gameInfo.packageName)
                if (execute.isSuccessful()) {
                    LogUtil2.d(TAG, "reportRewardProgress success: ${execute.data()}")
                    // On success, progress is reloaded from the server and the BI event reports
                    // the fresh counts. The callback runs on the IO thread.
                    loadWatchVideoProgress {
                        it?.let { bean ->
                            val number = bean.watchNum
                            val type = bean.watchType
                            val time = bean.remainSpeedSeconds
                            reportBiEvent("成功", number.toString(), time.toString(), type)
                            LogUtil2.d(TAG, "reportAccTime SUCCESS: watch_num=$number, remainSpeedSeconds=$time  watch_type=$type")
                        }
                    }
                } else {
                    LogUtil2.e(TAG, "reportRewardProgress failed")
                    // Off the main thread, value returns the last value already dispatched, so it
                    // can be stale or null. When it is null, no failure event is reported.
                    watchVideoLiveData.value?.let { bean ->
                        val number = bean.watchNum
                        val type = bean.watchType
                        val time = bean.remainSpeedSeconds
                        reportBiEvent("失败", number.toString(), time.toString(), type)
                    }
                }
            } catch (e: Exception) {
                LogUtil2.e(TAG, "reportWatchVideoData error: ${e.message}")
                // After an exception, progress is reloaded only to refresh watchVideoLiveData. The
                // empty callback means no BI event is sent.
                loadWatchVideoProgress { }
            }
        }
    }
    
    /**
     * Every outcome posts to watchVideoLiveData and passes the same value to the callback, with
     * null for a failed response, empty data or an exception. The callback runs on the IO thread.
     */
    fun loadWatchVideoProgress(callback: ((WatchVideoListBean?) -> Unit)? = null) {
        ThreadPools.runIo {
            try {
                val execute = ApiClient.retrofit.create(GoodsApi::class.java).watchProgress().execute().body() ?: Response.error(-99)
                LogUtil2.d(TAG, "getAdWatchProgress request result: $execute")
                if (execute.isSuccessful() && execute.data() != null) {
                    val watchVideoListBean = execute.data()
                    watchVideoLiveData.postValue(watchVideoListBean)
                    callback?.invoke(watchVideoListBean)
                    LogUtil2.d(TAG, "getAdWatchProgress success: $watchVideoListBean")
                } else {
                    watchVideoLiveData.postValue(null)
                    callback?.invoke(null)
                    LogUtil2.e(TAG, "getAdWatchProgress failed")
                }
            } catch (e: Exception) {
                LogUtil2.e(TAG, "requestWatchVideoData error: ${e.message}")
                watchVideoLiveData.postValue(null)
                callback?.invoke(null)
            }
        }
    }
    
    fun loadVipList(context: Context?) {
        ThreadPools.runIo {
            try {
                val execute = ApiClient.retrofit.create(GoodsApi::class.java).vipList("1").execute().body() ?: Response.error(-99)
                var selectedItem: VipGoodsBean? = null
                if (execute.isSuccessful() && execute.data() != null) {
                    val itemList = execute.data()?.vipList ?: emptyList()
                    if (itemList.isNotEmpty()) {
                        // Only index 0 is marked selected. For example, three goods become
                        // selected flags true, false, false.
                        val processedList = itemList.mapIndexed { index, bean -> bean.copy(isSelected = (index == 0)) }
                        vipGoodsListLiveData.postValue(processedList)
                        selectedItem = processedList.first()
                        selectedVipGoodsLiveData.postValue(selectedItem)
                        LogUtil2.d(TAG, "getVipList success, auto selected first item: ${selectedItem?.title}")
                    } else {
                        vipGoodsListLiveData.postValue(emptyList())
                        selectedVipGoodsLiveData.postValue(null)
                        LogUtil2.d(TAG, "getVipList success but empty list")
                    }
                } else {
                    vipGoodsListLiveData.postValue(emptyList())
                    selectedVipGoodsLiveData.postValue(null)
                    LogUtil2.e(TAG, "getVipList failed")
                }
                // Runs after both the success and the failure branch, but not when an exception
                // reaches the catch block.
                loadPaymentChannels(context)
                // With a chosen coupon, the price is recomputed instead of loading the best
                // coupon. The fallback to selectedVipGoodsLiveData.value reads the last dispatched
                // selection, because values posted just above may not have been applied yet.
                if (hasCoupon) {
                    if (selectedItem == null) {
                        selectedItem = selectedVipGoodsLiveData.value
                    }
                    val currentCoupon = couponLiveData.value
                    if (selectedItem != null) {
                        updatePrice(selectedItem, currentCoupon)
                    }
                } else {
                    // Without a chosen coupon, the best coupon is fetched and priced against the
                    // first item, or the current selection when the list was empty or failed.
                    loadBestCoupon(selectedItem)
                }
            } catch (e: Exception) {
                LogUtil2.e(TAG, "requestVipOrderData error: ${e.message}")
                vipGoodsListLiveData.postValue(emptyList())
                selectedVipGoodsLiveData.postValue(null)
            }
        }
    }
    
    fun selectVipOrder(goodsId: Int) {
        // Returns silently when no list has been dispatched yet. If several items share goodsId,
        // all of them are marked selected and the first one becomes the selection.
        val currentList = vipGoodsListLiveData.value ?: return
        val targetItem = currentList.firstOrNull { it.goodsId == goodsId }
        if (targetItem == null) {
            LogUtil2.e(TAG, "未找到VIP商品 ID: $goodsId")
            return
        }
        val updatedList = currentList.map { item -> item.copy(isSelected = (item.goodsId == goodsId)) }
        vipGoodsListLiveData.postValue(updatedList)
        val selectedItem = updatedList.firstOrNull { it.isSelected }
        selectedVipGoodsLiveData.postValue(selectedItem)
        LogUtil2.d(TAG, "selectVipOrder: goodsId=$goodsId, selected=${selectedItem?.title}")
        // The price is recomputed against whatever coupon is currently shown.
        selectedItem?.let { updatePrice(it, couponLiveData.value) }
    }
    
    fun getSelectedVipGoods(): VipGoodsBean? {
        return selectedVipGoodsLiveData.value
    }
    
    private fun loadPaymentChannels(context: Context?) {
        // Channels are fetched with the application context and VipConstants.version. Both an
        // empty result and an exception post an empty list, and any other result is posted as
        // returned.
        ThreadPools.runIo {
            try {
                val ctx = AppContextHolder.getApplication()
                val channels = PaymentChannelRepository.fetchChannels(ctx, VipConstants.version)
                if (channels != null && channels.isEmpty()) {
                    paymentChannelsLiveData.postValue(emptyList())
                    return@runIo
                }
                paymentChannelsLiveData.postValue(channels)
            } catch (e: Exception) {
                LogUtil2.e(TAG, "requestPaymentChannels error: ${e.message}")
                paymentChannelsLiveData.postValue(emptyList())
            }
        }
    }
    
    fun setSelectedPaymentChannel(channel: PaymentChannel?) {
        selectedPaymentChannelLiveData.postValue(channel)
        LogUtil2.d(TAG, "setSelectedPaymentChannel: ${channel?.name}")
    }
    
    fun setCoupon(coupon: CouponBean?) {
        // Passing null clears the flag, so the next loadVipList picks the best coupon
        // automatically again. The price is updated only when goods are already selected.
        hasCoupon = (coupon != null)
        couponLiveData.postValue(coupon)
        val currentVip = selectedVipGoodsLiveData.value
        currentVip?.let { updatePrice(it, coupon) }
    }
    
    fun receiveCoupon(vipBean: VipGoodsBean?, onComplete: (() -> Unit)?) {
        // The receive and voucher calls run on the IO pool. hasCoupon is checked again on the main
        // thread so a coupon chosen through setCoupon in the meantime is not overwritten.
        // onComplete runs on the main thread even when nothing is applied.
        ThreadPools.runIo {
            GSUtil.receiveCoupon()
            GSUtil.getVoucher()
            val newCoupon = if (!hasCoupon) CouponManager.getBestCoupon("1") else null
            ThreadPools.runOnMainThread {
                if (!hasCoupon) applyCoupon(newCoupon, vipBean)
                onComplete?.invoke()
            }
        }
    }
    
    fun loadBestCoupon(selectedVip: VipGoodsBean?) {
        // This never sets hasCoupon. An automatically picked coupon, which may be null, can
        // therefore be replaced by later loads, while a user-chosen one blocks this method.
        if (hasCoupon) return
        ThreadPools.runIo {
            val bestCoupon = CouponManager.getBestCoupon("1")
            couponLiveData.postValue(bestCoupon)
            LogUtil2.d(TAG, "Best coupon loaded: $bestCoupon")
            // The passed item is preferred over the dispatched selection, because loadVipList's
            // posted selection may not have been applied yet.
            val vipBean = selectedVip ?: selectedVipGoodsLiveData.value
            vipBean?.let { updatePrice(it, bestCoupon) }
        }
    }
    
    fun clearCoupon() {
        // Same effect as setCoupon(null), with an added log line.
        hasCoupon = false
        couponLiveData.postValue(null)
        LogUtil2.d(TAG, "Coupon cleared")
        val currentVip = selectedVipGoodsLiveData.value
        currentVip?.let { updatePrice(it, null) }
    }
    
    fun getCoupon(): CouponBean? {
        return couponLiveData.value
    }
    
    private fun applyCoupon(coupon: CouponBean?, vipBean: VipGoodsBean?) {
        // Uses setValue directly, so this must run on the main thread, as it does from
        // receiveCoupon's runOnMainThread block.
        couponLiveData.value = coupon
        val currentVip = vipBean ?: selectedVipGoodsLiveData.value
        currentVip?.let { updatePrice(it, coupon) }
    }
    
    /**
     * Computes the final price from the goods price and the coupon's discount, and falls back to
     * the original price when there is no coupon or discount. For example, price 30 with applyTo
     * returning 25 posts "25.00" and a discount of 5. If the coupon leaves the price at 30, the
     * discount posts null.
     */
    private fun updatePrice(vipBean: VipGoodsBean, coupon: CouponBean?) {
        val originalPrice = vipBean.price
        val discount = coupon?.let { CouponManager.getDiscount(it) }
        val finalPrice = discount?.applyTo(originalPrice) ?: originalPrice
        val discountAmount = if (coupon != null && finalPrice < originalPrice) originalPrice - finalPrice else null
        // The text has two decimals and is formatted with the default locale.
        priceTextLiveData.postValue(String.format("%.2f", finalPrice))
        discountLiveData.postValue(discountAmount?.toDouble())
        LogUtil2.d(TAG, "Price calculated - Original: $originalPrice, Final: $finalPrice, Discount: $discountAmount, Coupon: ${coupon?.title}")
    }
}
