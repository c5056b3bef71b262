/*
 * Bundles a Region with a main NodeBean and separate login, download and UDP nodes, plus one Int
 * ignorePublic field for each of those three.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper.NodeBean
import com.galtenor.kxqp.ui.data.model.ReginsBean.Region

data class GmsNode(
        val country: Region,
        val node: NodeBean,
        val gmsLoginNode: NodeBean,
        val gmsDownNode: NodeBean,
        val gmsUdpNode: NodeBean,
        val ignorePublicGmsLogin: Int,
        val ignorePublicGmsDown: Int,
        val ignorePublicGmsUdp: Int
)
