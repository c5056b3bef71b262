/*
 * A developer dialog for choosing the UDP bypass mode (0, 1 or 2), which is stored as a string
 * under one key, or for clearing that choice. `fillContent` binds the views and shows the current
 * setting. Each click on a mode or on clear writes to storage and then re-reads it through
 * `refreshDisplay`, so the label always reflects what is stored. Unlike the proxy dialog, saving
 * leaves this dialog open.
 */
package com.galtenor.kxqp.ui.test.dialog

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.galtenor.kxqp.ui.test.storage.TestUtil
import com.galtenor.kxqp.util.ToastUtil
import com.cyreno.rapid.R

class UdpBypassDialog(): BaseTestDialog(), View.OnClickListener {
    /**
     * This is set only by the one-argument constructor, so `showDialog` needs an instance built
     * that way.
     */
    private lateinit var fragmentManager: FragmentManager
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvUdpModeDisplay: TextView
    private lateinit var tvUdpMode0: TextView
    private lateinit var tvUdpMode1: TextView
    private lateinit var tvUdpMode2: TextView
    private lateinit var tvClearProfile: TextView

    constructor(fragmentManager: FragmentManager) : this() {
        this.fragmentManager = fragmentManager
    }

    fun showDialog() {
        show(fragmentManager, "")
    }

    /**
     * There is no view model here; every action reads or writes storage directly on the main
     * thread.
     */
    override fun fillContent(containerFrameLayout: FrameLayout?) {
        val layoutInflater = LayoutInflater.from(activity)
        val rootView = layoutInflater.inflate(R.layout.dialog_test_udp_bypass, null)
        ivClose = rootView.findViewById(R.id.iv_close)
        tvTitle = rootView.findViewById(R.id.dialog_title)
        tvUdpModeDisplay = rootView.findViewById(R.id.tv_udp_mode_display)
        tvUdpMode0 = rootView.findViewById(R.id.tv_udp_mode_0)
        tvUdpMode1 = rootView.findViewById(R.id.tv_udp_mode_1)
        tvUdpMode2 = rootView.findViewById(R.id.tv_udp_mode_2)
        tvClearProfile = rootView.findViewById(R.id.tv_clear_profile)
        ivClose.setOnClickListener(this)
        tvUdpMode0.setOnClickListener(this)
        tvUdpMode1.setOnClickListener(this)
        tvUdpMode2.setOnClickListener(this)
        tvClearProfile.setOnClickListener(this)
        refreshDisplay()
        containerFrameLayout?.addView(rootView)
    }

    /**
     * A missing or empty value and any string other than "0", "1" or "2" all show the same not-set
     * text. For example, a stored "3" falls to the else branch.
     */
    private fun refreshDisplay() {
        val savedProfile = TestUtil.getString(mContext, "sp_test_key_udp_bypass")
        if (!TextUtils.isEmpty(savedProfile)) {
            when(savedProfile) {
                "0" -> tvUdpModeDisplay.setText("0，UDP包全部走代理")
                "1" -> tvUdpModeDisplay.setText("1，UDP包全部直出")
                "2" -> tvUdpModeDisplay.setText("2，非DNS的UDP包直出，DNS走代理")
                else -> tvUdpModeDisplay.text = "未设置，走服务器配置"
            }
        } else {
            tvUdpModeDisplay.text = "未设置，走服务器配置"
        }
    }

    private fun clearProfile() {
        // This string entry is removed with the same helper the proxy dialog uses for its entries.
        TestUtil.removeProxySp(mContext, "sp_test_key_udp_bypass")
        refreshDisplay()
        ToastUtil.showToast(context, "清除成功，请杀掉并重启APP")
    }

    private fun saveMode(mode: Int) {
        // For example, `saveMode(2)` stores "2", which `refreshDisplay` matches to its third
        // label.
        TestUtil.saveString(mContext, "sp_test_key_udp_bypass", mode.toString())
        refreshDisplay()
        ToastUtil.showToast(context, "设置成功")
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_close -> dismiss()
            R.id.tv_clear_profile -> clearProfile()
            R.id.tv_udp_mode_0 -> saveMode(0)
            R.id.tv_udp_mode_1 -> saveMode(1)
            R.id.tv_udp_mode_2 -> saveMode(2)
        }
    }
}
