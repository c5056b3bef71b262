/*
 * Shows the VIP purchase page: a horizontal list of goods, a grid of privileges, and a footer with
 * payment channel, coupon and price. It drives a payment through PaymentRequest. onViewCreated
 * reads the goods id argument and any coupon in the host activity's intent, binds views, creates
 * VipViewModel, wires adapters and footer callbacks, observes the ViewModel's LiveData, registers
 * a login broadcast receiver and then loads data. A purchase runs in this order: footer click,
 * startPurchase, a login check, a confirmation dialog, executePurchase, and a ChargeProcessor
 * callback that shows toasts and reports the result. A purchase started while logged out is parked
 * in selectedGoods and selectedChannel until the login broadcast arrives.
 */
package com.galtenor.kxqp.ui.vip2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.app.util.phone.ApkInfoHelper
import com.mibelor.payment.ChargeProcessor
import com.mibelor.payment.PaymentRequest
import com.galtenor.kxqp.acctime.VipTimeManager
import com.galtenor.kxqp.coupon.CouponBean
import com.galtenor.kxqp.coupon.CouponManager
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.AccountUtil
import com.galtenor.kxqp.gs_acc.helper.BiPageViewHelper
import com.galtenor.kxqp.gs_acc.helper.DialogHelper
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.pay.PayResultCodes
import com.galtenor.kxqp.ui.coupon.CouponListActivity
import com.galtenor.kxqp.ui.ranking.RankingManager
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean
import com.galtenor.kxqp.ui.vip2.widget.VipPurchaseFooterView
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.util.UserManager
import com.galtenor.kxqp.zhifu.PaymentChannel
import com.galtenor.user.account.util.NetworkUtil
import com.cyreno.bytedancebi.bean.BiEventClick
import com.cyreno.bytedancebi.bean.BiEventPageOpen
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R

class VipPurchaseFragment : Fragment() {
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var viewModel: VipViewModel
    private lateinit var goodsAdapter: VipGoodsAdapter
    private lateinit var privilegesAdapter: PrivilegeAdapter

    private lateinit var goodsList: RecyclerView
    private lateinit var privilegesList: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var footerView: VipPurchaseFooterView

    /**
     * These are set only when a purchase starts while logged out, and payReceiver consumes them.
     * They are separate from viewModel.selectedGoods, which tracks the on-screen selection.
     */
    private var selectedGoods: VipGoodsBean? = null
    private var selectedChannel: PaymentChannel? = null

    /**
     * Makes the argGoodsId preselection run once, on the first non-empty goods list, so later list
     * emissions do not override what the user picked.
     */
    private var goodsAutoSelected = false
    /**
     * Passed to every BI event and purchase report from this fragment.
     */
    var packageName = ""
        private set
    /**
     * A value of -1 means no goods should be preselected or scrolled to; the real value is read
     * from arguments in onViewCreated.
     */
    private var argGoodsId: Int = -1
    /**
     * pendingCoupon comes from the host activity's intent. couponApplied starts true when there is
     * none, so loadData applies an intent coupon at most once and otherwise asks the ViewModel for
     * the best coupon.
     */
    private var pendingCoupon: CouponBean? = null
    private var couponApplied = false

