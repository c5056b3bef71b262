/*
 * Interstitial variant whose only change is its log tag, which gets the factory's platform id
 * appended when a factory is given.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

public final class CsjFeedInterstitialAd extends CsjInterstitialAd {

    public CsjFeedInterstitialAd(AvdsFactory factory) {
        super(factory);

        logTag = "JrttnewFeedInterstitial";


        if(null != factory){
            logTag += "-"+factory.getAdPlatId();
        }
    }



}
