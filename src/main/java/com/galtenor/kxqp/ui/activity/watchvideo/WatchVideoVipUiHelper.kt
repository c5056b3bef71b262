/*
 * Runs the VIP purchase area and payment footer of a page from the state held in a
 * GameLaunchViewModel. init binds the help icons, builds the horizontal goods list, attaches the
 * footer listener, subscribes to six LiveData streams, registers a login broadcast receiver and
 * only then asks the view model for the goods list. When the footer's buy button is tapped,
 * startPurchase either shows a pre-pay dialog for a logged-in user or parks the goods and channel
 * in pendingGoods/pendingChannel until the login broadcast calls resumePendingPurchase.
 * requestPayment builds a PaymentRequest whose callback shows toasts, uploads the order and
 * reports cancel, failure or success. Callers should pair init with unregisterLoginReceiver.
 */
package com.galtenor.kxqp.ui.activity.watchvideo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mibelor.payment.ChargeProcessor
import com.mibelor.payment.PaymentRequest
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.kxqp.coupon.CouponBean
import com.galtenor.kxqp.coupon.CouponManager
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.AccountUtil
import com.galtenor.kxqp.gs_acc.helper.DialogHelper
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.pay.PayResultCode
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.ui.CommonWebActivity
import com.galtenor.kxqp.ui.activity.GameLaunchActivity
import com.galtenor.kxqp.ui.coupon.CouponListActivity
import com.galtenor.kxqp.ui.gamelaunch.GameLaunchViewModel
import com.galtenor.kxqp.ui.ranking.LoginManager
import com.galtenor.kxqp.ui.vip2.QueryHelper
import com.galtenor.kxqp.ui.vip2.VipActivity
import com.galtenor.kxqp.ui.vip2.VipConstants
import com.galtenor.kxqp.ui.vip2.VipGoodsAdapter
import com.galtenor.kxqp.ui.vip2.VipPurchaseFragment
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean
import com.galtenor.kxqp.ui.vip2.widget.VipPurchaseFooterView
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.util.UserManager
import com.galtenor.kxqp.zhifu.PaymentChannel
import com.cyreno.bytedancebi.bean.BiEventClick
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R
import com.cyreno.rapid.binding.AccelerationPageData

/**
 * 付费 Ui 处理
 */
