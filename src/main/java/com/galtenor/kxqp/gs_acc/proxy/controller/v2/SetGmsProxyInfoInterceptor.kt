/*
 * Looks up the node data for a GMS package by package name and game region, and builds the gp
 * region, login and download beans from it through AreaBeanFactory. It sets these beans as the
 * request's special beans. If the request carries no node yet, dual channel is on and zs game
 * nodes exist, it also attaches a second-channel node found by DetectNodeManager. The request is
 * always passed on to switchProxy, changed or not.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller.v2

import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper
import com.galtenor.kxqp.gs_acc.manager.DetectNodeManager
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller
import com.galtenor.kxqp.helper.AreaBeanFactory
import com.galtenor.kxqp.ui.data.model.NodeManager

/**
 * gms包设置代理
 */
object SetGmsProxyInfoInterceptor : Controller.Interceptor {

    private val TAG = "SetProxyInfoInterceptor"

    override fun intercept(controller: Controller): Controller.Response {
        LogUtil2.d(TAG, "SWITCH_IP NEW_GAME_ACC SetProxyInfoInterceptor/intercept ")

        val pkg = controller.request().pkgName()
        val region = controller.request().gameReginBean().region
        val newBuilder = controller.request().newBuilder()
        val nodeBean = NodeManager.getNode(pkg, region)
        // With no node data, or no gp node for the region, the request is forwarded unchanged.
        if (nodeBean != null) {
            val gpNode = nodeBean.getGpNode(region)

            if (gpNode != null) {
                //游戏节点服务器
                val gameRegion = AreaBeanFactory.createReginBean(gpNode.node)
                // The vip type is fixed at 0, so region "jp" gives "jp_0".
                gameRegion.id = region + "_" + 0
                gameRegion.name = region
                //登录节点服务器
                val loginAreaBean = AreaBeanFactory.createLoginAreaBean(
                    gpNode,
                    nodeBean.publicGpAclNode?.gpLoginNodePub
                )
                //下载节点服务器
                val downloadAreaBean = AreaBeanFactory.createDownloadAreaBean(
                    gpNode,
                    nodeBean.publicGpAclNode?.gpDownNodePub
                )

                newBuilder.specialReginBean(gameRegion)
                newBuilder.specialLoginReginBean(loginAreaBean)
                newBuilder.specialDownloadReginBean(downloadAreaBean)

                // A node already on the request is kept; detection runs only when there is none.
                if (controller.request().node() == null) {
                    if (!nodeBean.zsGameNode.isNullOrEmpty() && DualChanServiceHelper.useDualChannel()) {
                        //设置第二通道数据
                        val secondChannelNode = DetectNodeManager.detect(
                            pkg,
                            nodeBean,
                            pkg.isEmpty().not() && !controller.request()
                                .getSkipGameProxy(),
                            nodeBean.region,
                            false
                        )
                        // The detect flag above is true only when the package is non-empty and the
                        // request does not skip the game proxy.
                        newBuilder.node(secondChannelNode)
                    }
                }
            }
        }
        //开始调用切换节点
        return controller.switchProxy(newBuilder.build())

    }
}
