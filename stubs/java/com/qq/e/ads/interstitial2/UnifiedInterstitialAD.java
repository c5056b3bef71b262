// Stand-in for the Tencent GDT ad SDK, com.qq.e: called members only; it serves a simulated ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.BidAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/** A simulated interstitial: loaded on the main looper; show opens and exposes it, close closes it. */
public class UnifiedInterstitialAD extends BidAd {
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) { }

    public void setVideoOption(VideoOption option) { }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty()) { listener.onNoAD(new AdError(5004, "no ad")); return; }
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void show(Activity activity) {
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() { listener.onADClosed(); }

    public void destroy() { valid = false; }
}
