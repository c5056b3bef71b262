package com.galtenor.kxqp.ui.order

/**
 * A page of the user's orders.
 */
data class OrderData(val list: List<Order> = emptyList()) {
    /**
     * An order: addTitle tells what it added ("活动赠送" for an activity's gift), title names the
     * goods; createTime is in ms.
     */
    data class Order(
        val orderId: String = "",
        val title: String = "",
        val addTitle: String = "",
        val actualPrice: Float = 0f,
        val createTime: Long = 0,
        val isPay: Int = 0
    )
}
