/*
 * Supplies the permission library's UI: a top banner that explains a permission while it is
 * requested, and a bottom settings dialog whose buttons report back through PermissionCallback.
 * Both are built on first use and then reused, with only their text refreshed. dismissAll closes
 * whichever of them is showing.
 */
package com.galtenor.kxqp.permission

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.mibelor.permissions.ResourceHelper
import com.mibelor.permissions.core.PermissionCallback
import com.mibelor.permissions.core.PermissionUiHandler
import com.mibelor.permissions.core.SinglePermission
import com.cyreno.rapid.R

class PermissionPopup : PermissionUiHandler {

    private var popupWindow: PopupWindow? = null
    private var settingDialog: PermissionSettingDialog? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null

    override fun showPopup(activity: Activity, permission: SinglePermission) {
        val decorView = activity.window.decorView as ViewGroup
        // The banner and its text views are built once, from the first activity passed in; later
        // calls reuse them.
        if (popupWindow == null) {
            val view = ResourceHelper.inflate(activity, R.layout.zm_permission_description_popup, decorView, false) as ViewGroup
            val popupWindow = PopupWindow(activity)
            popupWindow.contentView = view
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.animationStyle = android.R.style.Animation_Dialog
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = true
            this.popupWindow = popupWindow
            (view.getChildAt(0) as CardView).setCardBackgroundColor(activity.resources.getColor(R.color.color_blast_dialog_bg))
            nameView = view.findViewById<TextView>(R.id.tv_permission_name)?.apply {
                setTextColor(context.resources.getColor(R.color.white))
            }
            descView = view.findViewById<TextView>(R.id.tv_permission_desc)?.apply {
                setTextColor(context.resources.getColor(R.color.color_blast_txt_color_99white))
            }
        }
        // The text is set on every call, so a reused banner shows the current permission, with the
        // app name filled into the intro string.
        nameView?.text = ResourceHelper.getString(activity, R.string.zm_permission_intro_name, ResourceHelper.getAppName(activity), permission.name)
        descView?.text = permission.desc
        // Anchored to the decor view's top edge with no offset.
        this.popupWindow?.showAtLocation(decorView, Gravity.TOP, 0, 0)
    }

    override fun showSettingDialog(activity: Activity, permission: SinglePermission, listener: PermissionCallback) {
        // One dialog per handler, created from the first activity and reused.
        if (settingDialog == null) {
            settingDialog = PermissionSettingDialog(activity)
        }
        // The wrapper closes the banner and the dialog before forwarding, so the caller's callback
        // runs with no permission UI showing.
        settingDialog?.setPermission(permission)?.setListener(object : PermissionCallback {
            override fun onGranted() {
                dismissAll()
                listener.onGranted()
            }

            override fun onDenied() {
                dismissAll()
                listener.onDenied()
            }
        })?.show()
    }

    override fun dismissAll() {
        // Each is dismissed only if showing, so calling this when nothing was built or shown does
        // nothing.
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        settingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
}
