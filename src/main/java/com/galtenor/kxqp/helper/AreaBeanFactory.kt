package com.galtenor.kxqp.helper

import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.galtenor.kxqp.ui.data.model.GpNode
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean

/**
 * Builds the proxy beans that the controller chains switch with (game ReginBean, login and
 * download area beans) from the server's node config.
 */
object AreaBeanFactory {

    @JvmStatic
    fun createReginBean(node: NodeBeanWrapper.NodeBean?): ReginBean {
        val bean = ReginBean()
        if (node != null) {
            bean.ip = node.ip
            bean.port = node.port.toString()
            bean.key = node.key
            bean.up = node.up
            bean.pwd = node.up
            bean.outUp = node.outUp
            bean.region = node.region
            bean.groupid = node.groupid.toString()
            bean.groupName = node.groupName
            bean.subGroupid = node.subGroupid.toString()
            bean.subGroupName = node.subGroupName
            bean.plugin = node.plugin
            bean.pluginOptions = node.pluginOptions
            bean.timeDelay = node.delay.toFloat()
        }
        return bean
    }

    @JvmStatic
    fun createReginBean(config: ProxyConfigBean): ReginBean = createReginBean(config.node.gameNode)

    @JvmStatic
    fun createLoginAreaBean(config: ProxyConfigBean): LoginAreaBean =
        createReginBean(config.node.loginNode).toLoginAreaBean()

    @JvmStatic
    fun createDownloadAreaBean(config: ProxyConfigBean): DownloadAreaBean =
        createReginBean(config.node.downNode).toDownloadAreaBean()

    /** The GP node's own login node, unless it takes the public one and a public one is given. */
    @JvmStatic
    fun createLoginAreaBean(gpNode: GpNode, publicNode: NodeBeanWrapper.NodeBean?): LoginAreaBean {
        val node = if (gpNode.ignorePublicGpLogin == 1 || publicNode == null) gpNode.gpLoginNode else publicNode
        return createReginBean(node).toLoginAreaBean()
    }

    /** The GP node's own download node, unless it takes the public one and a public one is given. */
    @JvmStatic
    fun createDownloadAreaBean(gpNode: GpNode, publicNode: NodeBeanWrapper.NodeBean?): DownloadAreaBean {
        val node = if (gpNode.ignorePublicGpDown == 1 || publicNode == null) gpNode.gpDownNode else publicNode
        return createReginBean(node).toDownloadAreaBean()
    }

    @JvmStatic
    fun toReginBean(config: ProxyConfigBean): ReginBean = createReginBean(config)

    @JvmStatic
    fun toLoginAreaBean(config: ProxyConfigBean): LoginAreaBean = createLoginAreaBean(config)

    @JvmStatic
    fun toDownloadAreaBean(config: ProxyConfigBean): DownloadAreaBean = createDownloadAreaBean(config)
}
