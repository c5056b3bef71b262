package com.android.app.network.log;

/**
 * Switch of the network modules' logging; LogUtil2.init sets it with its own.
 */
public class NetLog {
    public static boolean isDebug = false;
}
