/*
 * Fills a native ad view from a RenderBean and reports the outcome through mRenderCallback. render
 * inflates the native layout into the container and binds title, description, logo and row
 * weights. It then places media at the bottom of the media container: an image loaded
 * asynchronously, or a video view taken from videoProvider. For video types, setVideoProvider has
 * to be called before render, or render stops without any callback. renderPrivacyInfo joins the
 * PrivacyInfo fields into one separated line and makes the permission, privacy and function labels
 * clickable; each label passes its matching PrivacyInfo value to AppInfoView.showContentInWeb.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ImageLoaderUtil;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.AppInfoView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.IVideoView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.VideoViewProvider;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

/**
 * 穿山甲 原生广告视图
 */
public final class CsjNativeAdView extends BaseRenderView implements IVideoView {

  /**
   * Used only as the log tag for this class's debug and error messages.
   */
  private static final String TAG = "JrttNewNativeOriginView";

  /**
   * Read only by render, and only for media types 3 and 4.
   */
  public VideoViewProvider videoProvider;

  public CsjNativeAdView(Context context) {
    super(context);
  }

  @Override
  public View getRenderView() {
    // The view itself is what gets shown, so callers attach this instance directly.
    return this;
  }

  @Override
  public void setVideoProvider(VideoViewProvider provider) {
    videoProvider = provider;
  }

  @Override
  public final void render(final RenderBean renderBean) {
    Context renderContext = getContext();
    // Because the root is non-null, this inflate overload attaches the layout to getContainer() at
    // once, so the views looked up below are already in place.
    LayoutInflater.from(renderContext).inflate(AdResourceIds.LayoutIds.nativeLayout, getContainer());

    FrameLayout lMediaContainer = findViewById(AdResourceIds.ViewIds.mediaContainer);
    LinearLayout rightContainer = findViewById(AdResourceIds.ViewIds.rightContainer);
    TextView rightTitleView = findViewById(AdResourceIds.ViewIds.titleView);
    TextView rightDescView = findViewById(AdResourceIds.ViewIds.descView);
    ImageView rightLogoView = findViewById(AdResourceIds.ViewIds.logoView);
    TextView adTagView = findViewById(AdResourceIds.ViewIds.adTagView);

    if (rightContainer != null) {
      // GONE rather than INVISIBLE, so a hidden right column takes no space and the media can use
      // the row.
      int visibility = renderBean.isHiddenRightViewGroup() ? View.GONE : View.VISIBLE;
      rightContainer.setVisibility(visibility);
    }

    // The cast requires the media container's parent to be a LinearLayout. The two weights share
    // the weighted space: left 2 and right 1 give the media two thirds of it.
    LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) lMediaContainer.getLayoutParams();
    mediaParams.weight = renderBean.getLeftWeight();
    lMediaContainer.setLayoutParams(mediaParams);

    LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightContainer.getLayoutParams();
    rightParams.weight = renderBean.getRightWeight();
    rightContainer.setLayoutParams(rightParams);
    rightContainer.setGravity(renderBean.getRightViewGravity());

    if (rightTitleView != null) {
      // The title shows only when it is not hidden and not empty, but the text is set either way.
      // A size of zero or less keeps the layout's size. setTextSize(float) takes sp.
      int visibility = !renderBean.isHiddenRightTitleText() && !TextUtils.isEmpty(renderBean.getTitle()) ? View.VISIBLE : View.GONE;
      rightTitleView.setVisibility(visibility);
      rightTitleView.setText(renderBean.getTitle());
      if (renderBean.getRightTitleTextSize() > 0) {
        rightTitleView.setTextSize(renderBean.getRightTitleTextSize());
      }
    }

    if (rightDescView != null) {
      // Same rule as the title: hidden or empty text means GONE, and only a positive size replaces
      // the layout's size.
      int visibility = !renderBean.isHiddenRightDescText() && !TextUtils.isEmpty(renderBean.getDescription()) ? View.VISIBLE : View.GONE;
      rightDescView.setVisibility(visibility);
      rightDescView.setText(renderBean.getDescription());
      if (renderBean.getRightDescTextSize() > 0) {
        rightDescView.setTextSize(renderBean.getRightDescTextSize());
      }
    }

    // A logo bitmap replaces the text ad tag. Without a bitmap, both keep the visibility the
    // layout gives them.
    if (rightLogoView != null && renderBean.getAdLogoBitmap() != null) {
      rightLogoView.setVisibility(View.VISIBLE);
      rightLogoView.setImageBitmap(renderBean.getAdLogoBitmap());
      adTagView.setVisibility(View.GONE);
    }

