/*
 * Gates a payment step behind an optional notice dialog. onContinue runs at once for channels
 * other than Oppo and Huawei, or when the stored skip flag is set; otherwise a dialog is shown and
 * only its pay button calls it.
 */
package com.galtenor.kxqp.gs_acc.helper

import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.gs_acc.util.ChannelUtil
import com.galtenor.kxqp.helper.AppContextHelper
import com.galtenor.kxqp.ui.dialog.CustomDialogFragment
import com.cyreno.rapid.R

object DialogHelper {

    fun showPayBeforeDialog(activity: FragmentActivity?, onContinue: () -> Unit) {

        if(AppContextHelper.isActivityDestroyed(activity)){
            return
        }

        if(!ChannelUtil.isOppoChannel && !ChannelUtil.isHuaweiChannel) {
            onContinue.invoke()
            return
        }


        val key = "sp_key_pay_before_info"
        // The skip flag defaults to false, so the dialog shows until the box is checked once.
        val isTodo = SpUtils.getInstance(activity, "sp_config").getBoolean(key, false)


        if(isTodo){
            onContinue.invoke()
            return
        }


        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.pay_before_dialog, null, false)

        val checkBox = view.findViewById<CheckBox>(R.id.close_notice)
        // Each toggle writes the flag straight away, so checking the box and then closing with
        // cancel still skips the dialog next time.
        checkBox?.setOnCheckedChangeListener { buttonView, isToDo ->
            SpUtils.getInstance(activity, "sp_config").putBoolean(key, isToDo)
        }

        val title = activity!!.resources.getString(R.string.title)
        val cancel = activity.resources.getString(R.string.exit_dialog_no)
        val pay = activity.resources.getString(R.string.pay_now)
        val message = activity.resources.getString(R.string.pay_before_info)

        val dialogData = CustomDialogFragment.Builder()
            .setHideBorder(true)
            .setTitle(title)
            .setCustomView(view)
            .setContentTopMargin(0)
            .setButtonsTopMargin(5)
            .setMessage(message)
            .setRightText(pay)
            .setLeftText(cancel)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setLeftListener { customDialogFragment ->
                customDialogFragment.dismiss()
            }
            .setRightListener { customDialogFragment ->
                customDialogFragment.dismiss()
                // Dismissing with the cancel button, the back key or a tap outside never reaches
                // this, so onContinue is not called in those cases.
                onContinue.invoke()
            }

        val dialog = dialogData.build()
        dialog.show(activity.supportFragmentManager, "payBeforeDialog")
    }

}
