/*
 * Static per-app lookups that, as written, ignore their Context: callers always get an empty list
 * or string, zero, false, or one fixed group string, and setting the city address stores nothing.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CustomAppUtil {

    public static List<String> getABKeyList() {
        return new ArrayList<>();
    }

    public static String getCityipv4(Context context) {
        return "";
    }

    public static void setCityIpv4(Context context, String ip) {
        
    }

    public static long getNewUserTime(Context context) {
        return 0;
    }
    
    public static int getLast3DaysAppLaunchCount(Context context) {
        return 0;
    }
    
    public static boolean checkWxHasLoginSuccess(Context context) {
        return false;
    }
    
    public static String getGroup(Context context) {
        return "DEF_I3";
    }
}