    companion object factory {
        private const val ARG_GOODS_ID = "arg_goods_id"

        /**
         * Stores the id in the fragment arguments, which Android restores when the fragment is
         * recreated, rather than in a field.
         */
        fun newInstance(goodsId: Int): VipPurchaseFragment {
            val fragment = VipPurchaseFragment()
            val args = Bundle()
            args.putInt(ARG_GOODS_ID, goodsId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Returns the caller's message when it has visible text; otherwise it picks a fallback
         * depending on NetworkUtil.isNetworkAvailable. onError uses it for the failure toast.
         */
        fun resolvePayMessage(context: Context, message: String?): String {
            if (!message.isNullOrBlank()) return message
            return if (NetworkUtil.isNetworkAvailable(context)) {
                ""
            } else {
                ""
            }
        }
    }

    /**
     * Request code 1281 matches the one passed to CouponListActivity.startForResult in
     * onCouponClicked. Only RESULT_OK with a coupon extra applies it, and a cancelled or empty
     * result leaves the current coupon alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1281 && resultCode == Activity.RESULT_OK) {
            val couponBean = getCouponFromIntent(data)
            couponBean?.let {
                viewModel.applyCoupon(it)
                couponApplied = true
            }
        }
    }

    /**
     * Shared by the coupon list result and the host activity's launch intent; a null intent or a
     * missing "couponBean" extra yields null.
     */
    private fun getCouponFromIntent(intent: Intent?): CouponBean? {
        return intent?.getParcelableExtra("couponBean")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_vip2, container, false)

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(VipViewModel::class.java)
    }

    /**
     * The item click forwards only the goods id, because selection state lives in the ViewModel
     * and reaches the footer through the selectedGoods observer.
     */
    private fun setupGoodsList() {
        goodsAdapter = VipGoodsAdapter { goodsBean ->
            viewModel.selectGoods(goodsBean.goodsId)
        }
        goodsList.layoutManager = LinearLayoutManager(
            goodsList.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        goodsList.adapter = goodsAdapter

        // 添加横向间距
        val spacing = goodsList.resources.getDimensionPixelSize(R.dimen.vip_item_spacing)
        // Adds the spacing decoration only when none is present, so running this again on the same
        // list does not stack the offsets.
        if (goodsList.itemDecorationCount == 0) {
            goodsList.addItemDecoration(GoodsSpacingDecoration(spacing))
        }
    }

    private fun setupPrivilegesList() {
        // Only the four-column layout is set here; the adapter is created later in the privileges
        // observer, because it is built from the loaded list.
        privilegesList.layoutManager = GridLayoutManager(privilegesList.context, 4)
    }

    private fun setupFooter() {
        footerView.setOnPaymentActionListener(object :
            VipPurchaseFooterView.PaymentActionListener {
            override fun onPurchaseClicked(channel: PaymentChannel?) {
                // The goods come from the ViewModel's current selection and the channel from the
                // footer; the click is ignored when either is null.
                val goods = viewModel.getSelectedGoodsValue()
                if (goods != null && channel != null) {
                    startPurchase(goods, channel)
                }
            }

            override fun onChannelSelected(channel: PaymentChannel?) {
                viewModel.selectPaymentChannel(channel)
            }

            override fun onCouponClicked() {
                // 1281 is the request code that onActivityResult checks when the coupon list
                // returns.
                CouponListActivity.startForResult(this@VipPurchaseFragment, "1", 1281)
            }
        })
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so none of them touches views after
     * onDestroyView.
     */
    private fun observeViewModel() {
        viewModel.goodsList.observe(viewLifecycleOwner) { list ->
            goodsAdapter.submitList(list)
            showEmptyMessage(list.isEmpty())
            // Example: with argGoodsId = 5, an empty first emission is skipped without setting the
            // flag. The next non-empty list calls selectGoodsAfterLoad(5) and sets
            // goodsAutoSelected, so later reloads leave the selection alone.
            if (!goodsAutoSelected && list.isNotEmpty() && argGoodsId != -1) {
                goodsAutoSelected = true
                viewModel.selectGoodsAfterLoad(argGoodsId)
            }
        }

        // Each selection change refreshes the footer and, for non-null goods, uploads a click
        // event with the goods title.
        viewModel.selectedGoods.observe(viewLifecycleOwner) { goods ->
            updateFooter(goods)
            if (goods != null) {
                BiEventClick().run {
                    current_page = ""
                    button_name = "${goods.title}"
                    button_function = "选择会员套餐"
                    game_packagename = packageName
                    GSUtil.addBiItemGameInfo(this, packageName)
                    BiUploadHelper.getInstance().uploadClickEvent(this)
                }
            }
            // Scrolls only when the selected goods are the ones requested through arguments, which
            // brings the preselected item into view.
            if (goods != null && goods.goodsId == argGoodsId && argGoodsId != -1) {
                scrollToGoods(goods.goodsId)
            }
        }

        viewModel.privileges.observe(viewLifecycleOwner) { list ->
            privilegesAdapter = PrivilegeAdapter(list)
            privilegesList.adapter = privilegesAdapter
        }

        // A true value hides the error text; a false value only hides the progress bar and leaves
        // the error text as it was.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            if (isLoading) {
                errorText.visibility = View.GONE
            }
        }

        // A non-blank message is shown inline and as a toast, then viewModel.clearError is called;
        // a blank or null value hides the error text.
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrBlank()) {
                errorText.text = message
                errorText.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                Toast.makeText(context, message, Toast.LENGTH_SHORT)
                    .show()
                viewModel.clearError()
            } else {
                errorText.visibility = View.GONE
            }
        }

