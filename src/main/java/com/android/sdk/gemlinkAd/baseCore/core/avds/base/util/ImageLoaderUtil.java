/*
 * Loads a remote image, blurred, as the background of a view, after checking that all inputs are
 * present and that an Activity context is still alive.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public class ImageLoaderUtil {

    public static void loadAsBlurBackground(Context context, String imageUrl, final View view) {
        if (context == null || TextUtils.isEmpty(imageUrl) || view == null) {
            AnyLogUtil.e(TAG, "loadAsBlurBackgroud: context or imageUrl or view is null");
            return;
        }

        // Only an Activity context is checked for finishing or destroyed; any other context goes
        // straight to the loader.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                AnyLogUtil.e(TAG, "loadAsBlurBackgroud: activity is finishing or destroyed");
                return;
            }
        }

        // Anything thrown while building the request is printed and swallowed, so the view keeps
        // its old background; the background is set later, from the target callback, once the
        // drawable is ready.
        try {
            ImageLoader.with(context).asDrawable().load(imageUrl).blur(25).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource) {
                    view.setBackground(resource);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static final String TAG = "ImageLoaderUtil";
}