class WatchVideoVipUiHelper(
    private val rootView: View,
    private val vipView: View?,
    private val footerView: VipPurchaseFooterView,
    private val mVipViewModel: GameLaunchViewModel,
    private val activity: FragmentActivity?,
    private val gamePackageName: String,
    private val currentPage: String,
) {


    /**
     * Maps the page's binding data onto the primary constructor: the duration layout becomes
     * rootView, the VIP layout becomes the optional vipView and the purchase footer becomes
     * footerView. currentPage is fixed to the guide page label, which is reused in every BI event
     * and purchase report.
     */
    constructor(
        data: AccelerationPageData,
        mVipViewModel: GameLaunchViewModel,
        activity: GameLaunchActivity?,
        gamePackageName: String
    ) : this(
        data.accDurationLayout,
        data.vipLayout,
        data.purchaseFooter,
        mVipViewModel,
        activity, gamePackageName, currentPage = "加速引导页"
    )

    // 适配器
    private var goodsAdapter: VipGoodsAdapter? = null
    /**
     * Goods chosen while logged out. This field is set together with pendingChannel in
     * startPurchase, and both are cleared in resumePendingPurchase before payment resumes, so a
     * repeated login broadcast finds nothing to resume.
     */
    private var pendingGoods: VipGoodsBean? = null
    private var pendingChannel: PaymentChannel? = null

    /**
     * setupVipRecycler runs before observeData because updateGoodsList returns early while
     * goodsAdapter is null. Observers and the login receiver are attached before loadVipList is
     * requested.
     */
    fun init() {
        bindInfoClicks()
        // Without a VIP layout no adapter is created, so every goods list emitted later is
        // ignored.
        if (vipView != null) {
            setupVipRecycler()
        }
        setupPaymentFooter()
        observeData()


        // 注册登陆广播
        registerLoginReceiver()

        // The activity may be null here and is passed through as it is.
        mVipViewModel.loadVipList(activity)
    }

    /**
     * The two duration icons are looked up on rootView without a null check, so that layout must
     * contain both ids. The auto-pause icon is optional through vipView.
     */
    private fun bindInfoClicks() {
        // 游戏开启时长 问号
        rootView.findViewById<ImageView>(R.id.iv_acc_duration_info).setOnClickListener {
            openSmartPauseInfo(it)
        }

        // 更多时长 问号
        rootView.findViewById<ImageView>(R.id.iv_acc_duration_info_2).setOnClickListener {
            openSmartPauseInfoSecondary(it)
        }

        // VIP自动暂停时长 问号
        vipView?.findViewById<ImageView>(R.id.iv_auto_pause)?.setOnClickListener {
            openSmartPauseAuto(it)
        }
    }

    /**
     * All three help icons open the same smart-pause page in CommonWebActivity with the helper's
     * activity, which may be null.
     */
    private fun openSmartPauseInfo(view: View) {
        CommonWebActivity.start(
            activity,
            "https://h5.vendor.example/html/activity/smart-pause/"
        )
    }

    private fun openSmartPauseInfoSecondary(view: View) {
        CommonWebActivity.start(
            activity,
            "https://h5.vendor.example/html/activity/smart-pause/"
        )
    }

    private fun openSmartPauseAuto(view: View) {
        CommonWebActivity.start(
            activity,
            "https://h5.vendor.example/html/activity/smart-pause/"
        )
    }

    private fun setupVipRecycler() {
        val root = vipView ?: return
        val vipRecycler = root.findViewById<RecyclerView>(R.id.vipRecycler)

        // A tap on a goods item reports its id, converted to a string, to reportWatchVideo.
        goodsAdapter = VipGoodsAdapter { goods ->
            mVipViewModel.reportWatchVideo(goods.goodsId.toString())
        }
        // The list scrolls horizontally and is not reversed, so adapter position 0 is the leftmost
        // card.
        vipRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        // 设置项目间距
        val spacing = vipRecycler.resources.getDimensionPixelSize(R.dimen.vip_item_spacing)
        // Adds the dimension-based gap only to the left of the second and later cards.
        vipRecycler.addItemDecoration(SpacingItemDecoration(spacing))
        vipRecycler.adapter = goodsAdapter

        // 开通VIP按钮
        root.findViewById<TextView>(R.id.tv_acc_open_vip).setOnClickListener { onOpenVipClick(it) }
    }

    /**
     * The BI click is uploaded even when activity is null and VipActivity is not opened.
     */
    private fun onOpenVipClick(view: View) {
        activity?.let { VipActivity.start(it) }

        // 点击 Bi 上报
        val helper = BiUploadHelper.getInstance()
        val biInfo = BiEventClick().apply {
            this.current_page = currentPage
            this.game_packagename = gamePackageName
            this.button_name = "加速引导页_开通会员按钮右边"
            this.button_function = "购买会员"
        }
        // Adds game information for the package to the event before it is uploaded.
        GSUtil.addBiItemGameInfo(biInfo, gamePackageName)

        helper.uploadClickEvent(biInfo)
    }

    /**
     * 兼容接入 支付组件
     */
    private fun setupPaymentFooter() {
        // If attaching the listener throws, the exception is printed and the footer is left with
        // no listener, so its buttons do nothing.
        try {
            footerView.setOnPaymentActionListener(object : VipPurchaseFooterView.PaymentActionListener {
                override fun onChannelSelected(channel: PaymentChannel?) {
                    // The chosen channel, possibly null, is stored in the view model.
                    mVipViewModel.setSelectedPaymentChannel(channel)
                }

                override fun onPurchaseClicked(channel: PaymentChannel?) {
                    // A tap is ignored with no message when no goods are selected or the footer
                    // passes a null channel.
                    val selectedGoods = mVipViewModel.getSelectedVipGoods() ?: return
                    val selectedChannel = channel ?: return
                    startPurchase(selectedGoods, selectedChannel)
                }

                override fun onCouponClicked() {
                    // Opens the coupon list for a result with request code 1537, only when an
                    // activity is present.
                    activity?.let { func ->
                        CouponListActivity.startForResult(func, "1", 1537)
                    }
                }   // 优惠券折扣支持进入优惠券页面
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observeData() {
        // LiveData needs a LifecycleOwner. Without an activity none of the observers is attached,
        // so the list and the footer never update from the view model.
        if (activity == null) return

        mVipViewModel.vipGoodsListLiveData.observe(activity) { goodsList ->
            updateGoodsList(goodsList)
        }

        mVipViewModel.selectedVipGoodsLiveData.observe(activity) { selectedGoods ->
            updateSelectedGoods(selectedGoods)
        }

        mVipViewModel.paymentChannelsLiveData.observe(activity) { paymentChannels ->
            onPaymentChannelsChanged(paymentChannels)
        }

        mVipViewModel.couponLiveData.observe(activity) { couponBean ->
            onCouponChanged(couponBean)
        }

        mVipViewModel.priceTextLiveData.observe(activity) { price ->
            onPriceChanged(price)
        }

        mVipViewModel.discountLiveData.observe(activity) { discount ->
            onDiscountChanged(discount)
        }
    }

    /**
     * 更新默认支付渠道到 UI
     */
    private fun onPaymentChannelsChanged(channel: List<PaymentChannel>?) {
        // A null or empty list leaves the channels already shown in the footer unchanged.
        if (!channel.isNullOrEmpty()) {
            footerView.setPaymentChannels(channel)
        }
    }

    /**
     * 更新优惠券到 UI
     * @param coupon 优惠券,可能为 null
     */
    private fun onCouponChanged(coupon: CouponBean?) {
        // A null coupon passes a null title to the footer.
        footerView.setCouponInfo(coupon?.title)
        Log.d("WatchVideoVipUiHelper", "Coupon updated: ${coupon?.title}")
    }

    /**
     * 更新价格到 UI
     * @param price 最终价格文本
     */
    private fun onPriceChanged(price: String) {
        footerView.setTotalPrice(price)
        Log.d("WatchVideoVipUiHelper", "Price updated: $price")
    }

    /**
     * 更新折扣到 UI
     * @param discount 折扣金额
     */
    private fun onDiscountChanged(discount: Double?) {
        footerView.setDiscountInfo(discount)
        Log.d("WatchVideoVipUiHelper", "Discount amount updated: $discount")
    }

    /**
     * Both the missing VIP layout and the missing adapter end the update silently.
     */
    private fun updateGoodsList(goodsList: List<VipGoodsBean>?) {
        val root = vipView ?: return
        if (goodsAdapter == null) return

        try {
            // The list is shown only for a non-empty list. An empty list, a null list or an
            // exception while submitting clears the adapter and hides the RecyclerView.
            if (!goodsList.isNullOrEmpty()) {
                goodsAdapter?.submitList(goodsList)
                root.findViewById<RecyclerView>(R.id.vipRecycler).visibility = View.VISIBLE
            } else {
                goodsAdapter?.submitList(emptyList())
                root.findViewById<RecyclerView>(R.id.vipRecycler).visibility = View.GONE
            }
        } catch (e: Exception) {
            root.findViewById<RecyclerView>(R.id.vipRecycler).visibility = View.GONE
            goodsAdapter?.submitList(emptyList())
        }
    }

    private fun updateSelectedGoods(goods: VipGoodsBean?) {
        // Each non-null selection uploads a BI click named currentPage plus an underscore plus the
        // goods title. For example, a title T on the guide page gives "加速引导页_T".
        if (goods != null) {
            val helper = BiUploadHelper.getInstance()
            val biInfo = BiEventClick().apply {
                this.current_page = currentPage
                this.button_name = this.current_page + "_" + goods.title
                this.button_function = "选择会员套餐"
                this.game_packagename = gamePackageName
            }
            GSUtil.addBiItemGameInfo(biInfo, gamePackageName)
            helper.uploadClickEvent(biInfo)

            footerView.setPurchaseButtonText("购买VIP")
        } else {
            // A null selection resets the footer: the price becomes "0", the coupon line is
            // cleared and the button prompts the user to choose a plan.
            footerView.setTotalPrice("0")
            footerView.setCouponInfo(null)
            footerView.setPurchaseButtonText("请选择VIP套餐")
        }
    }

    private fun startPurchase(targetGoods: VipGoodsBean, paymentChannel: PaymentChannel) {
        val helper = BiUploadHelper.getInstance()
        val biInfo = BiEventClick().apply {
            this.current_page = currentPage
            this.button_name = "加速引导页_开通会员按钮底部"
            this.button_function = "购买会员"
            this.game_packagename = gamePackageName
        }
        GSUtil.addBiItemGameInfo(biInfo, gamePackageName)
        // The purchase click is reported before the login check, so logged-out attempts are
        // counted too.
        helper.uploadClickEvent(biInfo)

        // A logged-in user confirms in the pre-pay dialog before payment. Otherwise the choice is
        // stored and login is started. The login broadcast later continues the flow through
        // loginReceiver.
        if (UserManager.isLoggedIn()) {
            DialogHelper.showPayBeforeDialog(activity) {
                requestPayment(targetGoods, paymentChannel)
            }
        } else {
            pendingGoods = targetGoods
            pendingChannel = paymentChannel
            AccountUtil.initLoginCallbacks(activity)
        }
    }

    /**
     * Returns unless both pending values are set. They are cleared before receiveCoupon, so only
     * the first login broadcast resumes the purchase. The pre-pay dialog appears only when
     * receiveCoupon invokes its callback, and any exception is printed.
     */
    private fun resumePendingPurchase() {
        try {
            val goods = pendingGoods ?: return
            val channel = pendingChannel ?: return
            pendingGoods = null
            pendingChannel = null
            mVipViewModel.receiveCoupon(goods) {
                DialogHelper.showPayBeforeDialog(activity) {
                    requestPayment(goods, channel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestPayment(goods: VipGoodsBean, payMethod: PaymentChannel) {
        // Nothing happens without an activity. The goods object is changed in place, getting the
        // channel's pay type and the current VipConstants version before it is sent.
        val theActivity = activity ?: return
        goods.payMethod = payMethod.getPayType()
        goods.goodsType = VipConstants.version
        // The coupon id is an empty string when the view model holds no coupon. The same value is
        // sent as order info and used in every report below.
        val couponId = mVipViewModel.getCoupon()?.id.orEmpty()
        val lifecycle = theActivity.lifecycle

        PaymentRequest.Builder().setActivity(theActivity)
            .setLifecycle(lifecycle)
            .setParams(payMethod)
            .setGoods(goods)
            .setOrderInfo(couponId)
            .setCallback(object : ChargeProcessor() {
                // Polls the payment result using the charge's order number, or an empty string
                // while no charge exists.
                override fun queryStatus(): Int {
                    val orderNo = charge?.orderNo.orEmpty()
                    return QueryHelper.queryPayResult(theActivity, orderNo)
                }

                override fun onConfirm() {
                    // Toasts and reports are skipped when the activity is finishing or destroyed,
                    // so a cancel in that state is not reported.
                    if (!theActivity.isFinishing && !theActivity.isDestroyed) {
                        ToastUtil.showToast(
                            theActivity,
                            theActivity.getString(R.string.goods_pay_cancel)
                        )
                        // The reported price falls back to 0f when no charge exists. request is
                        // dereferenced with !!, so it must be set before this callback runs.
                        val price = charge?.amount ?: 0f
                        QueryHelper.reportPurchaseGoods(
                            currentPage,
                            goods,
                            PayResultCode.CANCEL,
                            request!!.amountFen,
                            price,
                            0,
                            couponId,
                            gamePackageName
                        )
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    if (!theActivity.isFinishing && !theActivity.isDestroyed) {
                        // The raw error message is turned into display text by
                        // VipPurchaseFragment.resolvePayMessage before the toast.
                        ToastUtil.showToast(theActivity, VipPurchaseFragment.resolvePayMessage(theActivity, msg))
                        val price = charge?.amount ?: 0f
                        QueryHelper.reportPurchaseGoods(
                            currentPage,
                            goods,
                            PayResultCode.FAILURE,
                            request!!.amountFen,
                            price,
                            0,
                            couponId,
                            gamePackageName
                        )
                    }
                }

                override fun onCharge() {
                    // charge is dereferenced with !!, so this callback depends on a charge already
                    // existing. The order is uploaded with the request's scene id and the current
                    // page.
                    val orderNo = charge!!.orderNo
                    QueryHelper.uploadPayResult(
                        theActivity,
                        orderNo,
                        request!!.sceneId,
                        currentPage,
                        "",
                        "",
                        gamePackageName,
                        ""
                    )
                }

                // On success the user info is refreshed on an IO thread and the buy flag is saved.
                // The used coupon is marked, then cleared from the view model, and the best coupon
                // for the same goods is loaded again before SUCCESS is reported.
                override fun onQuery() {
                    if (!theActivity.isFinishing && !theActivity.isDestroyed) {
                        ToastUtil.showToast(
                            theActivity,
                            theActivity.getString(R.string.goods_pay_success)
                        )
                        val price = charge?.amount ?: 0f
                        ThreadPool.io { LoginManager.getInstance().refreshUserInfo(theActivity) }
                        VipTimeManager.saveBuyIvpFlag(true)
                        CouponManager.markCouponUsed(theActivity, couponId)
                        val orderNo = charge?.orderNo.orEmpty()
                        mVipViewModel.clearCoupon()
                        mVipViewModel.loadBestCoupon(goods)
                        QueryHelper.reportPurchaseGoods(
                            currentPage,
                            goods,
                            PayResultCode.SUCCESS,
                            request!!.amountFen,
                            price,
                            0,
                            couponId,
                            gamePackageName
                        )
                    }
                }


            }).pay()
    }


    /**
     * Gives every card except the first a left offset. With a spacing of 12 px, position 0 gets 0
     * and positions 1 and 2 get 12 each. A view with no adapter position returns -1 and gets no
     * offset.
     */
    class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)

            // 第一个 Item: 没有偏移
            // 其他 Item: 设置左侧偏移
            if (position >= 1) {
                outRect.left = spacing
            }
        }
    }

    /**
     * Only the "broadcast_action_login" action resumes a pending purchase. Any other intent is
     * ignored.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("broadcast_action_login" == intent?.action) {
                resumePendingPurchase()
            }
        }
    }

    /**
     * The receiver is registered on the activity, and nothing is registered when it is null. It
     * stays registered until unregisterLoginReceiver is called.
     */
    private fun registerLoginReceiver() {
        val filter = IntentFilter("broadcast_action_login")
        activity?.registerReceiver(loginReceiver, filter)
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException. That
     * exception, and any other, is caught and printed here.
     */
    fun unregisterLoginReceiver() {
        try {
            activity?.unregisterReceiver(loginReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns false for a null context or an empty gid. A null gid is looked up as an empty
         * package name. The result is true only when the cached game info reports canSpeed equal
         * to 1.
         */
        fun canAccelerate(context: Context?, gid: String?): Boolean {
            if (context == null) return false
            val packageName = gid.orEmpty()
            // 仅非空的空字符串直接返回,null 按空包名查询
            if (gid != null && packageName.isEmpty()) return false

            val gameInfo = GameInfoCache.getOrLoadGameInfo(context, packageName)
            return gameInfo.canSpeed == 1
        }
    }
}
