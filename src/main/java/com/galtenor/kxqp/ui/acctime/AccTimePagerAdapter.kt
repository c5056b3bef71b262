package com.galtenor.kxqp.ui.acctime

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 时长明细页面的ViewPager2适配器
 * 管理两个Fragment：时长明细消耗和时长获取记录
 */
class AccTimePagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Each fragment is created once and returned by createFragment. After a recreation the
     * framework restores its own instances instead. Tab 0 is consumption and tab 1 is acquisition.
     */
    private val fragments = arrayOf<Fragment>(
        AccTimeDetailFragment(),   // tab 0: 我的时长明细消耗
        AccTimeAcquireFragment() // tab 1: 我的时长获取记录
    )

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    fun getFragment(position: Int): Fragment? {
        // The fragment the pager shows, which it tags "f" + item id. Returns null when the position
        // is outside the two tabs or its page was not added yet.
        return activity.supportFragmentManager.findFragmentByTag("f${getItemId(position)}")
    }
}
