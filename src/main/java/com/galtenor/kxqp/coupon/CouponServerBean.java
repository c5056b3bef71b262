package com.galtenor.kxqp.coupon;

import java.util.List;

/**
 * The goods API's answer for the user's coupons: the coupons and how many of them can be used.
 */
public class CouponServerBean {
    public List<CouponBean> couponBeans;
    public int usableNum;
}
