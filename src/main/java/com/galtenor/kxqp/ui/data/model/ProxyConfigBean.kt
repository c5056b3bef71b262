/*
 * Builds the JSON config string for launching one game through a proxy node. getOutInfo first
 * tries the multi-channel route: when zsGameNode has entries and DualChanServiceHelper allows it,
 * DetectNodeManager picks nodes, a SwitchProxyReq is filled and saved, and ZsProcessManager turns
 * it into the config. If that route is off or detection returns null, the string is assembled
 * directly from gameNode and the mutable fields, which must be set before the call.
 */
package com.galtenor.kxqp.ui.data.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper
import com.galtenor.kxqp.gs_acc.manager.DetectNodeManager
import com.galtenor.kxqp.gs_acc.manager.ProxyInfoHelper
import com.galtenor.kxqp.gs_acc.manager.ZsProcessManager
import com.galtenor.kxqp.network.client.NetworkJsonHolder
import org.json.JSONObject

data class ProxyConfigBean(
    val node: NodeBeanWrapper,

    ) {
    companion object {
        const val DEFAULT_REMOTE_DNS = "8.8.8.8"
    }

    var udpBypass: Int = 0
    var aclPath: String = ""
    var remoteDns: String? = ""
    var pkgName: String? = ""
    var appName: String? = ""
    var aid: String? = ""

    //多路转发节点
    var dualChanBean: DualChanBean? = null

    fun getOutInfo(context: Context): String {
        if (node.zsGameNode?.isNotEmpty() == true && DualChanServiceHelper.useDualChannel()) {
            //有多路转发节点数据并且采用多路转发，那么走正常多路转发流程
            val detect = DetectNodeManager.detect(
                pkgName!!, node, true, null,
                true
            )
            // A null result falls through to the single-node JSON below instead of returning.
            if (detect != null) {
                val reqData = SwitchProxyReq(
                    context,
                    pkgName,
                    "11091",
                    detect.game!!,
                    detect.gameLogin,
                    detect.gameDown,
                    detect.wsNode,
                    detect.multiRegionNode,
                    detect.pkgCfg?.routeMode,
                    "启动游戏"
                )
                // Backup nodes are not constructor arguments, so they are copied onto the request
                // before it is saved and converted.
                reqData.nodeBackup = detect.gameBackup
                reqData.loginNodeBackup = detect.gameLoginBackup
                reqData.downNodeBackup = detect.gameDownBackup
                reqData.wsNodeBackup = detect.wsNodeBackup
                DualChanServiceHelper.cacheAccType(pkgName, true)
                ProxyInfoHelper.saveIpAndPort(context, reqData)
                return ZsProcessManager.getConfigInfo(reqData, "11089")
            }
        }
        val outInfo = JSONObject()
        // If gameNode is null, the !! throws inside this try and the error is only logged.
        // Whatever keys were put so far are then returned, which is "{}" at that point.
        try {
            outInfo.put("host", node.gameNode!!.ip)
            outInfo.put("port", node.gameNode!!.port)
            outInfo.put("method", node.gameNode!!.key)
            outInfo.put("password", node.gameNode!!.up)
            //包名
            if (!TextUtils.isEmpty(pkgName)) {
                outInfo.put("pkgName", pkgName)
            }
            //app名称
            if (!TextUtils.isEmpty(appName)) {
                outInfo.put("appName", appName)
            }

            // With org.json, putting a null value removes the key, so a null aid leaves andid out
            // of the result.
            outInfo.put("andid", aid)
            // acl文件路径
            outInfo.put("aclPath", aclPath)
            if (node.downNode != null) {
                // The node is stored as a Gson-encoded string value, not as a nested JSON object.
                outInfo.put("dlNode", NetworkJsonHolder.getGson().toJson(node.downNode))
            }
            if (node.loginNode != null) {
                outInfo.put("loginNode", NetworkJsonHolder.getGson().toJson(node.loginNode))
            }
            outInfo.put("remoteDns", remoteDns)
            outInfo.put("udpBypass", udpBypass)
            // 表示服务器和拨号VIP账号
            outInfo.put("vip", 1)
            //当多路转发支持，那么现在需要添加多路转发服务器的相关信息host+port
            dualChanBean?.let {
                outInfo.put("dualChanHost", it.host)
                outInfo.put("dualChanPort", it.port)
            }
        } catch (e: Exception) {
            Log.e("OutUp", "getOutInfo: $e")
        }
        return outInfo.toString()
    }


}
