/*
 * Models the node set returned for one package and region: a game, a login and a download
 * NodeBean, plus several Zs* node lists and a package config. Setting region pushes the value into
 * whichever of the three NodeBeans exist at that moment. NodeBean equality rests on its connection
 * fields only. Cloning a wrapper copies just the three NodeBeans, leaving every other property at
 * its default.
 */
package com.galtenor.kxqp.ui.data.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class NodeBeanWrapper : Jsonstr, Cloneable {

    /**
     * 地区, 局部地区
     */
    @SerializedName(value = "region")
    var region: String = ""
        set(value) {
            // Only nodes present now receive the region, so assign nodes before region. Gson
            // writes the backing field by reflection, so this sync runs only for assignments made
            // in Kotlin code.
            gameNode?.region = value
            loginNode?.region = value
            downNode?.region = value
            field = value
        }

    @SerializedName(value = "gameNode")
    var gameNode: NodeBean? = null

    @SerializedName(value = "loginNode")
    var loginNode: NodeBean? = null

    @SerializedName(value = "downNode")
    var downNode: NodeBean? = null

    @SerializedName(value = "zsGpNodeList")
    var zsGpNode: List<ZsGpNode>? = null

    @SerializedName(value = "zsMultiRegionNodeList")
    var zsMultiRegionNode: List<ZsMultiRegionNode>? = null

    @SerializedName(value = "zsWsNodeList")
    var zsWsNode: List<ZsNode>? = null

    @SerializedName(value = "zsGameNodeList")
    var zsGameNode: List<ZsNode>? = null

    @SerializedName(value = "zsLoginNodeList")
    var zsLoginNode: List<ZsNode>? = null

    @SerializedName(value = "zsDownNodeList")
    var zsDownNode: List<ZsNode>? = null

    @SerializedName(value = "zsPublicGpAclNode")
    var zsGpPubNode: ZsGpPubNode? = null

    @SerializedName(value = "zsPkgCfg")
    var zsPkgCfg: ZsPkgCfg? = null


    var gpNodeList = mutableListOf<GpNode>()
    var publicGpAclNode: GpAclNode? = null

    /**
     * Returns the first GpNode whose country region equals regin, otherwise the first entry, and
     * null only for an empty list. For example, regions [us, jp] with regin "kr" yield the us
     * node.
     */
    fun getGpNode(regin: String): GpNode? {
        return gpNodeList.firstOrNull { it.country.region == regin }
            ?: gpNodeList.firstOrNull()
    }

    class NodeBean : Jsonstr, Cloneable {
        /**
         * 节点ip
         */
        var ip: String? = ""
        /**
         * 节点端口
         */
        var port: Int = 0
        /**
         * 节点key
         */
        var key: String? = ""
        /**
         * 盲保带宽
         */
        var bandwidth: Int = 0
        /**
         * 节点curl
         */
        var up: String? = ""
        /**
         * 优化节点表curl
         */
        var outUp: String? = ""
        /**
         * 节点对应下载组id
         */
        var groupid: Int = 0
        /**
         * 下载组名称
         */
        var groupName: String? = ""
        /**
         * 节点对应线路子组id
         */
        var subGroupid: Int = 0
        /**
         * 线路子组名称
         */
        var subGroupName: String? = ""
        /**
         * 盲保名称
         */
        var accLocation: String? = ""
        /**
         * 登录盲保名称
         */
        var landLocation: String? = ""
        /**
         * 备用盲保名称
         */
        var spareProxyId: String? = ""
        /**
         * 混淆参数
         */
        var plugin: String? = ""
        /**
         * 混淆options
         */
        var pluginOptions: String? = ""

        /**
         * 延迟
         */
        var delay: Int = 0

        /**
         * 地区
         */
        var region: String? = ""

        /**
         * A node counts as usable only with a non-empty ip, key and up and a positive port;
         * TextUtils.isEmpty treats null as empty.
         */
        fun isValidate(): Boolean {
            return !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(up) && port > 0
        }

        override fun equals(other: Any?): Boolean {
            if (other !is NodeBean) {
                return false
            }
            // Only ip, key, up, port, plugin and pluginOptions decide equality, so nodes that
            // differ just in delay, region or group data compare equal.
            return TextUtils.equals(ip, other.ip) && TextUtils.equals(key, other.key)
                    && TextUtils.equals(up, other.up) && (port == other.port)
                    && TextUtils.equals(plugin, other.plugin)
                    && TextUtils.equals(pluginOptions, other.pluginOptions)
        }

        override fun hashCode(): Int {
            // Hashes the same six fields that equals compares, keeping the two consistent for sets
            // and map keys.
            return listOf(ip, key, up, port, plugin, pluginOptions).hashCode()
        }

        public override fun clone(): NodeBean {
            // Copies each property by hand, so a property added to NodeBean must also be copied
            // here or clones will lose it.
            return NodeBean().apply {
                ip = this@NodeBean.ip
                port = this@NodeBean.port
                key = this@NodeBean.key
                bandwidth = this@NodeBean.bandwidth
                up = this@NodeBean.up
                outUp = this@NodeBean.outUp
                groupid = this@NodeBean.groupid
                groupName = this@NodeBean.groupName
                subGroupid = this@NodeBean.subGroupid
                subGroupName = this@NodeBean.subGroupName
                accLocation = this@NodeBean.accLocation
                landLocation = this@NodeBean.landLocation
                spareProxyId = this@NodeBean.spareProxyId
                plugin = this@NodeBean.plugin
                pluginOptions = this@NodeBean.pluginOptions
                delay = this@NodeBean.delay
                region = this@NodeBean.region
            }
        }
    }

    /**
     * 是否是有效Node
     */
    fun isValidate(): Boolean {
        // A wrapper is valid when its gameNode is valid. The login and download nodes are not
        // checked, and a missing gameNode gives false.
        return this.gameNode?.isValidate() ?: false
    }

    public override fun clone(): NodeBeanWrapper {
        return NodeBeanWrapper().apply {
            gameNode = this@NodeBeanWrapper.gameNode?.clone()
            loginNode = this@NodeBeanWrapper.loginNode?.clone()
            downNode = this@NodeBeanWrapper.downNode?.clone()
        }
    }

    companion object {
        fun findGpNode(listZsGpNode: List<ZsGpNode>, key: String?): ZsGpNode {
            // A null or empty key, or no matching node, returns the first element, so an empty
            // list throws IndexOutOfBoundsException.
            if (key.isNullOrEmpty()) return listZsGpNode[0]

            // Every "vip" substring is removed before matching, so key "vipjp" matches country
            // region "jp".
            val region = key.replace("vip", "")
            for (node in listZsGpNode) {
                if (region == node.country?.region) {
                    return node
                }
            }
            return listZsGpNode[0]
        }
    }
}
