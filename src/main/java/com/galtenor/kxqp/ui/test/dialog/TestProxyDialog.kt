/*
 * Acts as the test-proxy hub: it shows the last cached game, login and download nodes, opens
 * sub-dialogs for each node override, DNS, UDP bypass and dual channel, or clears every override.
 * For a feedback id, a click shows loading and calls TestProxyViewModel.fetchFeedbackProxy; the
 * feedbackProxyLiveData observer set up in fillContent then dismisses loading and either saves the
 * returned proxy through TestUtil or reports failure. fillContent binds every lateinit view and
 * the view model, so those members are usable only after it has run.
 */
package com.galtenor.kxqp.ui.test.dialog

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.ui.test.bean.TestFeedbackProxyBean
import com.galtenor.kxqp.ui.test.storage.TestUtil
import com.galtenor.kxqp.ui.test.viewmodel.TestProxyViewModel
import com.galtenor.kxqp.util.GameInfoUtil
import com.galtenor.kxqp.util.ToastUtil
import com.cyreno.rapid.R

class TestProxyDialog() : BaseTestDialog(), View.OnClickListener {
    // region View Fields
    private lateinit var closeButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var lastGameIpView: TextView
    private lateinit var lastLoginIpView: TextView
    private lateinit var lastDlIpView: TextView
    private lateinit var setGameIpButton: TextView
    private lateinit var setDlIpButton: TextView
    private lateinit var setLoginIpButton: TextView
    private lateinit var clearAllButton: TextView
    private lateinit var setDnsButton: TextView
    private lateinit var feedbackIdInput: EditText
    private lateinit var getFeedbackProxyButton: TextView
    private lateinit var setUdpButton: TextView
    private lateinit var dualChanButton: TextView
    // endregion

    // region Public API

    private lateinit var fragmentManager: FragmentManager
    /**
     * showDialog depends on this constructor; onClick covers the no-arg case by falling back to
     * parentFragmentManager.
     */
    constructor(fragmentManager: FragmentManager) : this() {
        this.fragmentManager = fragmentManager
    }

    fun showDialog() {
        show(fragmentManager, "")
    }

    // endregion

    // region Initialization
    private lateinit var viewModel: TestProxyViewModel
    override fun fillContent(layout: FrameLayout?) {
        // Scoped to this dialog fragment, so the request and its LiveData belong to this dialog
        // rather than the activity.
        viewModel = ViewModelProvider(this).get(TestProxyViewModel::class.java)
        val inflater = LayoutInflater.from(activity)
        val rootView = inflater.inflate(R.layout.dialog_test_proxy_main, null)

        closeButton = rootView.findViewById(R.id.iv_close)
        titleView = rootView.findViewById(R.id.dialog_title)
        lastGameIpView = rootView.findViewById(R.id.tv_last_game_ip)
        lastLoginIpView = rootView.findViewById(R.id.tv_last_login_ip)
        lastDlIpView = rootView.findViewById(R.id.tv_last_dl_ip)
        setGameIpButton = rootView.findViewById(R.id.tv_set_game_ip)
        setDlIpButton = rootView.findViewById(R.id.tv_set_dl_ip)
        setLoginIpButton = rootView.findViewById(R.id.tv_set_login_ip)
        clearAllButton = rootView.findViewById(R.id.tv_clear_all_sp)
        setDnsButton = rootView.findViewById(R.id.tv_set_dns)
        feedbackIdInput = rootView.findViewById(R.id.et_feedback_id)
        getFeedbackProxyButton = rootView.findViewById(R.id.tv_get_feedback_proxy)
        setUdpButton = rootView.findViewById(R.id.tv_set_udp_baypass)
        dualChanButton = rootView.findViewById(R.id.dual_chan_test)

        closeButton.setOnClickListener(this)
        setGameIpButton.setOnClickListener(this)
        setDlIpButton.setOnClickListener(this)
        setLoginIpButton.setOnClickListener(this)
        clearAllButton.setOnClickListener(this)
        setDnsButton.setOnClickListener(this)
        getFeedbackProxyButton.setOnClickListener(this)
        setUdpButton.setOnClickListener(this)
        dualChanButton.setOnClickListener(this)

        showLastNodes()
        showUdpStatus()
        layout?.addView(rootView)
        // Registered after the views are bound, since the callback dismisses loading and shows
        // toasts.
        observeFeedback()
    }

