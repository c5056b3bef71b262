/*
 * Copies the factory's ad-platform id into a parameter map under the caller's key.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

import java.util.Map;

public final class GdtAdPlatUtil {

    public static void putAdPlatId(AvdsFactory rootFactory, Map map, String key) {
        map.put(key, rootFactory.getAdPlatId());
    }
}
