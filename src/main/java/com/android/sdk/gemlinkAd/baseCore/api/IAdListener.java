/*
 * Callbacks for one ad's lifecycle, typed by the ad object that onAdLoaded passes.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

public interface IAdListener<T> {

    void onAdLoaded(T avd);

    void onAdFailed(int code, String message);

    void onAdExposure();

    void onAdClosed();

    void onAdClicked();
}
