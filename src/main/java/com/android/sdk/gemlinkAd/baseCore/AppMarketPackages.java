/*
 * Lists app-market package names in a fixed order; the third entry depends on whether the device
 * runs Android Q or newer.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public final class AppMarketPackages {

    /**
     * Arrays.asList gives a fixed-size list: add and remove throw.
     */
    public static final List<String> appMarketPackages = Arrays.asList(
        "com.huawei.hwid",
        "com.huawei.appmarket",
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "com.heytap.market" : "com.oppo.market",
        "com.hihonor.appmarket",
        "com.xiaomi.market",
        "com.bbk.appstore",
        "com.tencent.android.qqdownloader"
    );

}
