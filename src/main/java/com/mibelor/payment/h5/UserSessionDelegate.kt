/*
 * Holds one process-wide provider set through setDelegate and forwards session queries to it.
 * Until a provider is set, both queries return an empty string.
 */
package com.mibelor.payment.h5

import android.content.Context

object UserSessionDelegate : UserSessionProvider {

    private var delegate: UserSessionProvider? = null

    fun setDelegate(delegate: UserSessionProvider) {
        this.delegate = delegate
    }

    override fun getUserInfo(context: Context): String {
        // The safe call yields null when no delegate is set, and orEmpty turns that into an empty
        // string.
        return delegate?.getUserInfo(context).orEmpty()
    }

    override fun getToken(context: Context): String {
        return delegate?.getToken(context).orEmpty()
    }
}
