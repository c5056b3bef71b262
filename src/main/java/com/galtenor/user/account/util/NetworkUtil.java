package com.galtenor.user.account.util;

import android.content.Context;

import com.android.feedback.impl.util.NetworkStateUtils2;

/**
 * The network checks of NetworkStateUtils2, under the account module's name.
 */
public class NetworkUtil extends NetworkStateUtils2 {

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        if (isWifiConnected(context)) {
            return "wifi";
        }
        return isMobileConnected(context) ? "mobile" : "none";
    }
}
