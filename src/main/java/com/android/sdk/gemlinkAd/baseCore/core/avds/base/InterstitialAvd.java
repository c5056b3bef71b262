/*
 * Base for interstitial ads. It holds the factory that created the ad, the context and activity, a
 * parallel-load callback, request timing defaults, and a string-keyed info map. Loading, showing,
 * closing and lifecycle methods are empty or return fixed defaults here, and only setPlaceId is
 * abstract, so subclasses supply the real behaviour. destroy only sets the inherited hasDestroyed
 * flag.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插页广告
 **/
public abstract class InterstitialAvd extends BaseAvd {

    public final String TAG = "InterstitialAvd";

    public AvdsFactory rootFactory;
    public Context context;
    public Activity activity;
    protected boolean mRenderSuccess;
    protected boolean mNeedShowAd;
    //插页广告回调
    public AvdParallelCallBack callBack;
    /**
     * -1 means no request has started.
     */
    public long requestStartTime = -1;
    public long timeout = 5000;
    public int requestOrder = 1;

    /**
     * A raw HashMap with any value type. Callers cast what they read back.
     */
    public final HashMap infoMap = new HashMap();

    public InterstitialAvd(AvdsFactory avdsFactory) {
        setRootFactory(avdsFactory);
    }


    public void setCallBack(AvdParallelCallBack callBack) {
        this.callBack = callBack;
    }

    public void setRootFactory(AvdsFactory avdsFactory) {
        this.rootFactory = avdsFactory;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void putInfoMap(String key, Object object) {
        infoMap.put(key, object);
    }

    public Object getValueFromInfoMap(String key) {
        // The containsKey check does not change the result: a missing key and a key stored with
        // null both return null.
        if (infoMap.containsKey(key))
            return infoMap.get(key);
        return null;
    }

    public void applyInterstitialAvd(Context context, AvdParallelCallBack callBack, ViewGroup viewGroup, Map<String, Object> map) {
    }

    public abstract void setPlaceId(int placeId);
    public void onApiLoadSuccess(Context context, JSONObject jsObj, AvdParallelCallBack callBack, ViewGroup group, Map<String, Object> map) {
    }
    public void showAd(ViewGroup bringToFrontView) {
    }
    /**
     * The base version does nothing and reports false.
     */
    public boolean closeAd() {
        return false;
    }
    /**
     * 展示插页广告
     */
    public void showAd2(Activity activity) {
    }


    public void setSubCon(Context context, int resId) {
    }

    public int getSubCon() {
        return 0;
    }


    public void onResume(){
    }
    public void onPause(){
    }
    /**
     * An override must call super.destroy(), or hasDestroyed stays false.
     */
    public void destroy() {
        hasDestroyed = true;
    }

    @Override
    public String toString() {
        // Prints the factory's platform id instead of the factory object, or null when no factory
        // is set.
        return "InterstitialAvd{" +
                super.toString() +
                ", rootFactory=" + (rootFactory != null ? rootFactory.getAdPlatId() : null) +
                ", context=" + context +
                ", activity=" + activity +
                ", mRenderSuccess=" + mRenderSuccess +
                ", mNeedShowAd=" + mNeedShowAd +
                ", mValidAfterTime=" + mValidAfterTime +
                ", isCloseValid=" + isCloseValid +
                ", infoMap=" + infoMap +
                '}';
    }
}
