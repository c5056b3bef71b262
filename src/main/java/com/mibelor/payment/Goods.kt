/*
 * Describes an order item, which may hold a list of nested goods.
 */
package com.mibelor.payment

// 订单商品信息对象
interface Goods {
    val id: String
    val type: Int
    val count: Int
    val multiGoods: List<Goods>?
}
