/*
 * Holds the common and VIP city lists read from JSON and picks cities from them. containsCity
 * searches both lists by id, and getDefaultCity prefers the first VIP city for VIP users,
 * otherwise the first common one.
 */
package com.galtenor.kxqp.gs.acc

import android.text.TextUtils
import com.galtenor.kxqp.gs_acc.bean.CityBean
import com.galtenor.kxqp.gs_acc.util.SPAESUtil
import com.google.gson.annotations.SerializedName
import com.zero.support.core.AppContextHolder

data class CityBeanList(
    @SerializedName("common")
    val common: List<CityBean>,
    @SerializedName("vip")
    val vip: List<CityBean>
) {
    /**
     * Ids are compared with TextUtils.equals, so two null ids count as a match; common is searched
     * before vip, and the first hit returns true.
     */
    fun containsCity(bean: CityBean): Boolean {
        common?.let {
            if (it.size > 0) {
                for (item in common) {
                    if (TextUtils.equals(item.id, bean.id)) {
                        return true
                    }
                }
            }
        }
        vip?.let {
            if (it.size > 0) {
                for (item in vip) {
                    if (TextUtils.equals(item.id, bean.id)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun getDefaultCity():CityBean? {
        // If the VIP check passes but vip is empty, this falls back to common, which can also
        // yield null.
        return if (SPAESUtil.getInstance().checkVip(AppContextHolder.getContext()) && getFirstVip() != null) {
            getFirstVip()
        } else {
            getFirstCommon()
        }
    }
    fun getFirstVip():CityBean? {
        // Returns null on an empty list instead of throwing.
        return if (vip.size > 0) vip.get(0) else null
    }
    fun getFirstCommon():CityBean? {
        return if (common.size > 0) common.get(0) else null
    }
}
