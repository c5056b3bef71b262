/*
 * Supplies user info and a token for a context; JavascriptBridge and UserSessionDelegate both
 * implement it.
 */
package com.mibelor.payment.h5

import android.content.Context

interface UserSessionProvider {
    fun getUserInfo(context: Context): String

    fun getToken(context: Context): String
}
