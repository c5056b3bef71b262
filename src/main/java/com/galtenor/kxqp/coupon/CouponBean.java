package com.galtenor.kxqp.coupon;

/**
 * One coupon of the user, as the goods API lists it.
 */
public class CouponBean {
}
