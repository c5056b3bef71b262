/*
 * A bitmap interstitial style that differs from the base only by its layout resource, keeping the
 * base's 4dp rounding, content binding and asynchronous image loading.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap;

import android.content.Context;
import android.util.AttributeSet;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;

public class VBInterstitialRenderViewStyle1 extends BaseBitmapInterstitialRenderView {

    public VBInterstitialRenderViewStyle1(Context context) {
        super(context);
    }

    public VBInterstitialRenderViewStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBInterstitialRenderViewStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        // Read on each render call to inflate the layout into the container.
        return AdResourceIds.LayoutIds.vbInterstitialStyle1;
    }
}
