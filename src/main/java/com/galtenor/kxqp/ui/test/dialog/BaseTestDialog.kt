/*
 * Gives test dialogs a context accessor and a lazily created LoadingDialog that is only shown or
 * dismissed while the host activity is usable.
 */
package com.galtenor.kxqp.ui.test.dialog

import android.content.Context
import com.galtenor.kxqp.ui.dialog.FullScreenDialogFragment
import com.galtenor.kxqp.ui.dialog.LoadingDialog

abstract class BaseTestDialog : FullScreenDialogFragment() {
    /** The host activity, which FullScreenDialogFragment keeps as context from onAttach on. */
    protected val mContext: Context
        get() = requireContext()

    private var loadingDialog: LoadingDialog? = null

    protected fun showLoading(loadingMessage: String?) {
        if (activity?.isFinishing == true) {
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(mContext)
        }
        if ((loadingDialog?.isShowing != true)) {
            // A null or empty message falls back to the default loading text.
            loadingDialog?.showMessage(loadingMessage.let { if (it.isNullOrEmpty()) "加载中" else it })
        }
    }

    protected fun dismissLoading() {
        // Dismisses only when a dialog exists and the activity is neither destroyed nor finishing;
        // a null activity skips it.
        if (null != loadingDialog && activity?.isDestroyed == false) {
            if (activity?.isFinishing == false) {
                loadingDialog?.dismiss()
            }
        }
    }
}
