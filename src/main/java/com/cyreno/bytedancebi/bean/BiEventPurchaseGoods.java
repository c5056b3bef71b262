/*
 * Purchase event that holds goods, VIP package, order, price, payment, coupon and account details
 * on top of the shared app fields. Prices, counts and order numbers are strings, while activity_id
 * and vip_pageview_times are ints that default to 0. toString writes a hand-picked subset of the
 * fields.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class BiEventPurchaseGoods extends AppBaseInfo {
    /**
     * An int, so an unset activity reads as 0 and not as null.
     */
    public int   activity_id;//活动ID
    public String goods_type;//商品类型
    public String vip_package_type;//VIP套餐类型
    public String vip_package_price;//VIP套餐价格
    public String goods_num;//商品数量
    public String pay_diam_cnt;//钻石数量
    public String order_num;//订单号
    public String order_situation;//订单状态
    public String order_type;//订单类型
    public String order_price;//订单价格
    public String goods_each_price;//商品单价
    public String goods_name;//商品名称
    public String goods_total_price;//商品总价
    public String is_succeed;//是否成功
    public String failure_reason;//失败原因
    public String payment_method;//支付方式
    public String actual_price;//实际价格
    public String deductible_bond;//抵扣券
    public String send_members;//是否赠送会员
    public String is_send;//是否赠送
    public String special_offer;//是否特惠
    public String purchase_entrance;//购买入口
    public String is_rebuy;//是否为再次购买
    public String riot_account_type;//账号类型
    public String trans_package_type;
    public String trans_package_price;

    public String couponId;

    public int vip_pageview_times;
    /**
     * Omits activity_id, pay_diam_cnt, order_type, is_send, is_rebuy, the trans_package pair,
     * vip_pageview_times and __items, so check it when adding or renaming fields.
     */
    @Override
    public String toString() {
        return "BiEventPurchase{" +
                ", current_page='" + current_page + '\'' +
                ", goods_type='" + goods_type + '\'' +
                ", vip_package_type='" + vip_package_type + '\'' +
                ", vip_package_price='" + vip_package_price + '\'' +
                ", goods_num='" + goods_num + '\'' +
                ", order_num='" + order_num + '\'' +
                ", order_situation='" + order_situation + '\'' +
                ", order_price='" + order_price + '\'' +
                ", goods_each_price='" + goods_each_price + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_total_price='" + goods_total_price + '\'' +
                ", is_succeed='" + is_succeed + '\'' +
                ", failure_reason='" + failure_reason + '\'' +
                ", payment_method='" + payment_method + '\'' +
                ", actual_price='" + actual_price + '\'' +
                ", deductible_bond='" + deductible_bond + '\'' +
                ", send_members='" + send_members + '\'' +
                ", special_offer='" + special_offer + '\'' +
                ", purchase_entrance='" + purchase_entrance + '\'' +
                ", couponId='" + couponId + '\'' +
                ", riot_account_type='" + riot_account_type + '\'' +
                '}';
    }
}
