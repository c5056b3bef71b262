/*
 * Groups the public login, download and UDP nodes as NodeBean values.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper.NodeBean

data class GmsAclNode(
        val gmsLoginNodePub: NodeBean,
        val gmsDownNodePub: NodeBean,
        val gmsUdpNodePub: NodeBean
)
