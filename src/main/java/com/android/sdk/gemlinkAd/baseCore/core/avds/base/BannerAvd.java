/*
 * Base for banner ads created by an AvdsFactory: the constructor records that factory as
 * rootFactory, and setters supply a callback and a context. Subclasses load through applyBanner,
 * which receives its own context and callback.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.content.Context;

public abstract class BannerAvd extends BaseAvd {
    public AvdsFactory rootFactory;
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = this.getClass().getSimpleName();

    protected AvdCallBack callback;

    protected Context context;
    public BannerAvd(AvdsFactory factory) {
        setRootFactory(factory);
    }

    public void setCallback(AvdCallBack callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRootFactory(AvdsFactory rootFctory){
        this.rootFactory = rootFctory;
    }


    abstract public void applyBanner(Context mainContext, AvdCallBack callback, int adType);
    public static final int BANNER_SIZE_TYPE_BANNER = 0;//普通banner
    public static final int BANNER_SIZE_TYPE_FULL_BANNER = 1;//巨幅banner
    public static final int BANNER_SIZE_TYPE_LARGE_BANNER = 2;//大banner
    public static final int BANNER_SIZE_TYPE_SMART_BANNER = 3;//智能banner

    public static final int BANNER_SIZE_TYPE_MEDIUM_RECTANGLE = 4;//中矩形
}
