package com.galtenor.kxqp.ui.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galtenor.kxqp.coupon.CouponBean
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.thread.ThreadPools
import com.cyreno.rapid.R

/**
 * The user's coupons, as the goods API lists them. Opened for a result, a tapped coupon goes back
 * to the caller as the extra "couponBean"; opened from the me page, it only shows them.
 */
class CouponListActivity : FragmentActivity() {

    companion object {
        private const val EXTRA_FOR_RESULT = "for_result"

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, CouponListActivity::class.java))
        }

        /** type is the caller's scene ("1": a VIP purchase); every coupon is offered. */
        @JvmStatic
        fun startForResult(fragment: Fragment, type: String, requestCode: Int) {
            fragment.startActivityForResult(resultIntent(fragment.requireContext(), type), requestCode)
        }

        @JvmStatic
        fun startForResult(activity: Activity, type: String, requestCode: Int) {
            activity.startActivityForResult(resultIntent(activity, type), requestCode)
        }

        private fun resultIntent(context: Context, @Suppress("UNUSED_PARAMETER") type: String) =
            Intent(context, CouponListActivity::class.java)
                .putExtra(EXTRA_FOR_RESULT, true)
    }

    private lateinit var emptyView: TextView
    private lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        emptyView = TextView(this).apply { setPadding(padding, padding, padding, padding) }
        listView = ListView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@CouponListActivity).apply {
                setPadding(padding, padding, padding, padding)
                setText(R.string.me_item_coupon)
            })
            addView(emptyView)
            addView(listView)
        })
        emptyView.setText(R.string.on_loading)
        ThreadPools.runIo {
            val coupons = GSUtil.getVoucher()
            ThreadPools.runOnMainThread { if (!isFinishing) showCoupons(coupons) }
        }
    }

    private fun showCoupons(coupons: List<CouponBean>) {
        emptyView.setText(R.string.coupon_list_empty)
        emptyView.visibility = if (coupons.isEmpty()) View.VISIBLE else View.GONE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, coupons.map { it.title })
        if (intent.getBooleanExtra(EXTRA_FOR_RESULT, false)) {
            listView.setOnItemClickListener { _, _, position, _ ->
                setResult(RESULT_OK, Intent().putExtra("couponBean", coupons[position]))
                finish()
            }
        }
    }
}
