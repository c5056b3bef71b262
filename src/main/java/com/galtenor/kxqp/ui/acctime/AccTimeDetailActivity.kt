/*
 * Shows acceleration time details as two ViewPager2 pages, consumption and acquisition, switched
 * by swiping or by tapping two tab labels. Tab clicks set the pager position, and the page-change
 * callback restyles the tabs, so both routes go through updateTabs. The refresh button forwards to
 * the current page fragment if it implements Refreshable.
 */
package com.galtenor.kxqp.ui.acctime

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.galtenor.kxqp.ui.BaseStorageActivity
import com.cyreno.rapid.R

/**
 * 加速时间详情页
 */
class AccTimeDetailActivity : BaseStorageActivity() {

    private lateinit var backButton: ImageView
    private lateinit var refreshButton: ImageView
    private lateinit var consumeTab: TextView
    private lateinit var acquireTab: TextView
    private lateinit var viewPager: ViewPager2
    /**
     * Also used by refreshCurrentPage to look up the fragment for the current position.
     */
    private lateinit var pagerAdapter: AccTimePagerAdapter

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AccTimeDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acc_time_detail)

        initViews()
        // setupViewPager uses the views assigned in initViews, so this order is required.
        setupViewPager()
    }

    private fun initViews() {
        backButton = requireViewById(R.id.ivBack)
        refreshButton = requireViewById(R.id.ivRefresh)
        consumeTab = requireViewById(R.id.tvTabConsume)
        acquireTab = requireViewById(R.id.tvTabAcquire)
        viewPager = requireViewById(R.id.viewPager)

        // 返回按钮
        backButton.setOnClickListener {
            finish()

        }

        // 刷新按钮
        refreshButton.setOnClickListener {
            refreshCurrentPage()

        }

        // 消耗明细Tab
        consumeTab.setOnClickListener {
            // Setting currentItem triggers onPageSelected, which restyles the tabs.
            viewPager.currentItem = 0
        }

        // 获取明细Tab
        acquireTab.setOnClickListener {
            viewPager.currentItem = 1
        }
    }

    private fun setupViewPager() {
        pagerAdapter = AccTimePagerAdapter(this)
        viewPager.adapter = pagerAdapter
        // Keeps the neighbouring page created while the other is shown.
        viewPager.offscreenPageLimit = 1

        // 监听页面切换
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                updateTabs(position)
            }
        })

        // Styles the first tab directly so the initial look does not depend on the callback
        // firing.
        updateTabs(0)
    }

    /**
     * 刷新当前页面数据
     */
    private fun refreshCurrentPage() {
        val currentPosition = viewPager.currentItem
        val currentFragment = pagerAdapter.getFragment(currentPosition)

        // Fragments that do not implement Refreshable are skipped, and the button then does
        // nothing.
        if (currentFragment is Refreshable) {
            currentFragment.refresh()
        }
    }

    private fun updateTabs(position: Int) {
        // Position 0 selects the consumption tab, and any other position selects the acquisition
        // tab.
        if (position == 0) {
            consumeTab.setBackgroundResource(R.drawable.bg_acc_time_tab_selected)
            consumeTab.setTextColor(resources.getColor(R.color.order_tab_select))
            acquireTab.setBackgroundResource(R.drawable.bg_acc_time_tab_unselected)
            acquireTab.setTextColor(resources.getColor(R.color.order_text_white))
        } else {
            acquireTab.setBackgroundResource(R.drawable.bg_acc_time_tab_selected)
            acquireTab.setTextColor(resources.getColor(R.color.order_tab_select))
            consumeTab.setBackgroundResource(R.drawable.bg_acc_time_tab_unselected)
            consumeTab.setTextColor(resources.getColor(R.color.order_text_white))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
