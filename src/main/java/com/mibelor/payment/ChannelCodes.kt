/*
 * Exposes the numeric channel id, pay type code and pay method code for a payment channel.
 */
package com.mibelor.payment

interface ChannelCodes {
    val channelId: Int
    val payTypeCode: Int
    val payMethodCode: Int
}
