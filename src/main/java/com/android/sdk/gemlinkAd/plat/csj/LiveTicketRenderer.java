/*
 * Fills the coupon block of an ad view from a JSON string. When has_coupon is false the block is
 * hidden; otherwise it shows the amount, a validity text and a threshold text. Any parse or view
 * error is printed and stops rendering at that point.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import org.json.JSONObject;

/**
 * 直播购票视图渲染器
 *
 */
public final class LiveTicketRenderer {

    /**
     * The adView must be non-null because its context is read first; a view without the coupon
     * layout is left unchanged.
     */
    public static void renderCoupon(View adView, String couponInfo){
        Context context = adView.getContext();

        View adup_vg_coupon = adView.findViewById(AdResourceIds.ViewIds.couponLayout);

        if(null == adup_vg_coupon){
            return;
        }

        try{
            AnyLogUtil.d("RenderViewFactory", "renderLiveTicketLayout: couponInfo="+couponInfo);
            JSONObject couponObj = new JSONObject(couponInfo);
            // optBoolean returns false for a missing key, so a JSON without has_coupon hides the
            // block.
            boolean hasCoupon = couponObj.optBoolean("has_coupon");
            if(!hasCoupon){
                adup_vg_coupon.setVisibility(View.GONE);
                return;
            }


            int amount = couponObj.optInt("amount");
            // threshold defaults to -1 when missing, and amount defaults to 0.
            int threshold = couponObj.optInt("threshold", -1);
            String expireTime = couponObj.optString("expire_time");
            String startTime = couponObj.optString("start_time");

            adup_vg_coupon.setVisibility(View.VISIBLE);

            TextView tv_amount = adup_vg_coupon.findViewById(AdResourceIds.ViewIds.couponAmount);
            TextView adup_coupon_threshold_add = adup_vg_coupon.findViewById(AdResourceIds.ViewIds.couponThreshold);
            TextView adup_coupon_expire_add = adup_vg_coupon.findViewById(AdResourceIds.ViewIds.couponExpireTime);

            tv_amount.setText(String.valueOf(amount));

            // The validity format gets the start time first and the expire time second; optString
            // turns a missing time into an empty string.
            adup_coupon_expire_add.setText(String.format(context.getString(AdResourceIds.StringIds.couponExpireFormat), startTime, expireTime));

            // Example: a threshold of 50 fills the threshold format with 50, while 0 or a missing
            // value (-1) shows the no-threshold string resource.
            if(threshold>0){
                adup_coupon_threshold_add.setText(String.format(context.getString(AdResourceIds.StringIds.couponThresholdFormat), threshold));
            }else{
                adup_coupon_threshold_add.setText(AdResourceIds.StringIds.couponNoThreshold);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
