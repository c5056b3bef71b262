/*
 * Persists the proxy node chosen by a switch request into two SpUtils stores, then starts
 * LBService in the app's own package. The request's localPort picks one of two paths. Each path
 * writes a global server:port entry. For a package that passes the PluginUtil check, it also
 * writes per-package main, login and download entries. It clears the login or download entries
 * when that node is null or fails isValidate. Both paths end by starting LBService with an
 * explicit intent carrying the main server:port.
 */
package com.galtenor.kxqp.gs_acc.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.gs_acc.util.PluginUtil
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.galtenor.kxqp.ui.data.model.SwitchProxyReq
import com.galtenor.kxqp.ui.data.model.ZsNode
import com.galtenor.kxqp.util.AssetServiceUtils

/**
 * 代理信息辅助类
 */
object ProxyInfoHelper {

    private const val TAG = "ProxyInfoHelper"

    /**
     * 保存IP和端口
     */
    @JvmStatic
    fun saveIpAndPort(context: Context, req: SwitchProxyReq) {
        // Only these two exact localPort strings lead anywhere: "11091" goes to the general path
        // and "11080" to the GP path. Any other value, null included, saves nothing and starts no
        // service.
        if (req.localPort == "11091") {
            saveIpAndPort(context, req.node, req.pkgName, req.loginNode, req.downNode)
        } else if (req.localPort == "11080") {
            saveIpAndPortForGp(context, req.node, req.pkgName, req.loginNode, req.downNode)
        }
    }

    /**
     * 保存IP和端口
     */
    private fun saveIpAndPort(
        context: Context,
        node: ZsNode,
        pkgName: String?,
        loginNode: ZsNode?,
        downNode: ZsNode?
    ) {
        Log.d(
            TAG,
            "SWITCH_IP saveIpAndPort ip: ${node.server} port: ${node.serverPort} areaId: ${node.nodeRegion} pkg: $pkgName"
        )

        // The main proxy is stored as server:port; for example, server S with serverPort 1080
        // gives S:1080. The same string goes into the global key and into the final intent.
        var ipAndPortString = "${node.server}:${node.serverPort}"

        val reginIdBean =
            SpUtils.getInstance(context, "sp_config_vpn_regin_id")
        // Written on every call of this path, even with no package, so this key holds the latest
        // main proxy.
        reginIdBean.putString("sp_key_config_vpn_ip_and_port", ipAndPortString)

        // Per-package entries are written only when the package is non-blank and
        // PluginUtil.getIndexOfPkg returns -1. Otherwise the call stores just the global key above
        // and sends the final intent.
        if (!pkgName.isNullOrBlank() && PluginUtil.getIndexOfPkg(pkgName) == -1) {
            val ipAndPort: SpUtils =
                SpUtils.getInstance(context, "last_app_bind_proxy")
            // Keys in last_app_bind_proxy are the package name plus a suffix. The bare package
            // name holds the main server:port, with the _isp and _region keys beside it.
            ipAndPort.putString(pkgName, ipAndPortString)
            ipAndPort.putString("${pkgName}_isp", node.isp)
            ipAndPort.putString("${pkgName}_region", node.nodeRegion)

            // The area entry is nodeRegion and isVip joined by an underscore. It is stored per
            // package in the regin store, not in last_app_bind_proxy.
            reginIdBean.putString(
                "sp_key_config_vpn_pkg_area_prefix" + pkgName,
                node.nodeRegion + "_" + node.isVip
            )

            // 最佳代理拆分
            if (GSUtil.isSelectOptimalProxy(context)) {
                // Only true is ever stored; when optimal selection is off the key is removed, so a
                // missing key is the only form false takes.
                reginIdBean.putBoolean(
                    "sp_key_config_vpn_pkg_is_optimal_prefix_" + pkgName,
                    true
                )
            } else {
                reginIdBean.remove("sp_key_config_vpn_pkg_is_optimal_prefix_" + pkgName)
            }

            // 登录代理
            if (null != loginNode && loginNode.isValidate()) {
                // Login node keys use the _dl suffix family, distinct from the _download and
                // _down_ keys used for the download node below.
                val loginIpAndPort = "${loginNode.server}:${loginNode.serverPort}"
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                ipAndPort.putString("${pkgName}_dl", loginIpAndPort)
                ipAndPort.putString("${pkgName}_dl_isp", loginNode.isp)
                ipAndPort.putString("${pkgName}_dl_region", loginNode.nodeRegion)
                // Only the login node gets its own service intent, carrying both pkg_name and
                // ip_port; the download node below is stored without any intent.
                val loginIntent = Intent(context.packageName + ".action.upload.dl.ip.port")
                loginIntent.component = ComponentName(context.packageName, "com.android.ggapsvc.LBService")
                loginIntent.putExtra("pkg_name", pkgName)
                loginIntent.putExtra("ip_port", loginIpAndPort)
                AssetServiceUtils.startServiceSafely(context, loginIntent)
            } else {
                // Clearing the three _dl keys stops a login proxy from an earlier switch from
                // staying bound to this package when the new request has none or an invalid one.
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                ipAndPort.remove("${pkgName}_dl")
                ipAndPort.remove("${pkgName}_dl_isp")
                ipAndPort.remove("${pkgName}_dl_region")
            }

            // 下载代理
            if (null != downNode && downNode.isValidate()) {
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                ipAndPort.putString("${pkgName}_download", "${downNode.server}:${downNode.serverPort}")
                ipAndPort.putString("${pkgName}_down_isp", downNode.isp)
                ipAndPort.putString("${pkgName}_down_region", downNode.nodeRegion)
            } else {
                // The download keys are cleared the same way when downNode is null or fails
                // isValidate.
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                ipAndPort.remove("${pkgName}_download")
                ipAndPort.remove("${pkgName}_down_isp")
                ipAndPort.remove("${pkgName}_down_region")
            }
        }

        // Started on every call of this path, after all the stores above are written, with ip_port
        // as its only extra. The explicit component targets LBService inside this app's own
        // package.
        val intent = Intent(context.packageName + ".action.upload.ip.port")
        intent.component = ComponentName(context.packageName, "com.android.ggapsvc.LBService")
        intent.putExtra("ip_port", ipAndPortString)
        AssetServiceUtils.startServiceSafely(context, intent)
    }

