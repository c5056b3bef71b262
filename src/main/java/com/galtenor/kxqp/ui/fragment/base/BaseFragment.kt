/*
 * Base fragment that gives subclasses a loading dialog and a map of views keyed by Int, which is
 * emptied when the fragment's view is destroyed. showLoading and hideLoading both call
 * requireActivity, so they must run while the fragment is attached.
 */
package com.galtenor.kxqp.ui.fragment.base

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.galtenor.kxqp.ui.dialog.LoadingDialog

open class BaseFragment : Fragment() {

    @JvmField
    var views: MutableMap<Int, View> = mutableMapOf()

    /**
     * Created on the first showLoading and reused after that; hideLoading only dismisses it and
     * keeps the instance.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Shows the loading dialog; one already showing stays shown.
     */
    protected fun showLoading(msg: String?) {
        val activityContext = requireActivity()
        if (activityContext.isFinishing) return
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activityContext)
        }
        loadingDialog?.apply {
            if (!isShowing) {
                // A null or empty message falls back to the default text "加载中".
                showMessage(if (TextUtils.isEmpty(msg)) "加载中" else msg)
            }
        }
    }

    protected fun hideLoading() {
        val activity = requireActivity()
        loadingDialog?.apply {
            // Dismissing is skipped once the activity is finishing or destroyed.
            if (!activity.isDestroyed && !activity.isFinishing) {
                dismiss()
            }
        }
    }

    open fun clearViews() {
        views.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Entries cached against the old view hierarchy are dropped here, so they are not kept
        // past onDestroyView.
        clearViews()
    }
}
