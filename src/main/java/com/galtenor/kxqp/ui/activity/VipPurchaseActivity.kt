/*
 * Hosts the VIP purchase screen: it wires the back button and the upgrade title, places a single
 * VipFragment in fl_content, and reports a page-open event once per creation.
 */
package com.galtenor.kxqp.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galtenor.kxqp.abswitch.text.LineTextProvider
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.ui.BaseStorageActivity
import com.galtenor.kxqp.ui.fragment.VipFragment
import com.cyreno.rapid.R

/**
 * 会员购买Activity
 */
class VipPurchaseActivity : BaseStorageActivity() {

    private lateinit var vipFragment: VipFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_purchase)
        setupViews()

        // 上报页面打开
        reportPageOpen()
    }

    private fun setupViews() {
        // 返回按钮
        findViewById<View>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        // 标题
        findViewById<TextView>(com.cyreno.rapid.R.id.title).text = LineTextProvider.getUpgradeText(this)

        // 获取VIP Fragment
        vipFragment = if (supportFragmentManager.findFragmentByTag("VipFragment") != null) {
            supportFragmentManager.findFragmentByTag("VipFragment") as VipFragment
        } else {
            val fragment = VipFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, fragment, "VipFragment")
                .commit()
            fragment
        }
    }

    private fun reportPageOpen() {
        val map = HashMap<String, String>()
        // Both page fields are sent as empty strings.
        map["current_page"] = ""
        map["page_function_name"] = ""
        BiAction.reportPageOpen(map)
    }

    override fun onResume() {
        super.onResume()
        // Resets the current page on every resume, including returns from other screens.
        BiAction.setCurrentPage("")
    }
}
