/*
 * Edits the DNS override stored through TestUtil under sp_test_key_dns, the key name
 * applySavedConfig reads into remoteDns. fillContent inflates the layout, routes the close, clear
 * and save buttons to onClick and prefills the input with any saved value. Save rejects empty
 * input, while clear deletes the stored value and empties the field.
 */
package com.galtenor.kxqp.ui.test.dialog

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.galtenor.kxqp.ui.test.storage.TestUtil
import com.galtenor.kxqp.util.ToastUtil
import com.cyreno.rapid.R

class DnsSetDialog() : BaseTestDialog(), View.OnClickListener {
    // region View Fields
    private lateinit var closeButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var dnsInput: EditText
    private lateinit var clearButton: TextView
    private lateinit var saveButton: TextView
    private lateinit var fragmentManager: FragmentManager
    /**
     * showDialog needs the manager set here; an instance made with the no-arg constructor leaves
     * it uninitialized and showDialog would throw.
     */
    constructor(fragmentManager: FragmentManager) : this() {
        this.fragmentManager = fragmentManager
    }
    // endregion

    // region Public API

    fun showDialog() {
        show(fragmentManager, "")
    }

    // endregion

    // region Initialization
    override fun fillContent(layout: FrameLayout?) {
        val inflater = LayoutInflater.from(activity)
        // Inflated without a parent; the root is attached to the container only after the input is
        // prefilled.
        val rootView = inflater.inflate(R.layout.dialog_test_dns_set, null)
        closeButton = rootView.findViewById(R.id.iv_close)
        titleView = rootView.findViewById(R.id.dialog_title)
        dnsInput = rootView.findViewById(R.id.et_dns)
        clearButton = rootView.findViewById(R.id.tv_clear_dns)
        saveButton = rootView.findViewById(R.id.tv_set_dns)

        closeButton.setOnClickListener(this)
        clearButton.setOnClickListener(this)
        saveButton.setOnClickListener(this)

        loadSavedDns()
        layout?.addView(rootView)
    }

    // endregion

    // region UI Updates

    private fun loadSavedDns() {
        val dns = TestUtil.getString(mContext, "sp_test_key_dns")
        if (!TextUtils.isEmpty(dns)) {
            dnsInput.setText(dns)
        }
    }

    // endregion

    // region Actions

    private fun clearDns() {
        TestUtil.removeProxySp(mContext, "sp_test_key_dns")
        dnsInput.setText("")
        // The toast reports success and asks the user to kill and restart the app.
        ToastUtil.showToast(context, "清除成功，请杀掉并重启APP")
    }

    private fun saveDns() {
        val dns = dnsInput.text.toString()
        // Only an empty string is rejected, and the dialog stays open; whitespace is not trimmed,
        // so spaces alone are saved.
        if (TextUtils.isEmpty(dns)) {
            ToastUtil.showToast(context, "请输入DNS")
            return
        }
        TestUtil.saveString(mContext, "sp_test_key_dns", dns)
        ToastUtil.showToast(context, "设置成功")
        dismiss()
    }

    // endregion

    // region Event Handlers
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clear_dns -> clearDns()
            R.id.tv_set_dns -> saveDns()
            R.id.iv_close -> dismiss()
            else -> {}
        }
    }

    // endregion
}