        viewModel.paymentChannels.observe(viewLifecycleOwner) { channels ->
            if (channels.isNotEmpty()) {
                footerView.setPaymentChannels(channels)
            }
        }

        viewModel.coupon.observe(viewLifecycleOwner) { coupon ->
            footerView.setCouponInfo(coupon?.title)
            Log.d("VipFragment2", "Coupon updated: ${coupon?.title}")
        }

        viewModel.priceText.observe(viewLifecycleOwner) { price ->
            footerView.setTotalPrice(price)
            Log.d("VipFragment2", "Price updated: $price")
        }

        viewModel.discount.observe(viewLifecycleOwner) { discount ->
            footerView.setDiscountInfo(discount)
            Log.d("VipFragment2", "Discount amount updated: $discount")
        }
    }

    /**
     * Resumes a purchase that was deferred for login. It returns early unless both goods and
     * channel were stored and the action is the login broadcast. It clears both before refreshing
     * the price so that a repeated broadcast cannot start a second payment, and the confirmation
     * dialog appears only after refreshPrice invokes its callback.
     */
    private val payReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val goods = selectedGoods ?: return
            val channel = selectedChannel ?: return
            if (intent?.action != "broadcast_action_login") return
            selectedGoods = null
            selectedChannel = null
            viewModel.refreshPrice(goods) {
                DialogHelper.showPayBeforeDialog(activity) {
                    executePurchase(goods, channel)
                }
            }
        }
    }

    private fun registerPayReceiver() {
        // Registered on the hosting activity for the same action that onReceive checks; it is
        // unregistered in onDestroy.
        activity?.registerReceiver(payReceiver, IntentFilter("broadcast_action_login"))
    }

    /**
     * Also serves as the retry action for a click on the error text. Example: launched with an
     * intent coupon, the first call applies it, sets couponApplied and nulls pendingCoupon. A
     * later retry therefore falls through to loadBestCoupon.
     */
    private fun loadData() {
        if (activity != null) {
            errorText.visibility = View.GONE
            viewModel.loadGoods(requireContext())
            viewModel.loadPaymentChannels(requireActivity())

            if (pendingCoupon != null && !couponApplied) {
                pendingCoupon?.let {
                    viewModel.applyCoupon(it)
                    couponApplied = true
                    pendingCoupon = null
                }
            } else {
                viewModel.loadBestCoupon()
            }
        }
    }

    private fun trackPageOpen() {
        BiEventPageOpen().run {
            current_page = ""
            game_packagename = packageName
            GSUtil.addBiItemGameInfo(this, packageName)
            BiUploadHelper.getInstance().uploadPageOpenEvent(this)
        }
    }

    /**
     * With goods selected, it shows the ViewModel's current coupon title and leaves price and
     * discount to the priceText and discount observers. With no selection, it resets the price to
     * "0" and clears the coupon and discount text.
     */
    private fun updateFooter(goods: VipGoodsBean?) {
        if (goods != null) {
            footerView.setCouponInfo(viewModel.coupon.value?.title)
            footerView.setPurchaseButtonText("")
        } else {
            footerView.setTotalPrice("0")
            footerView.setCouponInfo(null)  // 清空卡券信息
            footerView.setDiscountInfo(null)  // 清空折扣信息
            footerView.setPurchaseButtonText("")
        }
    }

    /**
     * It only ever shows the empty message and never hides it; it does nothing while loading is
     * true, so an empty list mid-load shows no text.
     */
    private fun showEmptyMessage(show: Boolean) {
        if (show && viewModel.loading.value != true) {
            errorText.text = "暂无商品数据"
            errorText.visibility = View.VISIBLE
        }
    }

    /**
     * Logs the purchase click. A logged-in user goes straight to the confirmation dialog.
     * Otherwise the goods and channel are stored for payReceiver and the login flow starts through
     * AccountUtil.initLoginCallbacks.
     */
    private fun startPurchase(goods: VipGoodsBean, channel: PaymentChannel) {
        BiEventClick().run {
            current_page = ""
            button_name = ""
            button_function = ""
            game_packagename = packageName
            GSUtil.addBiItemGameInfo(this, packageName)
            BiUploadHelper.getInstance().uploadClickEvent(this)
        }

        if (UserManager.isLoggedIn()) {
            DialogHelper.showPayBeforeDialog(activity) {
                executePurchase(goods, channel)
            }
        } else {
            selectedGoods = goods
            selectedChannel = channel
            AccountUtil.initLoginCallbacks(requireContext())
        }
    }

    /**
     * Writes the channel's pay method and VipConstants.version into the goods bean before building
     * the request. orderInfo holds the applied coupon's id, or an empty string when there is none,
     * and that same value goes to every report and to CouponManager.markUsed.
     */
    private fun executePurchase(goods: VipGoodsBean, channel: PaymentChannel) {
        if (activity == null) return

        goods.payMethod = channel.getPayMethod()
        goods.goodsType = VipConstants.version

        val orderInfo = viewModel.coupon.value?.id ?: ""

        PaymentRequest.Builder()
            .setActivity(activity as Activity)
            .setLifecycle(requireActivity().lifecycle)
            .setParams(channel)
            .setGoods(goods)
            .setOrderInfo(orderInfo)
            .setCallback(object : ChargeProcessor() {
                // Polls the order status with the charge's order number, and returns the fixed
                // code 16 when the fragment is no longer attached to an activity.
                override fun queryStatus(): Int {
                    val orderNo = charge?.orderNo ?: ""
                    return activity?.let { QueryHelper.queryPayResult(it, orderNo) }
                        ?: 16
                }

                // Shows the cancel toast and reports PayResultCodes.CANCEL. The guard skips all of
                // it once the activity is finishing or destroyed.
                override fun onConfirm() {
                    val activity = activity
                    if (activity == null || activity.isFinishing || activity.isDestroyed) return
                    ToastUtil.showToast(activity, activity.getString(R.string.goods_pay_cancel))
                    val payment = charge?.amount ?: 0f
                    QueryHelper.reportPurchaseGoods(
                        "",
                        goods,
                        PayResultCodes.CANCEL,
                        request!!.amountFen,
                        payment,
                        0,
                        orderInfo,
                        packageName
                    )
                }

                // Shows the toast text built by resolvePayMessage and reports PayResultCodes.ERROR
                // with the request amount in fen and the charged amount, which is 0f when there is
                // no charge.
                override fun onError(code: Int, message: String?) {
                    val activity = activity
                    if (activity == null || activity.isFinishing || activity.isDestroyed) return
                    ToastUtil.showToast(activity, resolvePayMessage(activity, message))
                    val payment = charge?.amount ?: 0f
                    QueryHelper.reportPurchaseGoods(
                        "",
                        goods,
                        PayResultCodes.ERROR,
                        request!!.amountFen,
                        payment,
                        0,
                        orderInfo,
                        packageName
                    )
                }

                // Uploads the order number and request scene id. Unlike the other callbacks it has
                // no activity guard, and it dereferences charge with !!.
                override fun onCharge() {
                    val orderNo = charge!!.orderNo
                    QueryHelper.uploadPayResult(
                        activity,
                        orderNo,
                        request!!.sceneId,
                        "",
                        "",
                        "",
                        packageName,
                        ""
                    )
                }

                // The success path shows a toast, reports SUCCESS, saves the VIP flag and
                // refreshes the ranking on an IO thread. It marks the coupon used by its id, then
                // clears it and loads the best remaining coupon so the next purchase starts
                // without the consumed coupon.
                override fun onQuery() {
                    val activity = activity
                    if (activity == null || activity.isFinishing || activity.isDestroyed) return
                    ToastUtil.showToast(activity, activity.getString(R.string.goods_pay_success))
                    val payment = charge?.amount ?: 0f
                    QueryHelper.reportPurchaseGoods(
                        "",
                        goods,
                        PayResultCodes.SUCCESS,
                        request!!.amountFen,
                        payment,
                        0,
                        orderInfo,
                        packageName
                    )
                    VipTimeManager.saveBuyIvpFlag(true)
                    ThreadPool.io {
                        RankingManager.getInstance().refresh(this@VipPurchaseFragment.activity)
                    }
                    CouponManager.markUsed(activity, orderInfo)

                    viewModel.clearCoupon()
                    viewModel.loadBestCoupon()
                }
            })
            .pay()
    }

    /**
     * 滚动到指定商品位置
     */
    private fun scrollToGoods(goodsId: Int) {
        // Returns when the list is not loaded yet or the id is absent (indexOfFirst gives -1).
        // Posting defers the scroll until the RecyclerView has laid out.
        val goodsItems = viewModel.goodsList.value ?: return
        val position = goodsItems.indexOfFirst { it.goodsId == goodsId }
        
        if (position == -1) return

        goodsList.post {
            // 滚动到目标位置
            goodsList.smoothScrollToPosition(position)
            
            // 获取 LayoutManager
            val layoutManager = this.goodsList.layoutManager as? LinearLayoutManager ?: return@post

            // Example: with 5 items the threshold is 3, so positions 3 and 4 get a second scroll
            // after 200 ms that aligns the item to the list start.
            val isLastItem = position >= (goodsAdapter.itemCount - 2)

            if (isLastItem) {
                this.goodsList.postDelayed({
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }, 200)
            }
        }
    }

    /**
     * The goods id and pending coupon are read before loadData uses them. bindViews must run
     * before the setup calls that use the views, and initViewModel before observeViewModel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 获取传入的商品ID参数
        argGoodsId = arguments?.getInt(ARG_GOODS_ID, -1) ?: -1
        pendingCoupon = getCouponFromIntent(activity?.intent)
        couponApplied = pendingCoupon == null
        bindViews(view)
        initViewModel()
        setupGoodsList()
        setupPrivilegesList()
        setupFooter()
        observeViewModel()
        registerPayReceiver()
        loadData()
        trackPageOpen()
    }

    /**
     * Page view timing starts on resume and ends in onPause, so only visible time is counted.
     */
    override fun onResume() {
        super.onResume()
        BiPageViewHelper.start("")
    }

    override fun onPause() {
        super.onPause()
        BiPageViewHelper.end("")
    }

    /**
     * Gives every item from adapter position 1 on a left offset of spacing pixels; position 0 and
     * views with no adapter position (-1) get no offset.
     */
    private class GoodsSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            if (pos >= 1) {  // 从第二个item（index=1）开始添加左边距
                outRect.left = spacing
            }
        }
    }

    /**
     * The receiver was registered in onViewCreated; any exception from unregistering it is caught
     * and printed so it cannot break destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            requireContext().unregisterReceiver(payReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //视图绑定与缓存管理
    private fun bindViews(view: View) {
        goodsList = view.findViewById(R.id.rv_vip_goods)
        privilegesList = view.findViewById(R.id.rv_vip_privileges)
        progressBar = view.findViewById(com.cyreno.rapid.R.id.progress_bar)
        errorText = view.findViewById(R.id.tv_error)
        footerView = view.findViewById(R.id.vip_purchase_footer)
        // The payment hint is shown only for one specific main and sub channel id pair; on any
        // other build it keeps its layout visibility.
        val mainChId = ApkInfoHelper.getMainChId(context)
        val subChId = ApkInfoHelper.getSubChId(context)
        if (1220022 == mainChId && subChId == 8) {
            view.findViewById<TextView>(R.id.vip_pay_hint_text).visibility = View.VISIBLE
        }

        // A click on the error text reruns loadData, which hides the text and reloads goods,
        // channels and coupon.
        errorText.setOnClickListener { loadData() }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
