/*
 * Runs a VIP purchase page: it shows the user's login header and VIP status, a grid of goods with
 * the selected price, a payment-method choice and a protocol checkbox, and it reports button
 * clicks. onViewCreated must run first, because it stores the context and root view that every
 * lazy view lookup reads, then creates the VipViewModel with a PayHelper and subscribes to its
 * LiveData. The goods list fills the grid and picks a default item. The open button checks the
 * protocol and login, then starts the view model's pay flow. The view model then signals submitPay
 * and later delivers a pay result, which ends in a success or lucky-draw dialog. The goods list,
 * the selected goods and the PayBean are kept in the view model, not in the fragment.
 */
package com.galtenor.kxqp.ui.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.android.app.util.phone.ApkInfoHelper
import com.bumptech.glide.Glide
import com.galtenor.kxqp.abswitch.AbSwitchHelper
import com.galtenor.kxqp.abswitch.text.LineTextProvider
import com.galtenor.app.util.AccountUtil
import com.galtenor.app.util.DialogHelper2
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.helper.WeComFriendHelper
import com.galtenor.kxqp.pay.PayHelper
import com.galtenor.kxqp.pay.bean.GoodsListBean
import com.galtenor.kxqp.pay.bean.PayBean
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.statistics.EventReporter
import com.galtenor.kxqp.ui.CommonWebActivity
import com.galtenor.kxqp.ui.UserInfoEditActivity
import com.galtenor.kxqp.ui.dialog.SingleButtonDialog
import com.galtenor.kxqp.ui.fragment.base.BaseFragment
import com.galtenor.kxqp.ui.gamelaunch.VipViewModel
import com.galtenor.kxqp.ui.vip.VipGridLayout
import com.galtenor.kxqp.ui.vip.VipManager
import com.galtenor.kxqp.ui.vip.VipState
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.kxqp.util.UserManager
import com.galtenor.kxqp.wxjump.SiyuOpenedCache
import com.galtenor.user.account.util.AccountStore
import com.galtenor.user.account.util.StringUtils
import com.cyreno.rapid.R
import com.google.android.material.imageview.ShapeableImageView

class VipFragment : BaseFragment(), View.OnClickListener {

    /**
     * Each lazy lookup reads the lateinit root view, so touching any of these before onViewCreated
     * assigns it throws UninitializedPropertyAccessException; after that the first access caches
     * the found view.
     */
    private val loginView: View by lazy { view.findViewById(R.id.login) }
    private val loginTitle: TextView by lazy { view.findViewById(R.id.login_title) }
    private val loginSubtitle: TextView by lazy { view.findViewById(R.id.login_subtitle) }
    private val headImage: ShapeableImageView by lazy { view.findViewById(R.id.iv_head) }
    private val packageText: TextView by lazy { view.findViewById(R.id.tv_package) }
    private val limitText: TextView by lazy { view.findViewById(R.id.tv_limit) }
    private val benefitText: TextView by lazy { view.findViewById(R.id.tv_benefit) }
    private val vipGridLayout: VipGridLayout by lazy { view.findViewById(R.id.vip_grid_layout) }
    private val alipayRadio: RadioButton by lazy { view.findViewById(R.id.rb_alipay) }
    private val vipSaleServiceLayout: RelativeLayout by lazy { view.findViewById(R.id.rl_vip_sale_service) }
    private val vipSaleServiceLink: TextView by lazy { view.findViewById(R.id.tv_vip_sale_service_link) }
    private val protocolCheckBox: CheckBox by lazy { view.findViewById(R.id.cb_protocol) }
    private val lineProtocolText: TextView by lazy { view.findViewById(R.id.tv_line_protocol) }
    private val originPriceText: TextView by lazy { view.findViewById(R.id.origin_price_tv) }
    private val openVipButtonLayout: LinearLayout by lazy { view.findViewById(R.id.open_vip_button_layout) }

