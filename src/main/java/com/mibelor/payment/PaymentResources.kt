package com.mibelor.payment

import androidx.annotation.StringRes

object PaymentResources {
    object PaymentStrings {
        @StringRes
        val notInstalledMessage: Int = R.string.camzm_wechat_full_screen_payment_code_not_installed
    }
}
