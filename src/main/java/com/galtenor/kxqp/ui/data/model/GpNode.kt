/*
 * Bundles a Region, a main node, login and download nodes, and one Int ignorePublic field for each
 * of those two.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper.NodeBean
import com.galtenor.kxqp.ui.data.model.ReginsBean.Region

data class GpNode(
        val country: Region,
        val node: NodeBean,
        val gpLoginNode: NodeBean,
        val gpDownNode: NodeBean,
        val ignorePublicGpLogin: Int,
        val ignorePublicGpDown: Int
)
