/*
 * Holds a region bean and a flag that chooses public or own agent nodes, plus key names for GP
 * login and download nodes in both variants.
 */
package com.galtenor.kxqp.gs_acc.bean

data class GpReginBean(val ignorePublic: Int) {

    var reginBean: ReginBean? = null


    fun usePubConfig(): Boolean {
        //0使用公共代理商节点，1使用自己的代理商节点
        return ignorePublic == 0
    }


    companion object {
        const val KEY_GP_LOGIN_NODE = "gpLoginNode"

        const val KEY_GP_DOWNLOAD_NODE = "gpDownNode"

        const val KEY_GP_PUBLIC_LOGIN_NODE = "gpLoginNodePub"

        const val KEY_GP_PUBLIC_DOWNLOAD_NODE = "gpDownNodePub"
    }
}
