/*
 * Splash-ad callback that adds a required dismiss hook plus optional typed-dismiss and
 * click-handling hooks.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

public abstract class AvdSplashCallBack extends AvdCallBack {

    public abstract void onAdDismissed();

    public void onAdDismissed(int type) {
    }


    public void onAdHowHandleClicked() {
    }

}
