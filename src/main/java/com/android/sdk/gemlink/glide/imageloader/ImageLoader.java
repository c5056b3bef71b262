package com.android.sdk.gemlink.glide.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads ad images through Glide: ImageLoader.with(context)[.asBitmap()|.asDrawable()].load(url)
 * [.blur(radius)].into(target or ImageView).
 */
public final class ImageLoader<T> {
    private final Context context;
    private final RequestBuilder<T> request;
    private int blurRadius = 0;

    private ImageLoader(Context context, RequestBuilder<T> request) {
        this.context = context;
        this.request = request;
    }

    public static ImageLoader<Drawable> with(Context context) {
        return new ImageLoader<>(context, Glide.with(context).asDrawable());
    }

    public ImageLoader<Bitmap> asBitmap() {
        return new ImageLoader<>(context, requests().asBitmap());
    }

    public ImageLoader<Drawable> asDrawable() {
        return new ImageLoader<>(context, requests().asDrawable());
    }

    private RequestManager requests() {
        return Glide.with(context);
    }

    public ImageLoader<T> load(String url) {
        return new ImageLoader<>(context, request.load(url));
    }

    /**
     * Blurs the image by shrinking it by the radius and scaling it back up.
     */
    public ImageLoader<T> blur(int radius) {
        blurRadius = radius;
        return this;
    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }

    @SuppressWarnings("unchecked")
    public void into(CustomTarget<T> target) {
        request.into(new com.bumptech.glide.request.target.CustomTarget<T>() {
            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
                target.onResourceReady(blurRadius > 1 ? (T) blurred(resource) : resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                target.onResourceCleared(placeholder);
            }
        });
    }

    private Object blurred(Object resource) {
        Bitmap bitmap = resource instanceof Bitmap ? (Bitmap) resource
                : resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
        if (bitmap == null) {
            return resource;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / blurRadius),
                Math.max(1, bitmap.getHeight() / blurRadius), true);
        Bitmap result = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        return resource instanceof Bitmap ? result : new BitmapDrawable(context.getResources(), result);
    }
}
