/*
 * Process-wide cache fed by region responses and node requests. refreshRegions stores a package's
 * regions response and its VIP region list, and getRegion picks a region from that list. putNode
 * and getNode key node wrappers by package and region name.
 */
package com.galtenor.kxqp.ui.data.model

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 请求过的节点的缓存
 */
object NodeManager {

    private const val TAG = "NodeManager"

    private val regionsMap = ConcurrentHashMap<String, ReginsBean>()

    /**
     * 指定包名的 地区列表
     */
    private val regionMap = mutableMapOf<String, List<ReginsBean.Region>>()

    /**
     * 指定包名 + 地区的节点
     */
    private val nodeMap = mutableMapOf<String, NodeBeanWrapper>()

    private val lock = Any()

    /**
     * 上一条请求缓存
     */
    fun refreshRegions(pkg: String, reginsBean: ReginsBean) {
        val vipRegionList = reginsBean.vip
        // A response with no VIP regions leaves all cached data untouched.
        if (vipRegionList.isNullOrEmpty()) {
            return
        }

        synchronized(lock) {
            regionsMap[pkg] = reginsBean

            // Clearing first keeps only the latest package's region list, so getRegion returns
            // null for any other package.
            regionMap.clear()
            regionMap[pkg] = mutableListOf<ReginsBean.Region>().apply { addAll(vipRegionList) }
        }
    }

    /**
     * 指定包名的指定地区的列表
     * @param pkg 包名
     * @param region 地区
     * @return 符合的地区, region 为 null时, 返回默认地区
     */
    fun getRegion(pkg: String, region: String? = null): ReginsBean.Region? {
        val regionList = synchronized(lock) { regionMap[pkg] }
        if (!regionList.isNullOrEmpty()) {
            if (!TextUtils.isEmpty(region)) {
                for (regionItem in regionList) {
                    if (TextUtils.equals(region, regionItem.region)) {
                        return regionItem.clone()
                    }
                }
            }
            // When no region is given or none matches, the first region in the list is used.
            return regionList[0].clone()
        }
        return null
    }

    fun putNode(pkg: String, region: ReginsBean.Region, wrapper: NodeBeanWrapper) {
        // The key has the form pkg_region, for example "com.app_jp". The wrapper's region setter
        // also stamps that region on its nodes.
        val key = "${pkg}_${region.region}"
        wrapper.region = region.region
        nodeMap[key] = wrapper
    }

    /**
     * 指定包名的指定地区的节点
     * @param pkg 包名
     * @param region 地区
     */
    fun getNode(pkg: String, region: String): NodeBeanWrapper? {
        val key = "${pkg}_$region"
        return nodeMap[key]
    }

    /**
     * 最新一次请求的限速配置
     * @param pkg 包名
     */
    fun getLimitConfig(pkg: String): LimitConfig? {
        return regionsMap[pkg]?.getLimit()
    }
}
