/*
 * Holds scroll-exposure settings: a minimum offset of 30 by default and a ViewExposureParam
 * callback whose default always returns true.
 */
package com.bytedance.applog.exposure.scroll

import com.bytedance.applog.exposure.ViewExposureParam
import com.bytedance.applog.exposure.a_2

data class ScrollObserveConfig(
    val minOffset: Int = 30,
    val scrollCallback: (ViewExposureParam) -> Boolean = { true },
) : a_2
