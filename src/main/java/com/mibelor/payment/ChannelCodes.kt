package com.mibelor.payment

interface ChannelCodes {
    val channelId: Int
    val statusCode: Int
    val retryLimit: Int
}
