/*
 * Forwards render-view events to the GdtInterstitialAd it holds. Render success marks the ad
 * rendered and shows it if a show was already requested, and errors become reportError failures
 * with code -1. A close tap dismisses the dialog only after the ad's close delay has passed.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class InsertRenderCallback implements RenderViewCallback {

    public final GdtInterstitialAd gdtAd;

    public InsertRenderCallback(GdtInterstitialAd ad) {
        this.gdtAd = ad;
    }

    @Override
    public final void onRenderSuccess() {
        gdtAd.markRenderSuccess(gdtAd);
        if (gdtAd.isNeedShowAd(gdtAd)) {
            gdtAd.showAd2(gdtAd.activity);
        }
    }

    /**
     * Clicks are not handled here; NativeAdEventHandler reports them.
     */
    @Override
    public final void onAdClick(boolean fromVideo) {

    }

    @Override
    public final void onAdError(String error) {
        gdtAd.reportError(error, -1);
    }

    @Override
    public final void onAdClose() {
        AnyLogUtil.d(gdtAd.logTag, "onAdClose: " + gdtAd.isCloseEnabled(gdtAd));
        if (!gdtAd.isCloseAllowed(gdtAd)) {
            return;
        }
        if (gdtAd.dialog != null) {
            gdtAd.dialog.dismiss();
            if (gdtAd.callBack != null) {
                gdtAd.callBack.onAdDismissed();
            }
        }
    }
}
