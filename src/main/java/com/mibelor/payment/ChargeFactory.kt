/*
 * Builds a charge of one kind (SDK, WeChat, applet or H5) from a PayRequest. PaymentManager.pay
 * stops early while no factory is set.
 */
package com.mibelor.payment

import com.mibelor.payment.applet.AppletCharge
import com.mibelor.payment.h5.H5Charge
import com.mibelor.payment.sdk.SdkCharge
import com.mibelor.payment.sdk.wechat.WechatCharge

interface ChargeFactory {
    fun createSdkCharge(request: PayRequest): SdkCharge
    fun createWechatCharge(request: PayRequest): WechatCharge
    fun createAppletCharge(request: PayRequest): AppletCharge
    fun createH5Charge(request: PayRequest): H5Charge
}
