package com.galtenor.kxqp.ui.order

/**
 * A page of the user's orders.
 */
data class OrderData(val list: List<Order> = emptyList()) {
    /**
     * An order: addTitle tells what it added (a VIP package, or "活动赠送" for an activity's gift).
     */
    data class Order(
        val orderNo: String = "",
        val addTitle: String = "",
        val price: String = "",
        val createTime: String = ""
    )
}
