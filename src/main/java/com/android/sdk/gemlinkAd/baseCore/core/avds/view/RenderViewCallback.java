/*
 * Callbacks a render view uses to report render success, errors, clicks and close.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view;

/**
 * <p>ClassName:       RenderViewCallback</p>
 */
public interface RenderViewCallback {

    void onRenderSuccess();

    void onAdError(String printErrorInfo);

    void onAdClick(boolean hasMonitoredForDpl);

    void onAdClose();
}
