// Stand-in for the Tencent GDT ad SDK, com.qq.e: called members only; it serves a simulated ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.BidAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

/** A simulated native ad: one image, exposed when bound to its container, clicked through its views. */
public class NativeUnifiedADData extends BidAd {
    private final String posId;
    private NativeADEventListener eventListener;

    public NativeUnifiedADData(String posId) { this.posId = posId; }

    public String getTitle() { return "Ad " + posId; }

    public String getDesc() { return "Sponsored content"; }

    public String getIconUrl() { return ""; }

    public String getImgUrl() { return ""; }

    public List<String> getImgList() { return Collections.emptyList(); }

    public int getPictureWidth() { return 1280; }

    public int getPictureHeight() { return 720; }

    public int getAdPatternType() { return 1; }

    public boolean isAppAd() { return false; }

    public int getAppStatus() { return 0; }

    public int getProgress() { return 0; }

    public long getDownloadCount() { return 0; }

    public int getAppScore() { return 0; }

    public double getAppPrice() { return 0; }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return new NativeUnifiedADAppMiitInfo(); }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) v.setOnClickListener(x -> { if (eventListener != null) eventListener.onADClicked(); });
        }
        if (eventListener != null) eventListener.onADExposed();
    }

    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) { }

    public void bindImageViews(List<ImageView> views, int defaultImage) { }

    public void setNativeAdEventListener(NativeADEventListener listener) { this.eventListener = listener; }

    public void resume() { }

    public void destroy() { valid = false; }
}
