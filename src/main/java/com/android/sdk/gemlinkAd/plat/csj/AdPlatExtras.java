/*
 * Copies a factory's ad platform id into a report map under the caller's key.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

import java.util.Map;

public final class AdPlatExtras {
    public static void putPlatId(AvdsFactory factory, Map map, String key){
        map.put(key, factory.getAdPlatId());
    }
}
