/*
 * A developer dialog for one stored proxy entry (ip, port, password, key), where `mode` picks the
 * entry. It can load that entry, fetch its values by numeric remote ID, clear it, or save it.
 * `fillContent` gets the view model, binds the views and fills them from storage through
 * `refreshTitle`, then subscribes to `proxyLiveData`. A fetch click shows loading and calls
 * `fetchProxy`. The answer comes back through the LiveData to `handleResponse`, which closes the
 * loading view and copies the values into the fields. Nothing fetched is stored until Set is
 * pressed, which runs `saveSettings`.
 */
package com.galtenor.kxqp.ui.test.dialog

import android.os.Bundle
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
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.test.bean.TestProxyBean
import com.galtenor.kxqp.ui.test.storage.TestUtil
import com.galtenor.kxqp.ui.test.viewmodel.TestProxyViewModel
import com.galtenor.kxqp.util.ToastUtil
import com.cyreno.rapid.R

class TestProxySetDialog() : BaseTestDialog(), View.OnClickListener {

    /**
     * Selects which stored entry this dialog edits. refreshTitle, clearSettings and saveSettings
     * each map 0–3 to the same key, so a new mode must be added to all three. Any other value
     * shows no title and reads or writes nothing. It is kept in the arguments, so a dialog that the
     * system re-creates edits the same entry.
     */
    private val mode get() = arguments?.getInt("mode") ?: 0 // 0表示游戏，1表示下载，2表示登陆节点，3表示双通道节点

    /**
     * This is set only by the two-argument constructor, so `showDialog` needs an instance built
     * that way; the no-arg constructor leaves it unset.
     */
    private lateinit var fragmentManager: FragmentManager

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var etIp: EditText
    private lateinit var etPort: EditText
    private lateinit var etPwd: EditText
    private lateinit var etKey: EditText
    private lateinit var etRemoteId: EditText
    private lateinit var tvGetRemoteIp: TextView
    private lateinit var tvClearIp: TextView
    private lateinit var tvSetIp: TextView

    private lateinit var viewModel: TestProxyViewModel

    /**
     * Delegates to the no-arg constructor, then keeps the manager for `showDialog` and puts `mode`
     * in the arguments bundle.
     */
    constructor(
        fragmentManager: FragmentManager,
        mode: Int
    ): this() {
        this.fragmentManager = fragmentManager
        arguments = Bundle().apply { putInt("mode", mode) }
    }

    fun showDialog() {
        show(fragmentManager, "")
    }

    override fun fillContent(containerFrameLayout: FrameLayout?) {
        // Scoped to this dialog fragment, so the view model and its LiveData belong to this dialog
        // rather than the activity.
        viewModel = ViewModelProvider(this).get(TestProxyViewModel::class.java)
        val layoutInflater = LayoutInflater.from(activity)
        val rootView = layoutInflater.inflate(R.layout.dialog_test_proxy_set, null)
        ivClose = rootView.findViewById(R.id.iv_close)
        tvTitle = rootView.findViewById(R.id.dialog_title)
        etIp = rootView.findViewById(R.id.et_ip)
        etPort = rootView.findViewById(R.id.et_port)
        etPwd = rootView.findViewById(R.id.et_pwd)
        etKey = rootView.findViewById(R.id.et_key)
        etRemoteId = rootView.findViewById(R.id.et_remote_id)
        tvGetRemoteIp = rootView.findViewById(R.id.tv_get_remote_ip)
        tvClearIp = rootView.findViewById(R.id.tv_clear_ip)
        tvSetIp = rootView.findViewById(R.id.tv_set_ip)
        ivClose.setOnClickListener(this)
        tvGetRemoteIp.setOnClickListener(this)
        tvClearIp.setOnClickListener(this)
        tvSetIp.setOnClickListener(this)
        // Must run after the views are bound, because it writes to `tvTitle` and the edit fields.
        refreshTitle()
        containerFrameLayout?.addView(rootView)
        observeResult()
    }

    private fun observeResult() {
        // LiveData hands its latest value to a new active observer, so a response already held by
        // the view model is applied again and overwrites the stored values in the fields.
        viewModel.proxyLiveData.observe(this) {
            handleResponse(this, it)
        }
    }

