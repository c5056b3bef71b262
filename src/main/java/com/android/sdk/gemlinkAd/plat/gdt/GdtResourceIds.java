/*
 * Exposes three layout ids from AdResourceIds.LayoutIds under local names, holding the same
 * values.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;

/**
 * Avd资源ID类
 *
 */
public final class GdtResourceIds {

    // --------------------- Layout ---------------------

    public static final int layoutIdFirst = AdResourceIds.LayoutIds.layoutFirst;

    public static final int layoutIdSecond = AdResourceIds.LayoutIds.layoutSecond;

    public static final int layoutIdThird = AdResourceIds.LayoutIds.layoutThird;

}
