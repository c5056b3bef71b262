/*
 * Base for splash ads: it stores the context, callback, owning factory and a free-form info map,
 * and tracks one request's start time against a five-second timeout. Subclasses implement
 * applySplashAd and setPlaceId; the other lifecycle hooks do nothing by default.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.content.Context;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SplashAvd extends BaseAvd {
    public static final int TYPE_AD_ERROR = 1001;
    public static final int TYPE_REQUESTTIME = 1000;
    public final String TAG = "SplashAd";
    /**
     * Shared with subclasses that render their own view: one marks the render as done, the other a
     * show request waiting for it.
     */
    protected boolean mRenderSuccess;
    protected boolean mNeedShowAd;
    public AvdSplashCallBack callBack;
    public AvdsFactory rootFactory;

    public Context context;
    /**
     * -1 means no request is in flight; any other value is the start time in milliseconds.
     */
    public long requestStartTime = -1;
    public long timeout = 1000 * 5;
    public int requestOrder = 1;
    public boolean isSupportNewCallBack = false;

    public final HashMap infoMap = new HashMap();

    public void setRootFactory(AvdsFactory rootFactory) {
        this.rootFactory = rootFactory;
    }

    public SplashAvd(AvdsFactory rootFactory) {
        this.setRootFactory(rootFactory);
    }

    public abstract void setPlaceId(int placeId);

    public void putInfoMap(String key, Object object) {
        infoMap.put(key, object);
    }

    public Object getValueFromInfoMap(String key) {
        if (infoMap.containsKey(key)) {
            return infoMap.get(key);
        }
        return null;
    }

    public void setCallBack(AvdSplashCallBack callBack) {
        AnyLogUtil.d(TAG, "setCallBack: " + callBack);
        this.callBack = callBack;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container);

    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container, Map<String, Object> configs) {
    }

    public void onApiLoadSuccess(Context context, JSONObject jsonObject, AvdSplashCallBack callBack, ViewGroup container, Map<String, Object> configs) {
    }

    public void showAd(ViewGroup container) {
    }

    public boolean isRequesting() {
        return requestStartTime != -1;
    }

    public void resetRequestStartTime() {
        requestStartTime = -1;
    }

    public boolean isRequestTimeOut() {
        // Example: with a start of 10,000 ms and a timeout of 5,000, at 15,000 the elapsed 5,000
        // is not over, while at 15,001 it times out. This is always false while requestStartTime
        // is -1.
        return isRequesting() && System.currentTimeMillis() - requestStartTime > timeout;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Only sets the hasDestroyed flag inherited from BaseAvd.
     */
    public void destory() {
        this.hasDestroyed = true;
    }

    public void setUseType(int useType){

    }
    public int getSubCon() {
        return 0;
    }
    public void setSubCon(Context context, int subCon) {
    }

    public void setSplashViewGone(){

    };

    /**
     * Prints the factory's platform id rather than the factory itself, and null when no factory is
     * set.
     */
    @Override
    public String toString() {
        return "SplashAvd{" +
                super.toString() +
                ", rootFactory=" + (rootFactory == null ? null : rootFactory.getAdPlatId()) +
                ", context=" + context +
                ", mRenderSuccess=" + mRenderSuccess +
                ", mNeedShowAd=" + mNeedShowAd +
                ", infoMap=" + infoMap +
                '}';
    }
}