    int mediaType = renderBean.getType();
    AnyLogUtil.d(TAG, "onFeedAdLoad: ad_title = " + renderBean.getTitle() + ", desc=" + renderBean.getDescription() +
      ", mAdLogo=" + renderBean.getAdLogoBitmap() + ",isApp=" + renderBean.isApp() + ", " + mediaType);
    // Adding at index 0 keeps the media beneath the container's other children.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // Type 1 stretches the image to fill with FIT_XY. Type 2 fits it centred over a blurred
    // background made from the same URL.
    if (mediaType == 1 || mediaType == 2) {// 图片
      ImageView imageView = new ImageView(renderContext);
      ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
      if (renderBean.getType() == 2) {// 背景模糊
        scaleType = ImageView.ScaleType.FIT_CENTER;
        ImageLoaderUtil.loadAsBlurBackground(renderContext, renderBean.getImageUrl(), imageView);
      }
      imageView.setScaleType(scaleType);
      lMediaContainer.addView(imageView, 0, layoutParams);
      // For image types, success is reported only after the drawable arrives, so render returns
      // before onRenderSuccess. A failed load reports onAdError once, with no retry.
      ImageLoader.with(getContext().getApplicationContext())
        .load(renderBean.getImageUrl())
        .into(new CustomTarget<Drawable>() {
          @Override
          public void onResourceReady(@NonNull Drawable resource) {
            super.onResourceReady(resource);
            AnyLogUtil.d(TAG, "onResourceReady: " + resource);
            imageView.setImageDrawable(resource);
            if (mRenderCallback != null) {
              mRenderCallback.onRenderSuccess();
            }
          }

          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            AnyLogUtil.e(TAG, "onLoadFailed: " + renderBean.getImageUrl());
            if (mRenderCallback != null) {
              mRenderCallback.onAdError("image onLoadFailed");
            }
          }

          @Override
          public void onResourceCleared(@Nullable Drawable placeholder) {
            super.onResourceCleared(placeholder);
            // Clearing only writes a log entry; the render callback is not told.
            AnyLogUtil.e(TAG, "onResourceCleared: " + renderBean.getImageUrl());
          }
        });
    } else if (mediaType == 3 || mediaType == 4) {
      /* 确保 videoProvider 不为空，避免 NPE */
      if (videoProvider == null) {
        // Here, and when the provider gives no view, render returns with neither success nor
        // error. Media types other than 1–4 also add nothing and send no callback.
        return;
      }
      /* 获取广告视频的View */
      View videoView = videoProvider.provideVideoView();
      if (videoView == null) {
        return;
      }

      /* 添加到视频容器中 */
      lMediaContainer.addView(videoView, 0, layoutParams);
      // Video success is reported right away, as soon as the view is attached, unlike the
      // asynchronous image path.
      if (mRenderCallback != null) {
        mRenderCallback.onRenderSuccess();
      }
    }
  }

  @Override
  public final void renderPrivacyInfo(PrivacyInfo privacyInfo) {
    AnyLogUtil.d(TAG, "renderPrivacyInfo: " + privacyInfo);
    Context renderContext = getContext();
    TextView tvPrivacyInfo = findViewById(AdResourceIds.ViewIds.privacyInfoView);
    AnyLogUtil.d(TAG, "renderPrivacyInfo: " + tvPrivacyInfo);
    if (tvPrivacyInfo != null) {
      // With all fields set, the message reads developer label + developer, version label +
      // version, then the permission, privacy and function labels. "  |  " follows every part but
      // the function label, so a missing function leaves a trailing separator.
      String message = "";
      if (!TextUtils.isEmpty(privacyInfo.getDeveloper())) {
        String developer = renderContext.getString(AdResourceIds.StringIds.developerLabel);
        message += developer + privacyInfo.getDeveloper() + "  |  ";
      }
      if (!TextUtils.isEmpty(privacyInfo.getVersion())) {
        String version = renderContext.getString(AdResourceIds.StringIds.versionLabel);
        message += version + privacyInfo.getVersion() + "  |  ";
      }
      // The label is read even when its part is left out, because the span search below needs its
      // text.
      String permission = renderContext.getString(AdResourceIds.StringIds.permissionLabel);
      if (!TextUtils.isEmpty(privacyInfo.getPermission())) {
        message += permission + "  |  ";
      }
      String privacy = renderContext.getString(AdResourceIds.StringIds.privacyLabel);
      if (!TextUtils.isEmpty(privacyInfo.getPrivacy())) {
        message += privacy + "  |  ";
      }
      String function = renderContext.getString(AdResourceIds.StringIds.functionLabel);
      if (!TextUtils.isEmpty(privacyInfo.getFunction())) {
        message += function;
      }
      // A link range is the first occurrence of the label's text in the assembled message. Any found
      // index gets a span.
      int permissionIndex = message.indexOf(permission);
      SpannableString builder = new SpannableString(message);
      if (permissionIndex >= 0) {
        // The span overrides the default link style with white, underlined text. A click passes
        // the permission value to AppInfoView.showContentInWeb.
        builder.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            AppInfoView.showContentInWeb(getContext(), privacyInfo.getPermission());
          }

          @Override
          public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#ffffff"));
            ds.setUnderlineText(true);
          }
        }, permissionIndex, permissionIndex + permission.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      int privacyIndex = message.indexOf(privacy);
      if (privacyIndex >= 0) {
        // Same styling as the permission link; a click passes the privacy value.
        builder.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            AppInfoView.showContentInWeb(getContext(), privacyInfo.getPrivacy());
          }

          @Override
          public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#ffffff"));
            ds.setUnderlineText(true);
          }
        }, privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      int functionIndex = message.indexOf(function);
      if (functionIndex >= 0) {
        // Same styling again; a click passes the function value.
        builder.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            AppInfoView.showContentInWeb(getContext(), privacyInfo.getFunction());
          }

          @Override
          public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#ffffff"));
            ds.setUnderlineText(true);
          }
        }, functionIndex, functionIndex + function.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      tvPrivacyInfo.setText(builder);
      tvPrivacyInfo.setVisibility(View.VISIBLE);
      // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans, and
      // the links would do nothing.
      tvPrivacyInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }

}
