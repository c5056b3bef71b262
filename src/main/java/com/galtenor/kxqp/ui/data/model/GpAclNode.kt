/*
 * Groups the public login and download nodes as NodeBean values.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper.NodeBean

data class GpAclNode(
        val gpLoginNodePub: NodeBean,
        val gpDownNodePub: NodeBean
)
