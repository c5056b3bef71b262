/*
 * Bottom-aligned dialog asking the user to grant a permission in settings, with grant and deny
 * buttons that forward to a PermissionCallback. Callers set the permission and listener through
 * the chained setters, then call show. The text is filled when the content is first built and
 * again on every show, so one instance can serve different permissions. Back and outside touches
 * cannot close it, and the buttons never dismiss it themselves, so closing is left to whoever owns
 * the callback.
 */
package com.galtenor.kxqp.permission

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mibelor.permissions.DisplayHelper
import com.mibelor.permissions.ResourceHelper
import com.mibelor.permissions.core.PermissionCallback
import com.mibelor.permissions.core.SinglePermission
import com.galtenor.kxqp.helper.WindowHelper
import com.galtenor.kxqp.ui.widget.ClickGuard
import com.cyreno.rapid.R

class PermissionSettingDialog(
    private val activity: Activity,
    themeResId: Int = R.style.theme_dialog_bg_transparent
) : Dialog(activity, themeResId), View.OnClickListener {
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var grantedButton: TextView? = null
    private var deniedButton: TextView? = null
    /**
     * Null until setPermission is called; updateText writes nothing until then.
     */
    private var permission: SinglePermission? = null
    private var listener: PermissionCallback? = null

    fun setPermission(permission: SinglePermission): PermissionSettingDialog {
        this.permission = permission
        return this
    }

    fun setListener(listener: PermissionCallback): PermissionSettingDialog {
        this.listener = listener
        return this
    }

    override fun show() {
        // On first show, super.show() builds the content through onCreate. The updateText call
        // after it refreshes a reused dialog, where onCreate does not run again.
        super.show()
        updateText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zm_permission_setting_popup)
        window?.let {
            WindowHelper.fitWindow(it)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.setWindowAnimations(android.R.style.Animation_Dialog)
            // Full-screen window with its content at the bottom and only a light dim behind it.
            it.setDimAmount(0.1f)
        }
        setCanceledOnTouchOutside(false)
        // Returning true for BACK consumes the key, so back never cancels the dialog.
        setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        bindViews()
        updateText()
    }

    private fun bindViews() {
        findViewById<View>(R.id.zm_permission_setting_content)?.let {
            it.background = ResourceHelper.getDrawable(activity, R.drawable.permissions_bg_setting_popup)
            // Posted so it runs once the view is laid out. The navigation bar height, worked out
            // from the visible frame's bottom, is added to the existing bottom padding.
            it.post {
                val rect = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(rect)
                val navigationBarHeight = DisplayHelper.getNavigationBarHeight(activity, rect.bottom)
                it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, it.paddingBottom + navigationBarHeight)
            }
        }
        nameView = findViewById<TextView>(R.id.tv_permission_name)?.apply {
            setTextColor(context.resources.getColor(R.color.white))
        }
        descView = findViewById<TextView>(R.id.tv_permission_desc)?.apply {
            setTextColor(context.resources.getColor(R.color.color_blast_txt_color_99white))
        }
        grantedButton = findViewById<TextView>(R.id.tv_permission_granted)?.apply {
            background = ResourceHelper.getDrawable(activity, R.drawable.progress_download_bg)
            setTextColor(context.resources.getColor(R.color.main_color))
            setOnClickListener(this@PermissionSettingDialog)
        }
        deniedButton = findViewById<TextView>(R.id.tv_permission_denied)?.apply {
            background = ResourceHelper.getDrawable(activity, R.drawable.bg_dialog_cancel_btn)
            setTextColor(context.resources.getColor(R.color.white))
            setOnClickListener(this@PermissionSettingDialog)
        }
    }

    private fun updateText() {
        val name = permission?.name ?: return
        // Both strings insert the permission name; the title also inserts the app name.
        nameView?.text = ResourceHelper.getString(activity, R.string.zm_permission_setting_name, ResourceHelper.getAppName(activity), name)
        descView?.text = ResourceHelper.getString(activity, R.string.zm_permission_setting_desc, name)
    }

    override fun onClick(v: View) {
        // Taps that ClickGuard flags as too fast are dropped before they reach the listener.
        if (ClickGuard.isFastClick(v)) {
            return
        }
        // Matches the clicked view by identity against the two bound buttons; any other view does
        // nothing.
        if (v == grantedButton) {
            listener?.onGranted()
        } else if (v == deniedButton) {
            listener?.onDenied()
        }
    }
}
