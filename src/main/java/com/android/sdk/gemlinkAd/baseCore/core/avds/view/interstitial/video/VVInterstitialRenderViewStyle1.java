/*
 * Concrete video interstitial view that renders with the vvInterstitialStyle1 layout; all binding
 * and video sizing come from the base class.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video;

import android.content.Context;
import android.util.AttributeSet;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;

public class VVInterstitialRenderViewStyle1 extends BaseVideoInterstitialRenderView {

    public VVInterstitialRenderViewStyle1(Context context) {
        super(context);
    }

    public VVInterstitialRenderViewStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVInterstitialRenderViewStyle1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * render inflates this layout id into the container.
     */
    @Override
    public int getLayoutId() {
        return AdResourceIds.LayoutIds.vvInterstitialStyle1;
    }
}
