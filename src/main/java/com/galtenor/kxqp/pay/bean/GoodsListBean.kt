/*
 * Groups the goods lists for vip and exclusive proxy offers with the exclusive regions to show.
 * Each list starts empty and mutable.
 */
package com.galtenor.kxqp.pay.bean

import com.galtenor.kxqp.ui.data.model.ShowExclusiveProxy

class GoodsListBean {
    var vip = mutableListOf<GoodsBean>()
    var exclusiveProxy = mutableListOf<GoodsBean>()
    var exclusiveRegions = mutableListOf<ShowExclusiveProxy>()
}