    /**
     * 保存IP和端口
     *
     * @param context 上下文对象
     * @param node 代理线路节点
     * @param pkg 需保存的包名
     * @param loginNode 登录代理节点
     * @param downNode 下载代理节点
     */
    private fun saveIpAndPortForGp(
        context: Context,
        node: ZsNode,
        pkg: String?,
        loginNode: ZsNode?,
        downNode: ZsNode?
    ) {
        Log.d(
            TAG,
            "SWITCH_IP NEW_GAME_ACC saveIpAndPortForGp ip: ${node.server} port: ${node.serverPort} areaId:${node.nodeRegion} pkg:$pkg"
        )
        // Unlike the general path, the nodeRegion_isVip area is saved through
        // GSUtil.saveReginSpecialAreaId on every call, not per package.
        GSUtil.saveReginSpecialAreaId(context, node.nodeRegion + "_" + node.isVip)
        val reginIdBean: SpUtils = SpUtils.getInstance(context, "sp_config_vpn_regin_id")
        reginIdBean.putString(
            "sp_key_config_vpn_id_and_port_for_gp",
            node.server + ":" + node.serverPort
        )
        // The global GP login and download keys are written or removed regardless of the package.
        // The per-package copies inside each branch still need a non-blank package and the -1
        // index check.
        if (null != loginNode && loginNode.isValidate()) {
            reginIdBean.putString(
                "sp_config_vpn_ip_and_port_for_gp_login",
                "${loginNode.server}:${loginNode.serverPort}"
            )
            if (!pkg.isNullOrBlank() && PluginUtil.getIndexOfPkg(pkg) == -1) {
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                // The login server:port goes under _gp_login, while its isp and region use the
                // _gp_dl_ prefix, so these suffixes are not symmetric.
                ipAndPort.putString("${pkg}_gp_login", "${loginNode.server}:${loginNode.serverPort}")
                ipAndPort.putString("${pkg}_gp_dl_isp", loginNode.isp)
                ipAndPort.putString("${pkg}_gp_dl_region", loginNode.nodeRegion)
            }
        } else {
            reginIdBean.remove("sp_config_vpn_ip_and_port_for_gp_login")
            if (!pkg.isNullOrBlank() && PluginUtil.getIndexOfPkg(pkg) == -1) {
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                ipAndPort.remove("${pkg}_gp_login")
                ipAndPort.remove("${pkg}_gp_dl_isp")
                ipAndPort.remove("${pkg}_gp_dl_region")
            }
        }
        if (null != downNode && downNode.isValidate()) {
            reginIdBean.putString(
                "sp_config_vpn_ip_and_port_for_gp_down",
                "${downNode.server}:${downNode.serverPort}"
            )
            if (!pkg.isNullOrBlank() && PluginUtil.getIndexOfPkg(pkg) == -1) {
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                ipAndPort.putString("${pkg}_gp_down", "${downNode.server}:${downNode.serverPort}")
                ipAndPort.putString("${pkg}_gp_down_isp", downNode.isp)
                ipAndPort.putString("${pkg}_gp_down_region", downNode.nodeRegion)
            }
        } else {
            reginIdBean.remove("sp_config_vpn_ip_and_port_for_gp_down")
            if (!pkg.isNullOrBlank() && PluginUtil.getIndexOfPkg(pkg) == -1) {
                val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
                ipAndPort.remove("${pkg}_gp_down")
                ipAndPort.remove("${pkg}_gp_down_isp")
                ipAndPort.remove("${pkg}_gp_down_region")
            }
        }

        // The per-package main GP entry is written last, after the login and download entries,
        // under the _gp suffix family.
        if (!pkg.isNullOrBlank() && PluginUtil.getIndexOfPkg(pkg) == -1) {
            val ipAndPort = SpUtils.getInstance(context, "last_app_bind_proxy")
            ipAndPort.putString("${pkg}_gp", "${node.server}:${node.serverPort}")
            ipAndPort.putString("${pkg}_gp_isp", node.isp)
            ipAndPort.putString("${pkg}_gp_region", node.nodeRegion)
        }
        // This path uses a different action from the general path and sends no pkg_name extra; the
        // GP login and download nodes never trigger an intent here.
        val intent = Intent(context.packageName + ".action.upload.ip.port.for.gp")
        intent.component = ComponentName(context.packageName, "com.android.ggapsvc.LBService")
        intent.putExtra("ip_port", node.server + ":" + node.serverPort)
        AssetServiceUtils.startServiceSafely(context, intent)
    }
}
