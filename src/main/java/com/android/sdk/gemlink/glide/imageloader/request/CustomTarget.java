package com.android.sdk.gemlink.glide.imageloader.request;

import android.graphics.drawable.Drawable;

/**
 * Receives the outcome of an ImageLoader request: the image, a failure, or the clearing of the
 * image. Each callback is optional.
 */
public abstract class CustomTarget<T> {

    public void onResourceReady(T resource) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public void onResourceCleared(Drawable placeholder) {
    }
}
