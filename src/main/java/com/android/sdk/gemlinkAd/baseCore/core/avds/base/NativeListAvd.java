/*
 * Base for native ads that hold a list of items: subclasses load through the AvdListCallBack
 * overload of applyNativeAd, report how many items they hold in count, and bind or unbind each
 * item's views by its position. The no-argument applyNativeAd forwards the context and callback
 * set earlier. When both exist, defaultErrorHandle passes the request on to the ad that the next
 * factory returns from getAD(3).
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.content.Context;
import android.view.View;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.List;

public abstract class NativeListAvd extends NativeAvd {

    protected AvdListCallBack callback;

    protected int count;
    /**
     * -1 means no item has been selected yet; setIndex stores any value, including out-of-range
     * ones.
     */
    protected int index = -1;

    public String apkName;
    public int ad_type = -1;

    public NativeListAvd(AvdsFactory rootFactory){
        super(rootFactory);

    }

    @Override
    public void applyNativeAd() {
        // 校验context和callback是否有值，只记录日志
        if ( context == null ) {
            AnyLogUtil.v(TAG, "Error:context don't have value");
        } else if (callback == null) {
            AnyLogUtil.v(TAG, "adListener don't have value");
        }
        applyNativeAd(context, callback);
    }

    @Override
    public void applyNativeAd(Context context, AvdCallBack callback) {

    }

    public abstract void applyNativeAd(Context context, AvdListCallBack callBack);

    @Override
    public void defaultErrorHandle(AvdCallBack callback,Context context){
        if(rootFactory!=null&&rootFactory.getNextFactory()!=null){
            // The call below binds to the AvdCallBack overload, because that is the declared type
            // of the argument.
            NativeListAvd third_Native = (NativeListAvd) rootFactory.getNextFactory().getAD(3);
            if(third_Native!=null){
                third_Native.applyNativeAd(context,callback);
            }
        }

    }

    public abstract void registerForViewInteraction(View adContainer, List<View> clickableViews, int index);


    public abstract void unRegisterForViewInteraction(View adContainer, List<View> clickableViews, int index);

    public abstract void initElement(int index);

    /**
     * 非强制删除，默认空实现
     */
    public void remove(int index) {

    }


    public void setCallback(AvdListCallBack callback) {
        this.callback = callback;
    }

    public int getCount() {
        return count;
    }


    /**
     * With count 3, setIndex(3) logs an error but still stores 3, so callers must check the range
     * themselves.
     */
    public void setIndex(int index) {
        if (count <= index) {
            AnyLogUtil.e(TAG, "index must less than count!!");
        }
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
