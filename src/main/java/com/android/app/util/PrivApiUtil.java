/*
 * Loads the native "privapi" library when the class initializes and exposes one call into it. Load
 * and call failures are printed, not thrown.
 */
package com.android.app.util;

public class PrivApiUtil {

    public static final String TAG = "PrivApiUtil";

    static {
        try {
            System.loadLibrary("privapi");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native boolean androidPrivApiInit();

    public static void initPrivApi() {
        try {
            androidPrivApiInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
