/*
 * Region lists for the common and VIP tiers, each with an optional limit config; Region provides
 * value equality and copying.
 */
package com.galtenor.kxqp.ui.data.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class ReginsBean(
    val common: List<Region>?,
    val vip: List<Region>?,
    @SerializedName("commonConfig")
    var commonLimit: LimitConfig? = null,
    @SerializedName("vipConfig")
    var vipLimit: LimitConfig? = null
) : Jsonstr {
    /**
     * True only if both lists are non-null and non-empty; for example, vip=[r] with common=null
     * yields false.
     */
    fun isNotEmpty(): Boolean {
        return !isVipEmpty() && !isCommonEmpty()
    }

    fun isVipEmpty(): Boolean {
        return vip?.isEmpty() ?: true
    }

    fun isCommonEmpty(): Boolean {
        return common?.isEmpty() ?: true
    }

    /**
     * Only the VIP limit is returned; commonLimit is not consulted.
     */
    fun getLimit(): LimitConfig? {
        return vipLimit
    }

    data class Region(
        val region: String,
        var name: String,
        var nameEn: String,
        val isVip: Int,
        val recommend: Int
    ) : Jsonstr, Cloneable {
        companion object {
            const val VIP = 1
        }

        /**
         * Replaces the data-class equality with TextUtils.equals on the three strings plus
         * comparison of the two ints.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is Region) {
                return false
            }
            return TextUtils.equals(region, other.region) && isVip == other.isVip
                    && TextUtils.equals(name, other.name)
                    && TextUtils.equals(nameEn, other.nameEn)
                    && recommend == other.recommend
        }

        // recommend is not part of the hash
        override fun hashCode(): Int {
            // Equal regions still hash equally; two regions that differ only in recommend simply
            // collide.
            var result = region.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + nameEn.hashCode()
            result = 31 * result + isVip
            return result
        }

        /**
         * Builds a new Region from the same field values, reusing the same string references.
         */
        public override fun clone(): Region {
            return Region(region, name, nameEn, isVip, recommend)
        }
    }
}
