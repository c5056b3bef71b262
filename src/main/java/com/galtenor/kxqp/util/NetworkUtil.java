package com.galtenor.kxqp.util;

import android.content.Context;

import com.android.feedback.impl.util.NetworkStateUtils2;

/**
 * The network check that the accelerator's pages use, on NetworkStateUtils2.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkStateUtils2.isNetworkAvailable(context);
    }
}
