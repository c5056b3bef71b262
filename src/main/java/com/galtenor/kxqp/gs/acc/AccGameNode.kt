/*
 * Holds a game's main, login and download nodes, a per-country node list and a shared public node,
 * all nullable and filled by Gson from JSON.
 */
package com.galtenor.kxqp.gs.acc

import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.google.gson.annotations.SerializedName

//游戏信息，例如节点
data class AccGameNode(
    @SerializedName("gameNode")
    val gameNode: ReginBean?,
    @SerializedName("loginNode")
    val loginNode: ReginBean?,
    @SerializedName("downNode")
    val downNode: ReginBean?,
    @SerializedName("gpNodeList")
    val gpNodeList: List<GpNode>?,
    @SerializedName("publicGpAclNode")
    val publicGpAclNode: GpPubNode?
) {
    /**
     * Declared in the class body, so remark is outside the generated equals, hashCode, toString
     * and copy.
     */
    val remark :String = ""
}
