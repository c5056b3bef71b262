package com.galtenor.kxqp.coupon;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's coupons as the goods API last sent them.
 */
public class CouponManager {
    private static final List<CouponBean> sCoupons = new ArrayList<>();
    private static int sUsableNum;

    public static synchronized void updateCoupons(Context context, List<CouponBean> coupons, int usableNum) {
        sCoupons.clear();
        if (coupons != null) {
            sCoupons.addAll(coupons);
        }
        sUsableNum = usableNum;
    }

    /** The usable coupon of a goods type that takes the most off, or null. */
    public static synchronized CouponBean findCoupon(String type) {
        long now = System.currentTimeMillis();
        CouponBean best = null;
        for (CouponBean c : sCoupons) {
            if (c.isUsable(now) && (type == null || c.type == null || type.equals(c.type))
                    && (best == null || c.amount > best.amount)) {
                best = c;
            }
        }
        return best;
    }

    public static CouponBean getBestCoupon(String type) {
        return findCoupon(type);
    }

    /** What a coupon takes off a price; null when it can't be used. */
    public static Discount getDiscount(CouponBean coupon) {
        if (coupon == null || !coupon.isUsable(System.currentTimeMillis())) {
            return null;
        }
        return new Discount(coupon.amount, coupon.threshold);
    }

    /** Marks the coupon of an order used, so it is offered no more. */
    public static synchronized void markUsed(Context context, String couponId) {
        for (CouponBean c : sCoupons) {
            if (c.id != null && c.id.equals(couponId)) {
                c.status = 1;
            }
        }
    }

    public static void markCouponUsed(Context context, String couponId) {
        markUsed(context, couponId);
    }

    /** An amount off a price that reaches the threshold. */
    public static class Discount {
        private final float amount;
        private final float threshold;

        public Discount(float amount, float threshold) {
            this.amount = amount;
            this.threshold = threshold;
        }

        public float applyTo(float price) {
            return price >= threshold ? Math.max(0f, price - amount) : price;
        }
    }
}