    // endregion

    // region Reactive Observers
    private fun observeFeedback() {
        // With this fragment as owner, results are delivered only while it is at least started,
        // and the observer is removed on destroy.
        viewModel.feedbackProxyLiveData.observe(this) { response ->
            dismissLoading()
            // Loading is dismissed first on both outcomes; on success response.data() is handed to
            // TestUtil as is.
            if (response.isSuccessful) {
                val proxyBean = response.data()
                TestUtil.saveProxyFromFeedback(mContext, proxyBean)
                ToastUtil.showToast(context, "反馈节点设置成功")
            } else {
                ToastUtil.showToast(context, "反馈节点获取失败")
            }
        }
    }

    // endregion

    // region UI Updates

    private fun showLastNodes() {
        // The last game package comes from the sp_node_cache preferences; with none saved the
        // three labels keep their layout text.
        val sp = SpUtils.getInstance(context, "sp_node_cache")
        val packageName = sp.getString("sp_node_cache_game_pkg", null)
        if (packageName.isNullOrEmpty()) return
        lastGameIpView.text = "游戏节点：${GameInfoUtil.getGameIp(mContext, packageName)}"
        lastLoginIpView.text = "游戏登录节点：${GameInfoUtil.getLoginIp(mContext, packageName)}"
        lastDlIpView.text = "游戏下载节点：${GameInfoUtil.getDownIp(mContext, packageName)}"
    }

    private fun showUdpStatus() {
        setUdpButton.text = "UDP直出设置"
    }

    // endregion

    // region Event Handlers
    override fun onClick(v: View?) {
        // Instances made with the no-arg constructor have no manager yet, so sub-dialogs are then
        // shown on parentFragmentManager.
        if (!this::fragmentManager.isInitialized) fragmentManager = parentFragmentManager
        when (v?.id) {
            R.id.tv_set_game_ip -> {
                // The int picks what TestProxySetDialog edits: 0 for the game button, 1 download,
                // 2 login and 3 dual channel.
                TestProxySetDialog(fragmentManager, 0).showDialog()
            }
            R.id.tv_set_dl_ip -> {
                TestProxySetDialog(fragmentManager, 1).showDialog()
            }
            R.id.tv_set_login_ip -> {
                TestProxySetDialog(fragmentManager, 2).showDialog()
            }
            R.id.tv_clear_all_sp -> {
                // Removes every stored override, then closes; the toast asks for an app restart.
                TestUtil.removeAllProxySp(mContext)
                ToastUtil.showToast(context, "清除成功，请杀掉并重启APP")
                dismiss()
            }
            R.id.tv_set_dns -> {
                DnsSetDialog(fragmentManager).showDialog()
            }
            R.id.tv_get_feedback_proxy -> {
                // Trimmed first, so a whitespace-only id counts as empty; the early return leaves
                // the dialog open with no request.
                val feedbackId = feedbackIdInput.text.toString().trim()
                if (TextUtils.isEmpty(feedbackId)) {
                    Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // Shown before the request; the feedback observer is what dismisses it.
                showLoading(getString(R.string.on_loading))
                viewModel.fetchFeedbackProxy(mContext, feedbackId)
            }
            R.id.tv_set_udp_baypass -> {
                UdpBypassDialog(fragmentManager).showDialog()
            }
            R.id.dual_chan_test -> {
                TestProxySetDialog(fragmentManager, 3).showDialog()
            }
            R.id.iv_close -> dismiss()
            else -> {}
        }
    }

    // endregion
}
