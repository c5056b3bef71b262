/*
 * Feeds render view outcomes back to the splash ad. A finished render marks it rendered and
 * completes a deferred show, a render error becomes a 1001 failure, and a close stops the
 * countdown, dismisses with reason 1 and destroys the ad.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;

/**
 * 渲染回调
 */
public final class SplashRenderCallback implements RenderViewCallback {

    public final RenderSplashAd owner;

    public SplashRenderCallback(RenderSplashAd owner) {
        this.owner = owner;
    }

    @Override
    public void onRenderSuccess() {
        RenderSplashAd.markRenderSuccess(owner);
        // True only when showAd ran before rendering finished; the show is then repeated with the
        // container it stored.
        if (RenderSplashAd.needShowAd(owner)) owner.showAd(owner.showContainer);
    }

    @Override
    public void onAdError(String message) {
        if (owner.callBack != null) {
            owner.onAdFailed(1001, message);
        }
    }

    @Override
    public void onAdClose() {
        //广告关闭
        owner.countDownHandler.removeMessages(1);
        if (owner.callBack != null)
            owner.callBack.onAdDismissed(1);
        owner.destory();
    }

    @Override
    public void onAdClick(boolean force2Landingpage) {
    }
}
