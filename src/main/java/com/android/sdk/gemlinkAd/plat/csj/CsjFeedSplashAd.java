/*
 * Render-based splash variant whose only change is its log tag, which gets the platform id
 * appended when a factory exists.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

public final class CsjFeedSplashAd extends RenderSplashAd {


    public CsjFeedSplashAd(AvdsFactory avdsFactory) {
        super(avdsFactory);
        logTag = "JrttnewFeedSplash";

        if(null != avdsFactory){
            logTag += "-" + avdsFactory.getAdPlatId();
        }

    }

}
