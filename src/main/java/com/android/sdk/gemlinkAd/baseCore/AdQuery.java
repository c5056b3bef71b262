package com.android.sdk.gemlinkAd.baseCore;

/**
 * Names of where an ad was taken from, for the display-source report.
 */
public final class AdQuery {
    /** The source name of a cached ad: the position it was cached for, or "" when unknown. */
    public static String getSourceNameByType(String beanPosition) {
        return beanPosition == null ? "" : beanPosition;
    }
}
