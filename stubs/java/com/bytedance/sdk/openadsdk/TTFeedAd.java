// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: called members only; it serves a simulated ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A simulated feed ad: a large image, shown when its views are registered, clicked through them. */
public class TTFeedAd implements TTNativeAd {
    private final Context context;
    private final String codeId;
    private Double price;
    private View adView;

    public TTFeedAd(Context context, String codeId) { this.context = context; this.codeId = codeId; }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public int getImageMode() { return TTAdConstant.IMAGE_MODE_LARGE_IMG; }

    public int getAdViewWidth() { return 1280; }

    public int getAdViewHeight() { return 720; }

    public List<TTImage> getImageList() { return Collections.singletonList(new TTImage("file:///android_asset/ad_" + codeId + ".png")); }

    public TTImage getIcon() { return new TTImage("file:///android_asset/ad_icon_" + codeId + ".png"); }

    public String getTitle() { return "Ad " + codeId; }

    public String getDescription() { return "Sponsored content"; }

    public Bitmap getAdLogo() { return Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888); }

    public int getInteractionType() { return 3; }

    public Map<String, Object> getMediaExtraInfo() { return new HashMap<>(); }

    public ComplianceInfo getComplianceInfo() { return new ComplianceInfo(); }

    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
            adView.setBackgroundColor(Color.rgb(60, 120, 200));
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(x -> listener.onAdClicked(x, this));
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(x -> listener.onAdCreativeClick(x, this));
        if (listener != null) listener.onAdShow(this);
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }

    public void setPrice(Double price) { this.price = price; }

    public void win(Double price) { }

    public void loss(Double price, String reason, String winner) { }

    public void destroy() { adView = null; }
}
