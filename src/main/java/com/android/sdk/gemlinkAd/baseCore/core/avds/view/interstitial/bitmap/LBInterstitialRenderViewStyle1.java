/*
 * A bitmap interstitial style that only selects its layout resource. Rendering, image sizing and
 * the default 4dp corner rounding of the render layout all come from
 * BaseBitmapInterstitialRenderView.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap;

import android.content.Context;
import android.util.AttributeSet;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;

public class LBInterstitialRenderViewStyle1 extends BaseBitmapInterstitialRenderView {


    public LBInterstitialRenderViewStyle1(Context context) {
        super(context);
    }

    public LBInterstitialRenderViewStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBInterstitialRenderViewStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        // Inflated by render into the container.
        return AdResourceIds.LayoutIds.lbInterstitialStyle1;
    }
}
