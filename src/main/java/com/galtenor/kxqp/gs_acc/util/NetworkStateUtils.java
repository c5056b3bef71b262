/*
 * Reads connectivity, Wi-Fi, hotspot and SIM state from Android system services and turns it into
 * booleans or display strings. Every lookup first passes the context through tryGetAppContext, so
 * services come from the application context when there is one. getNetworkType builds on the two
 * active-network checks: a connected Wi-Fi or Ethernet network wins, then any other connected
 * network is classed by telephony generation, and otherwise the result is "NO-NET". The
 * reflection, SSID, IP, telephony and operator methods catch exceptions and fall back to false, an
 * empty string or a fixed default label. All members are static and no state is kept between
 * calls.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Network state helpers.
 */
public class NetworkStateUtils {

    private static final String TAG = "NetworkStateUtils";


    public static final int NETWORK_DISCONNECT = -101;

    /**
     * LTE-A network
     */
    private static final int NETWORK_TYPE_LTE_CA = 19;

    /**
     * Whether the active network is Wi-Fi or Ethernet and connected.
     *
     * @param context
     */
    public static boolean isWifiUsable(Context context) {
        boolean isWifi = false;
        if (context != null) {
            // A null context skips the lookup entirely and the method returns false.
            ConnectivityManager connectManager = (ConnectivityManager) tryGetAppContext(context).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo aActiveInfo = connectManager.getActiveNetworkInfo();
            if (aActiveInfo != null) {
                int networkType = aActiveInfo.getType();
                // The network must be fully connected, not just active, and Ethernet counts here
                // too, so a wired connection is reported as "WIFI" by getNetworkType.
                if (aActiveInfo.isConnected() && (networkType == ConnectivityManager.TYPE_WIFI
                        || networkType == ConnectivityManager.TYPE_ETHERNET)) {
                    isWifi = true;
                }
            }
        }
        return isWifi;
    }

    /**
     * Whether the active network is connected and neither Wi-Fi nor Ethernet.
     *
     * @param context
     */
    public static boolean isMobileDataUsable(Context context) {
        boolean isMobile = false;
        if (context != null) {
            ConnectivityManager connectManager = (ConnectivityManager) tryGetAppContext(context).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo aActiveInfo = connectManager.getActiveNetworkInfo();
            if (aActiveInfo != null) {
                int networkType = aActiveInfo.getType();
                // Any connected type other than Wi-Fi and Ethernet counts, not only cellular, so
                // this is the exact complement of isWifiUsable for a connected active network.
                if (aActiveInfo.isConnected() && networkType != ConnectivityManager.TYPE_WIFI
                        && networkType != ConnectivityManager.TYPE_ETHERNET) {
                    isMobile = true;
                }
            }
        }
        return isMobile;
    }

