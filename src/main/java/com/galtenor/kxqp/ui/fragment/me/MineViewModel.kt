/*
 * Feeds the "me" page through LiveData: user info, function entries read from an asset JSON
 * config, two fixed order/time-detail entries, and the pausable time item. Clicks arrive by entry
 * id and are routed to activities, web pages or the update check, and most of them also send a
 * click report. Targets that need a login store themselves as pending and register a login
 * broadcast receiver on the activity. When the broadcast arrives, the data is refreshed and the
 * pending navigation runs. The receiver is unregistered when that activity is destroyed or the
 * view model is cleared, and the update check writes a version into preferences that hasNewVersion
 * later compares.
 */
package com.galtenor.kxqp.ui.fragment.me

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.app.util.phone.ApkInfoHelper
import com.android.app.util.resource.ResourceUtil
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.kxqp.data.ObjectVar
import com.galtenor.app.util.AccountUtil
import com.galtenor.app.util.GsonUtil
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.gs_acc.helper.BiContentHelper
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.statistics.EventReporter
import com.galtenor.kxqp.thread.ThreadPools
import com.galtenor.kxqp.ui.CommonWebActivity
import com.galtenor.kxqp.ui.UserInfoEditActivity
import com.galtenor.kxqp.ui.acctime.AccTimeDetailActivity
import com.galtenor.kxqp.ui.activity.SettingsActivity
import com.galtenor.kxqp.ui.activity.UploadLogActivity
import com.galtenor.kxqp.ui.coupon.CouponListActivity
import com.galtenor.kxqp.ui.order.OrderActivity
import com.galtenor.kxqp.ui.ranking.OrderRepository
import com.galtenor.kxqp.util.AssetServiceUtils
import com.galtenor.kxqp.util.FeedbackLauncher
import com.galtenor.kxqp.util.UserManager
import com.galtenor.kxqp.wxjump.WxAssistantJump
import com.galtenor.user.account.util.AccountStore
import com.cyreno.bytedancebi.bean.BiEventContent
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * View model of the "me" page: user info, function entries, time items and update check.
 */
class MineViewModel : ViewModel() {
    
    /**
     * Posted from refresh and from the login receiver, holding the nickname and head icon URL
     * currently held by UserManager.
     */
    private val _userInfo = MutableLiveData<MeUserInfo>()
    val userInfo: LiveData<MeUserInfo> = _userInfo
    
    /**
     * Entries from the asset config, with hidden entries removed and titles resolved before
     * posting.
     */
    private val _commonFunctions = MutableLiveData<List<ContentCardItem>>()
    val commonFunctions: LiveData<List<ContentCardItem>> = _commonFunctions
    
    private val _orderFunctions = MutableLiveData<List<ContentCardItem>>()
    val orderFunctions: LiveData<List<ContentCardItem>> = _orderFunctions
    
    /**
     * Written by both loadData and refresh, so the most recently posted list replaces the other.
     */
    private val _timeItems = MutableLiveData<List<AccelerationTimeItem>>()
    val timeItems: LiveData<List<AccelerationTimeItem>> = _timeItems
    
    /**
     * Both methods are invoked from inside the block passed to ThreadPools.runIo in checkUpdate,
     * not directly from onItemClick.
     */
    private var updateCallback: UpdateCallback? = null
    /**
     * Set together with activityRef in openWithLogin, and both are cleared together in
     * runPendingTarget, so a target is run at most once.
     */
    private var pendingTarget: String? = null
    /**
     * Held weakly so the view model does not keep the activity alive while waiting for a login.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    private var loginReceiver: BroadcastReceiver? = null
    /**
     * Guards unregisterLoginReceiver, so unregistering twice or before any registration does
     * nothing.
     */
    private var receiverRegistered = false
    /**
     * The activity the current receiver was registered on, compared by identity to skip
     * registering a second time.
     */
    private var contextRef: WeakReference<Context>? = null
    
