/*
 * Static slots for a shared instance, a count and a best price.
 */
package com.android.sdk.gemlinkAd.baseCore;

public final class AdGlobalState {
    public static AdGlobalState instance = null;

    public static int count = 0;

    public static int bestPrice = 0;
}