    /**
     * Whether the Wi-Fi hotspot is enabled, read through reflection.
     *
     * @param context
     * @return
     */
    public static boolean isWifiApOpen(Context context) {
        try {
            WifiManager manager = (WifiManager) tryGetAppContext(context).getSystemService(Context.WIFI_SERVICE);

            // getDeclaredMethod only sees methods declared by the manager's own runtime class, not
            // inherited ones. A missing member, an access failure or a bad cast all land in the
            // catch below, and the result is then false.
            Method method = manager.getClass().getDeclaredMethod("getWifiApState");

            int state = (Integer) method.invoke(manager);
            // The enabled-state constant is read by reflection from the same class rather than
            // compiled in, and the hotspot counts as open only when the two values are equal.
            Field field = manager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");

            int value = (Integer) field.get(manager);
            if (state == value) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the SSID of the connected Wi-Fi without quotes, or an empty string.
     *
     * @param context
     * @return
     */
    public static String getSSID(Context context) {
        try {
            WifiManager wifiMng = (WifiManager) tryGetAppContext(context).getSystemService(Context.WIFI_SERVICE);
            if (wifiMng != null) {
                WifiInfo wifiInfo = wifiMng.getConnectionInfo();
                if (wifiInfo != null) {
                    String ssid = wifiInfo.getSSID();
                    // Only a name wrapped in double quotes and longer than two characters is
                    // unwrapped, so "\"home\"" (length 6) gives "home". An unquoted value, a bare
                    // pair of quotes, or a null SSID (whose NullPointerException is caught) all
                    // return "".
                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                        return ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the Wi-Fi IP address in dotted form, or an empty string.
     *
     * @param context
     * @return
     */
    public static String getWifiIP(Context context) {
        try {
            WifiManager wManager = (WifiManager) tryGetAppContext(context).getSystemService(Context.WIFI_SERVICE);
            if (wManager != null) {
                DhcpInfo info = wManager.getDhcpInfo();
                // ipAddress holds the bytes in reverse order
                if (info != null) {
                    return new StringBuffer("")
                            .append(String.valueOf(info.ipAddress & 255)).append(".")
                            .append(String.valueOf((info.ipAddress & 65535) >>> 8)).append(".")
                            .append(String.valueOf((info.ipAddress & 16777215) >>> 16)).append(".")
                            .append(String.valueOf((info.ipAddress >>> 24))).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Whether the active network is connected.
     *
     * @param context
     * @return
     */
    public static boolean ifNetUsable(Context context) {
        // Only connectedness is checked. The network type is ignored, so Wi-Fi, Ethernet and
        // cellular all give true.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) tryGetAppContext(context).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * Returns the network type.
     *
     * @return {2G}{3G}{4G}{5G}{WIFI}{NO-NET}
     */
    public static String getNetworkType(Context context) {
        // The active network is queried separately by each check, and the Wi-Fi check must come
        // first because the mobile check is defined as "connected and not Wi-Fi/Ethernet".
        if (isWifiUsable(context)) {
            return "WIFI";
        } else if (isMobileDataUsable(context)) {
            return getMobileNetWorkClass(context);
        }
        return "NO-NET";
    }

    /**
     * Maps the telephony network type to a generation name.
     *
     * @param context
     * @return
     */
    private static String getMobileNetWorkClass(Context context) {
        // The value stays -1 if the service lookup throws, which gives "UNKNOWN(-1)". A type no
        // case covers keeps its raw number; for example NETWORK_TYPE_UNKNOWN (0) gives
        // "UNKNOWN(0)".
        int telephonyManagerType = -1;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) tryGetAppContext(context).getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManagerType = telephonyManager.getNetworkType();
            switch (telephonyManagerType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is grouped with LTE as "4G".
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                // The class constant for LTE-A is matched alongside LTE.
                case NETWORK_TYPE_LTE_CA:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
            }
        } catch (Exception ignore) {

        }
        return "UNKNOWN(" + telephonyManagerType + ")";
    }


    /**
     * Returns the name of the SIM operator.
     *
     * @param context
     * @return
     */
    public static String getProvider(Context context) {
        // This default label is returned when the SIM is not ready, when the operator code is null
        // or is not one of the five codes below, or when any exception occurs.
        String provider = "未知";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) tryGetAppContext(context)
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The operator code is read only for a SIM in the ready state. Absent, locked or other
            // states keep the default.
            if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                String operator = telephonyManager.getSimOperator();
                Log.v(TAG, "getProvider.operator:" + operator);
                if (operator != null) {
                    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                        provider = "中国移动";
                    } else if (operator.equals("46001")) {
                        provider = "中国联通";
                    } else if (operator.equals("46003")) {
                        provider = "中国电信";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }

    /**
     * Returns the raw SIM operator code without mapping it to a name. The fallback is the same
     * label that getProvider uses as its default.
     */
    public static String getProviderCode(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) tryGetAppContext(context)
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                String operator = telephonyManager.getSimOperator();
                Log.v(TAG, "getProvider.operator:" + operator);
                return operator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "未知";
    }

    /**
     * A null context is passed straight through. The callers that wrap their lookup in try then
     * get a caught NullPointerException from getSystemService and return their default value.
     */
    private static Context tryGetAppContext(Context context) {
        if (context == null) {
            return context;
        }
        if (context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return context;
    }
}
