/*
 * Picks the line name to show for a VM key, preferring the region last saved for it in the
 * sp_vip_related store, and converts a ReginsBean vip list into ShowAreas.
 */
package com.galtenor.kxqp.util

import android.text.TextUtils
import android.util.Log
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.ui.data.model.ReginsBean
import com.galtenor.kxqp.ui.data.model.ShowAreaBean
import com.galtenor.kxqp.ui.data.model.ShowAreas
import com.zero.support.common.AppContext

object RegionHelper {

    /**
     * Lazy, so AppContext is only read on first use.
     */
    private val spUtilsLazy = lazy { SpUtils.getInstance2(AppContext.get(), "sp_vip_related") }

    private val spUtils: SpUtils
        get() = spUtilsLazy.value

    @JvmStatic
    fun pickRegionName(vmKey: String, chooseAreaVipLs: List<ShowAreaBean>?): String? {
        val ls = chooseAreaVipLs ?: ArrayList()
        val lastSelectedRegion = SpUtils.getStringSPValueWithAesDecript(
            spUtils.sp,
            "SP_KEY_VIP_SELECTED_HIGH_SPEED_LINE_" + vmKey, ""
        )

        // Matches on region but returns name. E.g. a saved region b with the list [(a, A), (b, B)]
        // returns B, an unknown saved region falls through to A, and an empty list gives an empty
        // string.
        if (!TextUtils.isEmpty(lastSelectedRegion)) {
            for (bean in ls) {
                if (lastSelectedRegion == bean.region) {
                    Log.d("SelectGameLineDialog", "last select region:" + bean.name)
                    return bean.name
                }
            }
        }

        return if (ls.isNotEmpty()) {
            Log.d("SelectGameLineDialog", "default first region:" + ls[0].name)
            ls[0].name
        } else {
            Log.d("SelectGameLineDialog", "no regions, return empty")
            ""
        }
    }

    @JvmStatic
    fun toShowAreas(bean: ReginsBean?): ShowAreas? {
        if (bean == null) return null

        val regins = bean.vip ?: return null
        // A null bean, a null vip list or an empty vip list all give null; only region and name
        // are copied.
        if (regins.isEmpty()) return null

        val areas = ShowAreas()
        areas.vip = regins.map { region ->
            ShowAreaBean().apply {
                this.region = region.region
                this.name = region.name
            }
        }.toMutableList()
        return areas
    }
}
