/*
 * Reads the int stored under "statistics_version" in the "hello" preferences store, logs it and
 * returns it, giving 0 when nothing is stored.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.util.Log;

import com.android.app.util.phone.ApkInfoHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

public class DualaidApkInfoUser extends ApkInfoHelper {
    private static final String TAG = "DualaidApkInfoUser";


    public static int getFisrtApkVersion(Context context) {
        int fisrtChAppVersion = SpUtils.getInstance(context, "hello").getInt("statistics_version",0);
        Log.d(TAG, "getFisrtApkVersion: "+fisrtChAppVersion);
        return  fisrtChAppVersion;
    }
}
