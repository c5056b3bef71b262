/*
 * A bitmap interstitial style with its own layout that rounds the image wrapper as well as the
 * render layout, using a 7dp radius instead of the base 4dp.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap;

import android.content.Context;
import android.util.AttributeSet;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;

public class LBInterstitialRenderViewStyle2 extends BaseBitmapInterstitialRenderView {


    public LBInterstitialRenderViewStyle2(Context context) {
        super(context);
    }

    public LBInterstitialRenderViewStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBInterstitialRenderViewStyle2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return AdResourceIds.LayoutIds.lbInterstitialStyle2;
    }

    @Override
    public void applyRoundView() {
        // Runs from render after mRenderLayout and mImageContent are found, so both radii apply
        // before the image loads.
        setRoundView(mRenderLayout, DensityUtils.dip2px(getContext(), 7));
        setRoundView(mImageContent, DensityUtils.dip2px(getContext(), 7));
    }



}
