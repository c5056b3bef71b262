/*
 * Builds a purchase footer that inflates its own layout, shows payment buttons only for channels
 * whose getPayMethod() is 1 or 2, and reports choices and taps to one PaymentActionListener.
 * setPaymentChannels drives refreshPaymentVisibility, which checks a default button and stores
 * selectedChannel; the radio listener keeps that field current on later taps, and the purchase
 * button reads it. Set the listener before setPaymentChannels, or the default choice's
 * onChannelSelected call goes nowhere.
 */
package com.galtenor.kxqp.ui.vip2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.galtenor.kxqp.ui.CommonWebActivity
import com.galtenor.kxqp.zhifu.PaymentChannel
import com.cyreno.rapid.R

class VipPurchaseFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * onChannelSelected can receive null when a checked button has no matching entry; this view
     * calls onPurchaseClicked only with a non-null channel, though the type allows null.
     */
    interface PaymentActionListener {
        fun onCouponClicked()
        fun onChannelSelected(channel: PaymentChannel?)
        fun onPurchaseClicked(channel: PaymentChannel?)
    }

    private lateinit var paymentTypeGroup: RadioGroup
    private lateinit var wechatPayButton: RadioButton
    private lateinit var alipayButton: RadioButton
    private lateinit var paymentLabel: TextView
    private lateinit var totalPriceView: TextView
    private lateinit var couponView: TextView
    private lateinit var discountView: TextView
    private lateinit var purchaseButton: Button
    private lateinit var agreementCheckBox: CheckBox
    private lateinit var protocolView: TextView

    /**
     * Written by the radio listener and by selectDefaultChannel; read by the purchase click and
     * getSelectedPaymentChannel.
     */
    private var selectedChannel: PaymentChannel? = null

    private var paymentChannels: List<PaymentChannel> = emptyList()

    fun setPaymentChannels(channels: List<PaymentChannel>) {
        // Replaces the whole list, so the buttons, the group and the default choice are all
        // recomputed from it.
        paymentChannels = channels
        refreshPaymentVisibility()
    }

    private var paymentActionListener: PaymentActionListener? = null

    fun setOnPaymentActionListener(listener: PaymentActionListener?) {
        paymentActionListener = listener
    }

    /**
     * Runs during construction, so every lateinit view is assigned before any public setter can
     * touch it.
     */
    init {
        bindViews()
    }

    private fun bindViews() {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context)
            .inflate(R.layout.vip_member_view_purchase_footer, this, true)
        paymentTypeGroup = findViewById(R.id.rg_pay_type)
        wechatPayButton = findViewById(R.id.rb_wechat_pay)
        alipayButton = findViewById(R.id.rb_alipay)
        paymentLabel = findViewById(R.id.tv_payment_label)
        totalPriceView = findViewById(R.id.tv_total_price)
        couponView = findViewById(R.id.tv_coupon)
        discountView = findViewById(R.id.tv_discount_des)
        purchaseButton = findViewById(R.id.btn_purchase)
        agreementCheckBox = findViewById(R.id.cb_purchase_agreement)
        protocolView = findViewById(R.id.tv_vip_protocol)
        bindListeners()
    }

    private fun bindListeners() {
        // Also fires when selectDefaultChannel checks a button that was not already checked, so a
        // default choice can reach onChannelSelected from here too; a cleared group gives a
        // checkedId matching neither case and a null channel.
        paymentTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            val channel = when (checkedId) {
                // getPayMethod() == 1 maps to the Alipay button and 2 to WeChat, the same as in
                // refreshPaymentVisibility. Only the first matching entry is used, and if none
                // matches the channel is null.
                R.id.rb_alipay -> paymentChannels.firstOrNull { it.getPayMethod() == 1 }
                R.id.rb_wechat_pay -> paymentChannels.firstOrNull { it.getPayMethod() == 2 }
                else -> null
            }
            selectedChannel = channel
            paymentActionListener?.onChannelSelected(channel)
        }
        purchaseButton.setOnClickListener {
            // The agreement is tested before the channel, so with both missing only the agreement
            // toast appears.
            if (!agreementCheckBox.isChecked) {
                Toast.makeText(
                    context,
                    "请先勾选用户协议",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // The return inside run leaves the click lambda, so no callback runs without a
            // channel.
            val channel = selectedChannel ?: run {
                Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            paymentActionListener?.onPurchaseClicked(channel)
        }
        protocolView.setOnClickListener {
            CommonWebActivity.start(context, "https://www.vendor.example/member-agreement")
        }
        couponView.setOnClickListener {
            paymentActionListener?.onCouponClicked()
        }
        agreementCheckBox.setOnCheckedChangeListener { _, _ -> }
    }

    /**
     * Both buttons are hidden first so a channel missing from the new list disappears. Entries
     * whose getPayMethod() is not 1 or 2 are ignored. With no known entry, the group and label are hidden and
     * no default is picked.
     */
    private fun refreshPaymentVisibility() {
        wechatPayButton.visibility = View.GONE
        alipayButton.visibility = View.GONE
        var hasChannel = false
        paymentChannels.forEach { channel ->
            when (channel.getPayMethod()) {
                2 -> {
                    wechatPayButton.visibility = View.VISIBLE
                    hasChannel = true
                }
                1 -> {
                    alipayButton.visibility = View.VISIBLE
                    hasChannel = true
                }
            }
        }
        // The default is picked while the group may still be hidden; it becomes visible just
        // below. Example: methods [1, 2] in either order show both buttons and check WeChat.
        if (hasChannel) {
            selectDefaultChannel()
        }
        paymentTypeGroup.visibility = if (hasChannel) View.VISIBLE else View.GONE
        paymentLabel.visibility = if (hasChannel) View.VISIBLE else View.GONE
    }

    private fun selectDefaultChannel() {
        // WeChat wins over Alipay whenever its button is visible, regardless of list order.
        if (wechatPayButton.visibility == View.VISIBLE) {
            wechatPayButton.isChecked = true
            selectedChannel = paymentChannels.firstOrNull { it.getPayMethod() == 2 }
        } else if (alipayButton.visibility == View.VISIBLE) {
            alipayButton.isChecked = true
            selectedChannel = paymentChannels.firstOrNull { it.getPayMethod() == 1 }
        }
        // Reached only after a visible button was checked, so the value passed is the first entry
        // with that method.
        paymentActionListener?.onChannelSelected(selectedChannel)
    }

    fun setTotalPrice(text: String) {
        totalPriceView.text = text
    }

    fun setPurchaseButtonText(text: String) {
        purchaseButton.text = text
    }

    fun getSelectedPaymentChannel(): PaymentChannel? = selectedChannel

    fun setAgreementChecked(checked: Boolean) {
        agreementCheckBox.isChecked = checked
    }

    fun setCouponInfo(couponText: String?) {
        // A null text falls back to the not_use_available string resource; an empty string is
        // shown as given.
        couponView.text = couponText ?: context.getString(R.string.not_use_available)
    }

    fun setDiscountInfo(discount: Double?) {
        // Null, zero and negative values hide the line; e.g. 3.5 becomes "3.50" under the default
        // locale and is inserted into the limited_time_discount resource.
        if (discount != null && discount > 0.0) {
            discountView.visibility = View.VISIBLE
            discountView.text =
                context.getString(R.string.limited_time_discount, String.format("%.2f", discount))
        } else {
            discountView.visibility = View.GONE
        }
    }
}
