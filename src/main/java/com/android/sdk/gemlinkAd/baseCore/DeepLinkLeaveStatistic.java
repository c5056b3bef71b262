package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.bi.core.BiReport;

/**
 * Reports how long the user stayed away after a deeplink ad opened another app.
 */
public final class DeepLinkLeaveStatistic {
    public void report(String activityName, long leaveMillis) {
        BiReport.builder().putKey("da_ad_deeplink_page", activityName)
                .putKey("da_ad_deeplink_leave_time", leaveMillis)
                .apply("da_ad_deeplink_leave");
    }
}
