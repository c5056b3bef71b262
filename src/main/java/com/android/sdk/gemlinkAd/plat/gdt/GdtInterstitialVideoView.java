/*
 * Interstitial video view that wraps its render content in a NativeAdContainer and exposes that
 * container and its MediaView through GdtNativeViews. getContainer builds and attaches the
 * container and records it in adContainer, so getGdtRootView returns null until getContainer has
 * run.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.LVInterstitialRenderViewStyle1;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class GdtInterstitialVideoView extends LVInterstitialRenderViewStyle1 implements GdtNativeViews {

	public NativeAdContainer adContainer;

	public GdtInterstitialVideoView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup getContainer() {
		NativeAdContainer adContainer = new NativeAdContainer(getContext());
		adContainer.setId(AdResourceIds.ViewIds.nativeAdContainer);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 25 dp is converted by dip2px and used as the pixel margin on both sides.
		int margin = DensityUtils.dip2px(getContext(), 25.0F);
		params.leftMargin = params.rightMargin = margin;
		addView(adContainer, params);
		this.adContainer = adContainer;
		return adContainer;
	}

	@Override
	public final void adjustView() {
		// There is nothing to adjust before the render layout exists.
		if (mRenderLayout == null) {
			return;
		}

		// The cast requires the render layout's params to be margin params; both side margins are
		// cleared.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRenderLayout.getLayoutParams();
		params.leftMargin = params.rightMargin = 0;

		mRenderLayout.setLayoutParams(params);
	}

	@Override
	public NativeAdContainer getGdtRootView() {
		return adContainer;
	}

	@Override
	public MediaView getGdtVideoView() {
		View videoView = mVideoView;
		// Returns null when the inherited video view is absent or is not a MediaView.
		return videoView instanceof MediaView ? (MediaView) videoView : null;
	}

}
