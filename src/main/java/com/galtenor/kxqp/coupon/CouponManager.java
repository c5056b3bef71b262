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
}