    interface UpdateCallback {
        fun onRequestStart()
        fun onUpdateInfoReceived(info: com.galtenor.kxqp.ui.data.model.UpdateInfo?)
    }
    
    companion object {
        private const val TAG = "MineViewModel"
    }
    
    /**
     * Passing null detaches the callback, after which update results are dropped.
     */
    fun setCallback(callback: UpdateCallback?) {
        this.updateCallback = callback
    }
    
    /**
     * Load data
     */
    fun loadData(context: Context?) {
        // A null context posts nothing, so observers keep their previous values.
        if (context == null) return
        // Runs off the main thread, which is why every LiveData here is updated with postValue
        // rather than setValue.
        CoroutineScope(Dispatchers.IO).launch {
            _commonFunctions.postValue(parseCommonFunctions(context))
            _orderFunctions.postValue(createOrderEntries(context))
            _timeItems.postValue(createTimeItems(context))
            // When the user is logged in, this starts a further coroutine of its own.
            syncVipState()
        }
    }
    
    /**
     * Refreshes user info and time items; for an activity also listens for login broadcasts.
     */
    fun refresh(context: Context?) {
        // A non-activity context still refreshes the data but gets no login receiver.
        if (context is FragmentActivity) {
            registerLoginReceiver(context)
        }
        _userInfo.postValue(buildUserInfo())
        // A null context yields an empty list here rather than skipping the post.
        _timeItems.postValue(createTimeItems(context))
    }
    
