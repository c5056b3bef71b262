// Stand-in for the Tencent GDT ad SDK, com.qq.e: called members only; it serves a simulated ad.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onADLeftApplication();

    void onADOpened();

    void onNoAD(AdError error);

    void onRenderSuccess();

    void onRenderFail();
}
