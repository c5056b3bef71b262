package com.galtenor.kxqp.gs_acc.util;

import android.app.Application;

import com.android.app.util.phone.UserInfoUtil;

/**
 * The device ids the space hands its games.
 */
public class FakeDeviceUtil {

    /** Reads the android id and IMEI once (from the saved values, else the phone) and keeps them for the process. */
    public static void initDeviceIds(Application application) {
        UserInfoUtil.getAndroidId(application);
        UserInfoUtil.getImei(application, application.getPackageName());
    }
}
