/*
 * Start-mode constants, plus a check for native start that returns false for every context and
 * package.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;

public class InnerLoginWaySelectHelper {

    //默认
    public static final int DEFAULT_START = 0;
    //外部启动
    public static final int OUTER_START = 1;
    //内置启动
    public static final int INNER_START = 2;
    public static final String PUBGF_PKG = "com.tencent.ig";


    public static boolean isStartNative(Context context, String pkg) {

        return false;
    }

}