    /**
     * Set from requireContext() in onViewCreated and read by nearly every helper call below, so
     * those helpers must not run before the view is created.
     */
    private lateinit var context: Context
    private lateinit var view: View

    private lateinit var viewModel: VipViewModel

    companion object {
        private const val TAG = "VipFragment"

        /**
         * Arguments are only assigned when a bundle is passed, so a null argument leaves the
         * fragment's arguments unset rather than setting them to null.
         */
        fun newInstance(arg: Bundle? = null): VipFragment {
            return VipFragment().apply {
                if (arg != null) {
                    arguments = arg
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vip, container, false)
    }

    /**
     * The order matters: context and view must be set before initViewModel builds the PayHelper
     * and before any lazy view is used, and the observers are attached before benefit text is
     * drawn.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context = requireContext()
        this.view = view
        initViewModel()
        observeViewModel()
        initClickListeners()
        updateBenefitText()
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the pay helper, goods list and selection live as long as the
        // fragment's view model store.
        viewModel = ViewModelProvider(this)[VipViewModel::class.java]
        viewModel.setPayHelper(PayHelper(context, lifecycle))
        observeVipState()
    }

    /**
     * Every observer uses the activity as lifecycle owner, so callbacks keep arriving for as long
     * as the host activity lives, not just this fragment's view.
     */
    private fun observeViewModel() {
        viewModel.getGoodsListLiveData().observe(requireActivity()) {
            hideLoading()
            // A failed goods request shows the server's message, or a generic busy text when the
            // message is empty, and then closes the whole activity, because the page cannot work
            // without goods.
            if (it.isSuccessful) {
                handleGoodsList(it.data())
            } else {
                if (!TextUtils.isEmpty(it.message())) {
                    ToastUtil.showToast(context, it.message())
                } else {
                    ToastUtil.showToast(context, getString(R.string.server_busy))
                }
                requireActivity().finish()
            }
        }

        viewModel.getLoadingLiveData().observe(requireActivity()) {
            if (it) {
                showLoading(getString(R.string.on_loading))
            } else {
                hideLoading()
            }
        }

        // Only a true value starts payment; submitPay builds the order from the current UI state
        // at the moment the view model asks for it.
        viewModel.getSubmitPayLiveData().observe(requireActivity()) {
            if (it) {
                submitPay()
            }
        }

        viewModel.getPayResultLiveData().observe(requireActivity()) {
            if (it.first) {
                handlePayResult(it.second)
            }
        }

        // After the check the view model is told the event was handled, so the same signal does
        // not run the lucky-draw check again.
        viewModel.getVipBoughtLiveData().observe(requireActivity()) {
            if (it) {
                checkVipBought()
                viewModel.onVipBoughtHandled()
            }
        }
    }

    private fun initClickListeners() {
        // Tapping a grid item makes it the selected goods in the view model and redraws the total
        // price from it.
        vipGridLayout.setItemClickListener { goods ->
            viewModel.setSelectedGoods(goods)
            LogUtil2.d(TAG, "select GoodsBean=${goods}")
            updatePriceText()
        }

        //点击用户信息
        loginView.setOnClickListener(this)
        lineProtocolText.setOnClickListener(this)
        //开通按钮
        openVipButtonLayout.setOnClickListener(this)
        //VIP售后服务
        vipSaleServiceLink.paintFlags = vipSaleServiceLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG// 下划线
        vipSaleServiceLink.setOnClickListener(this)

    }

    /**
     * Checks the AF switch for values 1 to 4 in order, and the first match wins; for example, with
     * AF set to 3 only benefit text 3 is shown. When none matches, the benefit line is hidden and
     * the limit text is shown instead.
     */
    private fun updateBenefitText() {
        limitText.visibility = View.GONE
        benefitText.visibility = View.VISIBLE
        if (AbSwitchHelper.isSwitchOn("AF", 1)) {
            benefitText.text = getString(R.string.tv_vip_benefit1)
        } else if (AbSwitchHelper.isSwitchOn("AF", 2)) {
            benefitText.text = getString(R.string.tv_vip_benefit2)
        } else if (AbSwitchHelper.isSwitchOn("AF", 3)) {
            benefitText.text = getString(R.string.tv_vip_benefit3)
        } else if (AbSwitchHelper.isSwitchOn("AF", 4)) {
            benefitText.text = getString(R.string.tv_vip_benefit4)
        } else {
            limitText.visibility = View.VISIBLE
            benefitText.visibility = View.GONE
        }

        // The package line is set in every case, independent of the AF switch.
        packageText.text = LineTextProvider.getPackageText(context)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> onUserInfoClick()

            R.id.tv_line_protocol -> {
                // The web activity picks its page from this type code; the click is reported as
                // opening the line service protocol.
                CommonWebActivity.openByType(context, 8)
                reportButtonEvent("线路升级页_线路服务协议", "跳转线路服务协议页面")
            }

            R.id.open_vip_button_layout -> onOpenVipClick()

            R.id.tv_vip_sale_service_link -> {
                // Opens the after-sales support chat in the in-app web activity.
                CommonWebActivity.openUrl(
                    context,
                    "https://www.soboten.com/chat/pc/v6/index.html?sysnum=SOBOT_SYSNUM_PLACEHOLDER&channelid=30"
                )
                reportButtonEvent("线路升级页_点击咨询", "跳转VIP售后客服页面")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the login or user-info screens refreshes the
        // header without any explicit result callback.
        refreshLoginStatus("onResumeForVIP")
    }

    /**
     * With a ready account the header opens profile editing; otherwise the page exit is reported
     * first and the login flow is started through AccountUtil.
     */
    private fun onUserInfoClick() {
        if (AccountStore.isAccountReady(context)) {
            UserInfoEditActivity.launch(context)
            reportButtonEvent("线路升级页_用户昵称", "跳转个人信息页面")
        } else {
            EventReporter.getInstance(context).reportPageExit()
            AccountUtil.initLoginCallbacks(context)
            reportButtonEvent("线路升级页_登录/注册", "跳转登录页")
        }
    }

    /**
     * Every click report from this page carries the same page type plus the given button name and
     * function.
     */
    private fun reportButtonEvent(btName: String, btFunction: String) {
        val param: HashMap<String, String> = HashMap()
        param["page_type"] = "主页"
        param["button_name"] = btName
        param["button_function"] = btFunction
        BiAction.reportClickEvent(param)
    }

    private fun updatePriceText() {
        // Does nothing until goods are selected, which happens either by the default pick in
        // handleGoodsList or by a grid tap.
        val selectedGoods = viewModel.getSelectedGoods() ?: return
        val price = StringUtils.formatNumber(selectedGoods.price)
        val format = getString(R.string.open_vip_total_price, price)
        originPriceText.text = String.format(format)
    }

    /**
     * The from tag is passed on to the login dialog call with a fixed suffix, so the caller can be
     * told apart, for example onResumeForVIP-refreshUserInfoForVip.
     */
    private fun refreshLoginStatus(from: String) {
        if (loginTitle != null && loginSubtitle != null) {
            val loginStatus = AccountStore.isAccountReady(context)
            LogUtil2.d(TAG, "onResume refresh loginStatus=$loginStatus")
            if (loginStatus) {
                loginTitle.text = UserManager.getNickName()
                loadHeadIcon()
                // Shown only on the logged-in branch, after the nickname and avatar have been
                // filled in.
                AccountUtil.showLoginDialog(
                    activity,
                    childFragmentManager,
                    "$from-refreshUserInfoForVip"
                )
            } else {
                // Logged out: the title falls back to the login/register prompt and the avatar to
                // the default icon.
                loginTitle.setText(R.string.loginorregister)
                headImage.setImageResource(R.drawable.icon_head)
            }
        }
    }

    private fun loadHeadIcon() {
        // A missing user or a null URL both become an empty string, which takes the default-icon
        // branch.
        val headUrl = UserManager.getUser()?.headIconUrl ?: ""
        if (!TextUtils.isEmpty(headUrl)) {
            // Glide is skipped while the activity is finishing; the default icon is used both as
            // placeholder and on load failure.
            if (!requireActivity().isFinishing) {
                Glide.with(this)
                    .load(headUrl)
                    .placeholder(R.drawable.icon_head)
                    .error(R.drawable.icon_head)
                    .into(headImage)
            }
        } else {
            headImage.setImageResource(R.drawable.icon_head)
        }
    }

    private fun observeVipState() {
        val manager = VipManager.getInstance(context)
        // VipManager's state LiveData is shared through getInstance, so any VIP change made
        // elsewhere redraws this header while the activity lives.
        manager.getVipStateLiveData().observe(requireActivity()) {
            applyVipState(manager, it)
        }
    }

    private fun applyVipState(manager: VipManager, state: VipState) {
        val memberBenefit = getString(R.string.member)
        val expireDate = getString(R.string.expire_date)
        // Exclusive VIP is checked before high-speed VIP, so a user with both sees only the
        // exclusive expiry; the after-sales link is shown only to one of these two VIP kinds.
        if (state.isExclusiveVip()) {
            loginSubtitle.visibility = View.VISIBLE
            val vipExpireDate = manager.getExclusiveExpireDate()
            loginSubtitle.text = "${memberBenefit}${expireDate}$vipExpireDate"
            vipSaleServiceLayout.visibility = View.VISIBLE
        } else if (state.isHighSpeedVip()) {
            loginSubtitle.visibility = View.VISIBLE
            // This local shadows the outer label, so the high-speed subtitle is the line title
            // followed directly by its expiry date.
            val memberBenefit = LineTextProvider.getLineTitle(context)
            val highSpeedExpireDate = manager.getHighSpeedExpireDate()
            loginSubtitle.text = "$memberBenefit$highSpeedExpireDate"
            vipSaleServiceLayout.visibility = View.VISIBLE
        } else {
            loginSubtitle.visibility = View.GONE
            vipSaleServiceLayout.visibility = View.GONE
        }
    }

    private fun handleGoodsList(result: GoodsListBean?) {
        // The list is stored even when it turns out unusable, before the checks below decide
        // whether to show it.
        viewModel.setGoodsList(result)
        if (viewModel.canShowGoods() && result != null && result.vip != null && result.vip!!.isNotEmpty()) {
            vipGridLayout.bind(viewModel.getGoodsList(), "")
            // One column per goods item, so three VIP items give a three-column grid.
            vipGridLayout.setColumnCount(viewModel.getGoodsList()!!.vip.size)
            LogUtil2.d(TAG, "checked index = ${vipGridLayout.getCheckedIndex()}")
            // The grid's checked index after binding picks the default selection, so a price is
            // shown before any tap.
            viewModel.setSelectedGoods(viewModel.getGoodsList()!!.vip[vipGridLayout.getCheckedIndex()])
            updatePriceText()
        } else {
            // Blocked or empty goods are treated like a server failure: a busy toast and the
            // activity closes.
            ToastUtil.showToast(context, getString(R.string.server_busy))
            requireActivity().finish()
        }
    }

    private fun onOpenVipClick() {
        val isCheck = protocolCheckBox.isChecked
        // Nothing else runs until the protocol box is ticked.
        if (!isCheck) {
            ToastUtil.showToast(context, getString(R.string.please_check_line_protocol))
            return
        }

        val isAccountReady = AccountStore.isAccountReady(context)
        // Login is required for sub channel 52 without an account, or whenever the AG switch is off
        if (!isAccountReady && ApkInfoHelper.getSubChId(getContext()) == 52 || !AbSwitchHelper.isSwitchOn("AG", 1)) {
            onUserInfoClick()
            ToastUtil.showToast(context, getString(R.string.not_login))
            return
        }
        reportButtonEvent("线路升级页_开通按钮", "去选择支付方式")

        // This only starts the flow; the actual order is built later in submitPay when the view
        // model's submit signal fires.
        viewModel.startPayFlow(requireActivity())
    }

    private fun submitPay() {
        // Pay type 1 stands for Alipay and 2 for any other choice; the name and price come from
        // the view model's selected goods.
        val payBean = PayBean()
        payBean.orderName = viewModel.getOrderName(context)
        payBean.orderPrice = viewModel.getOrderPrice()
        payBean.payType = if (alipayRadio.isChecked) {
            1
        } else {
            2
        }

        // The order is prepared before startPay is called, so payment always runs on the
        // just-filled PayBean.
        viewModel.prepareOrder(context, payBean)
        viewModel.startPay()
    }

    private fun handlePayResult(result: PayBean) {
        // The OK result is set first, so the calling screen sees success even if the user leaves
        // through any later dialog.
        requireActivity().setResult(Activity.RESULT_OK)
        viewModel.setPayBean(result)
        val isLogin = AccountStore.isAccountReady(context)
        // Without a login, a message dialog shows the bought VIP days (the string is parsed as
        // HTML), and the lucky-draw check runs only when the dialog reports button 1.
        if (!isLogin) {
            val vipDays = result.goodsBean.vipDays
            val dialogMsg = String.format(getString(R.string.tv_pre_vip_bought), vipDays)
            DialogHelper2.showMessageDialog(requireActivity(), Html.fromHtml(dialogMsg)) {
                if (it == 1) {
                    checkVipBought()
                }
            }
            return
        }

        // The success dialog appears only when checkVipBought did not already show the lucky-draw
        // dialog; confirming it reports the click and closes the activity.
        if (!checkVipBought()) {
            with(SingleButtonDialog(childFragmentManager)) {
                setCloseVisibility(View.GONE)
                setTitle(getString(R.string.open_vip_success))
                val orderName = viewModel.getOrderName(context)
                setContent(String.format(getString(R.string.goods_pay_success_msg), orderName))
                setConfirmListener {
                    val bindParams = HashMap<String, String>()
                    bindParams["dialog_name"] = "线路升级页_线路开通成功弹窗"
                    bindParams["page_type"] = "弹窗页"
                    bindParams["button_name"] = "线路升级页_线路开通成功弹窗_确认按钮"
                    bindParams["button_function"] = "弹窗取消"
                    BiAction.reportClickEvent(bindParams)
                    requireActivity().finish()
                }
                showDialog()
            }
            // The dialog-show event is reported right after showDialog, separate from the confirm
            // click report.
            val bindParams = HashMap<String, String>()
            bindParams["dialog_type"] = "弹窗"
            bindParams["dialog_name"] = "线路升级页_线路开通成功弹窗"
            BiAction.reportDialogShow(bindParams)
        }
    }

    /**
     * Returns true only when the view model asks for the check, the vipbought cache entry is
     * available and premium access is granted; in that one case it shows the lucky-draw dialog and
     * resets the view model's checked flag. Every other path returns false, which lets
     * handlePayResult fall back to its success dialog.
     */
    private fun checkVipBought(): Boolean {
        if (viewModel.shouldCheckVipBought()) {
            val hasFilterApplyLink =
                SiyuOpenedCache.getInstance(context).isEntryAvailable("vipbought")
            if (hasFilterApplyLink) {
                if (WeComFriendHelper.hasPremiumAccess(context)) {
                    DialogHelper2.showLuckyDrawDialog(requireActivity())
                    viewModel.setVipBoughtChecked(false)
                    return true
                }
            }
        }
        return false
    }
}