    /**
     * `dialog` is always `this` when called from `observeResult`. Loading is closed on success and
     * on failure alike, and the remote-ID field is left untouched.
     */
    private fun handleResponse(dialog: TestProxySetDialog, response: Response<TestProxyBean>) {
        dialog.dismissLoading()
        if (response.isSuccessful()) {
            LogUtil2.d("TestProxySetDialog", "getIpInfo success: ${response.data()}")
            val proxyBean = response.data() as TestProxyBean
            dialog.fillFields(proxyBean)
        } else {
            ToastUtil.showToast(dialog.context, "远程Ip获取失败")
        }
    }

    private fun refreshTitle() {
        when(mode) {
            0 ->  {
                tvTitle.text = "设定测试游戏节点"
                val proxyBean = TestUtil.getSavedProxyBean(mContext, "sp_test_key_game_ip")
                fillFields(proxyBean)
            }
            1 -> {
                tvTitle.text = "设定测试下载节点"
                val proxyBean = TestUtil.getSavedProxyBean(mContext, "sp_test_key_dl_ip")
                fillFields(proxyBean)
            }
            2 -> {
                tvTitle.text = "设定测试登录节点"
                val proxyBean = TestUtil.getSavedProxyBean(mContext, "sp_test_key_login_ip")
                fillFields(proxyBean)
            }
            3 -> {
                tvTitle.text = "设定双通道节点"
                val proxyBean = TestUtil.getSavedProxyBean(mContext, "sp_test_key_dual_chan_ip")
                fillFields(proxyBean)
            }
        }
    }

    /**
     * A null bean means nothing is stored, so the fields keep their current text instead of being
     * emptied.
     */
    private fun fillFields(proxyBean: TestProxyBean?) {
        if (proxyBean != null) {
            etIp.setText(proxyBean.ip)
            etPort.setText(proxyBean.port)
            etPwd.setText(proxyBean.pwd)
            etKey.setText(proxyBean.key)
        }
    }

    /**
     * For a mode outside 0–3 nothing is removed, but the fields are still emptied and the success
     * toast still appears; the toast tells the user to kill and restart the app.
     */
    private fun clearSettings() {
        when(mode) {
            0 -> TestUtil.removeProxySp(mContext, "sp_test_key_game_ip")
            1 -> TestUtil.removeProxySp(mContext, "sp_test_key_dl_ip")
            2 -> TestUtil.removeProxySp(mContext, "sp_test_key_login_ip")
            3 -> TestUtil.removeProxySp(mContext, "sp_test_key_dual_chan_ip")
        }
        etIp.setText("")
        etPort.setText("")
        etPwd.setText("")
        etKey.setText("")
        ToastUtil.showToast(context, "清除成功，请杀掉并重启APP")
    }

    private fun saveSettings() {
        val ip = etIp.text.toString()
        val port = etPort.text.toString()
        val pwd = etPwd.text.toString()
        val key = etKey.text.toString()
        // The password may be empty, but ip, port and key are required. Values are stored as typed
        // strings with no format check, so a port of "abc" passes.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port) || TextUtils.isEmpty(key)) {
            ToastUtil.showToast(context, "请输入完整信息")
            return
        }
        // The constructor takes the key before the password, which is not the order of the fields
        // above.
        val proxyBean = TestProxyBean(ip, port, key, pwd)
        when(mode) {
            0 -> TestUtil.saveProxy(mContext, "sp_test_key_game_ip", proxyBean)
            1 -> TestUtil.saveProxy(mContext, "sp_test_key_dl_ip", proxyBean)
            2 -> TestUtil.saveProxy(mContext, "sp_test_key_login_ip", proxyBean)
            3 -> TestUtil.saveProxy(mContext, "sp_test_key_dual_chan_ip", proxyBean)
        }
        ToastUtil.showToast(context, "设置成功")
        // The dialog closes only after a save; an incomplete form returns early and keeps it open.
        dismiss()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_close -> dismiss()
            R.id.tv_get_remote_ip -> {
                // The text is trimmed and must parse as an Int. For example, " 12 " becomes 12,
                // while "12a" or a number larger than Int range gives null and shows the error
                // toast.
                val id = etRemoteId.text.toString().trim()
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                val ipid = id.toIntOrNull()
                if (ipid == null) {
                    Toast.makeText(mContext, "请输入正确的远程ID", Toast.LENGTH_SHORT).show()
                    return
                }
                // The loading view shown here is closed in `handleResponse` once `proxyLiveData`
                // emits.
                showLoading(getString(R.string.on_loading))
                viewModel.fetchProxy(mContext, ipid)
            }
            R.id.tv_clear_ip -> clearSettings()
            R.id.tv_set_ip -> saveSettings()
        }
    }
}
