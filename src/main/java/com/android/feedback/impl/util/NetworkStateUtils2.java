/*
 * Reports whether Wi-Fi or mobile data is connected, using ConnectivityManager's network info for
 * each type.
 */
package com.android.feedback.impl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStateUtils2 {

    public static boolean isWifiConnected(Context context) {
        // Each call queries both networks again. Index 0 is Wi-Fi and index 1 is mobile.
        boolean[] nets = getNetworkStates(context);
        return nets[0];
    }

    public static boolean isMobileConnected(Context context) {
        boolean[] nets = getNetworkStates(context);
        return nets[1];
    }

    public static boolean[] getNetworkStates(Context context) {
        boolean isWifi = false;
        boolean isMobile = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo dataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        Log.d("NetworkStateUtils", "netWorkUsable " + "wifiNetworkInfo: " + wifiNetworkInfo +
                " dataNetworkInfo: " + dataNetworkInfo);
        // A null NetworkInfo counts as not connected.
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            isWifi = true;
        }

        if (dataNetworkInfo != null && dataNetworkInfo.isConnected()) {
            isMobile = true;
        }

        return new boolean[]{isWifi, isMobile};
    }

    public static boolean isNetworkAvailable(Context context) {
        // Short-circuits: when Wi-Fi is connected only one query runs, otherwise getNetworkStates
        // runs twice.
        return isWifiConnected(context) || isMobileConnected(context);
    }
}
