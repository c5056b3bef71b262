package com.galtenor.kxqp.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/** Which coupon is offered, and what it takes off a price. */
public class CouponManagerTest {

    private static CouponBean coupon(String id, String type, float amount, float threshold, int status, long endOffset) {
        CouponBean c = new CouponBean();
        long now = System.currentTimeMillis();
        c.id = id;
        c.type = type;
        c.title = id;
        c.amount = amount;
        c.threshold = threshold;
        c.status = status;
        c.startTime = now - 1000;
        c.endTime = now + endOffset;
        return c;
    }

    @Test
    public void bestUsableCouponOfTheTypeIsOfferedUntilUsed() {
        CouponBean small = coupon("a", "1", 3, 18, 0, 60_000);
        CouponBean big = coupon("b", "1", 10, 45, 0, 60_000);
        CouponBean used = coupon("c", "1", 20, 0, 1, 60_000);
        CouponBean expired = coupon("d", "1", 30, 0, 0, -1);
        CouponBean otherType = coupon("e", "2", 40, 0, 0, 60_000);
        CouponManager.updateCoupons(null, Arrays.asList(small, big, used, expired, otherType), 3);

        assertSame(big, CouponManager.getBestCoupon("1"));
        CouponManager.markCouponUsed(null, "b");
        assertSame(small, CouponManager.findCoupon("1"));
        CouponManager.markUsed(null, "a");
        assertNull(CouponManager.findCoupon("1"));
        assertNull(CouponManager.getDiscount(small));
    }

    @Test
    public void discountAppliesFromTheThresholdAndNeverBelowZero() {
        CouponManager.Discount discount = CouponManager.getDiscount(coupon("a", "1", 10, 45, 0, 60_000));
        assertEquals(30f, discount.applyTo(30f), 0f);
        assertEquals(35f, discount.applyTo(45f), 0f);
        assertEquals(0f, CouponManager.getDiscount(coupon("z", "1", 10, 0, 0, 60_000)).applyTo(4f), 0f);
    }
}