    /**
     * Handles a click on a function entry by its id.
     */
    fun onItemClick(activity: FragmentActivity, id: String) {
        // Empty ids are logged and ignored.
        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "onClick: id is empty")
            return
        }
        // Ids match the keys of the asset entries and the "order_list"/"duration_detail" keys from
        // createOrderEntries, and unmatched ids fall through to the empty else branch.
        when (id) {
            "userInfo" -> openUserInfo(activity)
            "uploadLog" -> {
                activity.startActivity(Intent(activity, UploadLogActivity::class.java))
                reportButtonClick("上传日志", "进入日志开关页")
            }
            "feedback" -> FeedbackLauncher.launchFeedback(activity, 1).also {
                reportButtonClick("我的页面问题反馈", "进入意见反馈页")
            }
            "contactCustomerService" -> {
                // Opens the customer service chat page inside CommonWebActivity.
                CommonWebActivity.launch(activity, "https://www.soboten.com/chat/h5/v6/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=45")
                reportButtonClick("我的页面联系客服", "进入客服聊天页")
            }
            "faq" -> {
                WxAssistantJump.openFaq(activity).also {
                    reportButtonClick("我的页面常见问题", "跳转小助手")
                }
            }
            "checkUpdate" -> {
                checkUpdate(activity)
                reportButtonClick("我的页面检查更新", "检查更新")
            }
            "luckyDraw" -> {
                WxAssistantJump.openPersonalPage(activity)
                reportButtonClick("我的页面福利大放送", "跳转导流微信小程序")
            }
            "order_list" -> {
                BiContentHelper.reportContentClick("我的页面", "我的订单")
                // Goes through the login gate, so logged-out users are sent to login first and
                // navigated on the login broadcast.
                openWithLogin(activity, "order_list")
            }
            "duration_detail" -> {
                BiContentHelper.reportContentClick("我的页面", "时长明细")
                openWithLogin(activity, "duration_detail")
            }
            "coupon_list" -> {
                openCouponList(activity)
                reportButtonClick("我的页面优惠券", "进入优惠券列表页面")
            }
            "antiDropping" -> {
                // Only the "src" extra is set, with no URL passed for this entry.
                val intent = Intent(activity, CommonWebActivity::class.java)
                intent.putExtra("src", 2)
                activity.startActivity(intent)
                reportButtonClick("我的页面防掉线教程", "进入防掉线教程页")
            }
            "setting" -> {
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
                reportButtonClick("我的页面设置", "进入设置页")
            }
            else -> {
            }
        }
    }
    
    private fun openAccTimeDetail(context: Context) {
        AccTimeDetailActivity.start(context)
    }
    
    private fun openOrders(activity: FragmentActivity) {
        activity.startActivity(Intent(activity, OrderActivity::class.java))
    }
    
    private fun openCouponList(context: Context) {
        CouponListActivity.launch(context)
    }
    
    private fun openUserInfo(context: Context) {
        // A ready account opens profile editing, while otherwise the page exit is reported,
        // ObjectVar.pendingAccPkg is set to an empty string, and the login flow is started.
        if (AccountStore.isAccountReady(context)) {
            UserInfoEditActivity.launch(context)
            reportButtonClick("我的页面用户昵称", "跳转个人信息页面")
        } else {
            EventReporter.getInstance(context).reportPageExit()
            ObjectVar.pendingAccPkg = ""
            AccountUtil.initLoginCallbacks(context)
            reportButtonClick("我的页面登录/注册", "跳转登录页")
        }
    }
    
    /**
     * When logged in, navigation happens at once, and otherwise the target and activity are
     * remembered until the login broadcast reaches runPendingTarget.
     */
    private fun openWithLogin(activity: FragmentActivity, target: String) {
        if (UserManager.isLoggedIn()) {
            navigateTo(activity, target)
            return
        }
        pendingTarget = target
        activityRef = WeakReference(activity)
        registerLoginReceiver(activity)
        AccountUtil.initLoginCallbacks(activity)
    }
    
    /**
     * Targets other than the two handled here do nothing.
     */
    private fun navigateTo(activity: FragmentActivity, target: String) {
        when (target) {
            "order_list" -> openOrders(activity)
            "duration_detail" -> openAccTimeDetail(activity)
        }
    }
    
    /**
     * The pending state is cleared even when the activity is gone or finishing, so in that case a
     * later login does not navigate.
     */
    private fun runPendingTarget() {
        val target = pendingTarget ?: return
        val fragmentActivity = activityRef?.get()
        if (fragmentActivity != null && !fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
            navigateTo(fragmentActivity, target)
        }
        pendingTarget = null
        activityRef = null
    }
    
    /**
     * Keeps at most one receiver: registering for the same activity returns early, and a different
     * activity first unregisters the receiver from the previous one.
     */
    private fun registerLoginReceiver(activity: FragmentActivity) {
        val lastContext = contextRef?.get()
        if (receiverRegistered) {
            if (lastContext === activity) {
                return
            }
            unregisterLoginReceiver(lastContext)
        }
        loginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The filter already restricts the action, and the check here also rejects a null
                // intent.
                if ("broadcast_action_login" == intent?.action) {
                    // Falls back from the broadcast's context to the stored activities, so ctx is
                    // null only if all three are unavailable.
                    val ctx = context
                        ?: contextRef?.get()
                        ?: activityRef?.get()
                    // The VIP time is refreshed from the server only when both a user and a
                    // context exist.
                    UserManager.getUser()?.let { user ->
                        ctx?.let { VipTimeManager.refreshTimeFromServer(it, user) }
                    }
                    refresh(ctx)
                    // Runs after refresh so the page data is reposted before navigating away.
                    runPendingTarget()
                }
            }
        }
        activity.registerReceiver(loginReceiver, IntentFilter("broadcast_action_login"))
        contextRef = WeakReference(activity)
        receiverRegistered = true
        // Ties the receiver's lifetime to the activity; the observer removes itself after
        // unregistering so it fires only once.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unregisterLoginReceiver(activity)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
    
    /**
     * Exceptions from unregisterReceiver are printed and swallowed, and the state is reset either
     * way so a new registration can follow.
     */
    private fun unregisterLoginReceiver(context: Context?) {
        if (!receiverRegistered) {
            return
        }
        try {
            context?.unregisterReceiver(loginReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loginReceiver = null
        receiverRegistered = false
        contextRef = null
    }
    
    override fun onCleared() {
        // Covers the case where the view model is cleared before the activity's ON_DESTROY
        // observer has run.
        unregisterLoginReceiver(contextRef?.get())
        super.onCleared()
    }
    
    /**
     * Posts a JSON body of the form {"pkgName": "<package>"} and calls execute synchronously
     * inside the runIo block.
     */
    private fun checkUpdate(context: Context) {
        ThreadPools.runIo {
            updateCallback?.onRequestStart()
            val mapOf = mapOf("pkgName" to context.getPackageName())
            val json = GsonUtil.toJson(mapOf)
            val requestBody: RequestBody =
                json!!.toRequestBody("application/json".toMediaType())
            // An IOException becomes a null response, and the callback still receives null
            // afterwards.
            val updateResponse = try {
                NetworkJsonHolder.getApiService().checkUpdate(requestBody).execute()
                    .body()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            // Only a successful response with vercode above 0 is stored, as the version
            // hasNewVersion compares against.
            if (updateResponse != null && updateResponse.isSuccessful) {
                val updateInfo = updateResponse.data()
                if (updateInfo != null && updateInfo.vercode > 0) {
                    SpUtils.getInstance(context, "sp_update_config")
                        .putInt("sp_me_check_version", updateInfo.vercode)
                }
            }
            // The data is passed on whether or not the response was marked successful.
            updateCallback?.onUpdateInfoReceived(updateResponse?.data())
        }
    }
    
    private fun buildUserInfo(): MeUserInfo {
        val nickname = UserManager.getNickName()
        val headIcon = UserManager.getHeadIconUrl()
        return MeUserInfo(headIcon, nickname)
    }
    
    /**
     * Titles and subtitles in the config are keys resolved through ResourceUtil.getString, and
     * only the "checkUpdate" entry gets its hasUpdate flag computed.
     */
    private fun parseCommonFunctions(context: Context): List<ContentCardItem> {
        val json = AssetServiceUtils.readAssetFile(context, "me/page_me_common_function.json")
        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "buildCommonFunction: config is empty")
            return emptyList()
        }
        val beans = com.alibaba.fastjson.JSON.parseArray(json, ContentCardItem::class.java)
        if (beans == null || beans.isEmpty()) {
            Log.d(TAG, "buildCommonFunction: beans is null or empty")
            return emptyList()
        }
        // Uses an explicit iterator so hidden entries can be removed from the parsed list while
        // traversing it.
        var iterator: MutableIterator<ContentCardItem>? = beans.iterator()
        while (iterator != null && iterator.hasNext()) {
            val next = iterator.next()
            if (next.isHidden) {
                iterator.remove()
            } else {
                if (!TextUtils.isEmpty(next.title)) {
                    next.title = ResourceUtil.getString(context, next.title)
                }
                if (!TextUtils.isEmpty(next.subtitle)) {
                    next.subtitle = ResourceUtil.getString(context, next.subtitle)
                }
                if ("checkUpdate" == next.key) {
                    next.hasUpdate = hasNewVersion(context)
                }
            }
        }
        return beans
    }
    
    /**
     * Besides building the two entries, this uploads one exposure event for each entry every time
     * it runs, tagged with the last started app's package.
     */
    private fun createOrderEntries(context: Context): List<ContentCardItem> {
        val list = ArrayList<ContentCardItem>()
        val order = ContentCardItem()
        order.key = "order_list"
        order.title = context.getString(R.string.my_orders)
        order.subtitle = ""
        order.icon = "vip_my_order"
        order.route = ""
        order.sortOrder = 0
        order.hasUpdate = false
        order.isHidden = false
        list.add(order)
        
        val timeDetail = ContentCardItem()
        timeDetail.key = "duration_detail"
        timeDetail.title = context.getString(R.string.time_details)
        timeDetail.subtitle = ""
        timeDetail.icon = "vip_time_detail"
        timeDetail.route = ""
        timeDetail.sortOrder = 0
        timeDetail.hasUpdate = false
        timeDetail.isHidden = false
        list.add(timeDetail)
        
        val content = BiEventContent()
        content.current_page = "我的页面"
        content.expose_banner_area = "我的订单入口"
        content.game_packagename = GSUtil.getLastStartApp()
        GSUtil.addBiItemGameInfo(content, GSUtil.getLastStartApp())
        BiUploadHelper.getInstance().uploadContentExposureEvent(content)
        
        val bie = BiEventContent()
        bie.current_page = "我的页面"
        bie.expose_banner_area = "时长明细入口"
        bie.game_packagename = GSUtil.getLastStartApp()
        GSUtil.addBiItemGameInfo(bie, GSUtil.getLastStartApp())
        BiUploadHelper.getInstance().uploadContentExposureEvent(bie)
        
        return list
    }
    
    /**
     * Logged out clears both flags. Logged in, a non-null order list decides them: the buy flag is
     * set true only for more than two orders (3 orders gives true, while 2 leaves it as it was),
     * and the consume flag is true if any order carries the gift title. An empty list clears both
     * flags, and null data changes nothing.
     */
    private fun syncVipState() {
        if (!UserManager.isLoggedIn()) {
            VipTimeManager.saveBuyIvpFlag(false)
            VipTimeManager.saveConsumeStateFlag(false)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val response = OrderRepository.getInstance().fetchOrders()
            val data = response.data()
            if (data != null) {
                if (data.list.isNotEmpty()) {
                    if (data.list.size > 2) {
                        VipTimeManager.saveBuyIvpFlag(true)
                    }
                    var hasGift = false
                    for (item in data.list) {
                        if ("活动赠送" == item.addTitle) {
                            hasGift = true
                        }
                    }
                    VipTimeManager.saveConsumeStateFlag(hasGift)
                } else {
                    VipTimeManager.saveBuyIvpFlag(false)
                    VipTimeManager.saveConsumeStateFlag(false)
                }
            }
        }
    }
    
    /**
     * Yields one item only for a logged-in user. For example, 90 remaining seconds become 90000
     * ms, and the item is marked paused when the consume VIP is not active.
     */
    private fun createTimeItems(context: Context?): List<AccelerationTimeItem> {
        val result = mutableListOf<AccelerationTimeItem>()
        if (context != null) {
            val isLogin = UserManager.isLoggedIn()
            if (isLogin) {
                val remainingSeconds = VipTimeManager.getRemainingSeconds()
                val isConsumeVipActive = UserManager.isConsumeVipActive()
                result.add(AccelerationTimeItem(
                    AccelerationTimeItem.TimeType.PAUSABLE,
                    remainingSeconds * 1000,
                    !isConsumeVipActive,
                    context.getString(R.string.pausable_time),
                    context.getString(if (isConsumeVipActive) R.string.accelerating else R.string.paused_status)
                ))
            }
        }
        return result
    }
    
    /**
     * Every click report carries the same page_type value along with the given name and function.
     */
    private fun reportButtonClick(buttonName: String, buttonFunction: String) {
        val eventMap = HashMap<String, String>()
        eventMap["page_type"] = "主页"
        eventMap["button_name"] = buttonName
        eventMap["button_function"] = buttonFunction
        BiAction.reportClickEvent(eventMap)
    }
    
    /**
     * True only when the stored main check version exceeds both this page's stored version and the
     * installed version. For example, main 120, me 110 and installed 115 give true, but once this
     * page's check stores 120, the result becomes false.
     */
    private fun hasNewVersion(context: Context): Boolean {
        val spUtils = SpUtils.getInstance(context, "sp_update_config")
        val mainVersion = spUtils.getInt("sp_main_check_version", 0)
        val meVersion = spUtils.getInt("sp_me_check_version", 0)
        val currentVersion = ApkInfoHelper.getApkVersion(context)
        return mainVersion > meVersion && mainVersion > currentVersion
    }
}
