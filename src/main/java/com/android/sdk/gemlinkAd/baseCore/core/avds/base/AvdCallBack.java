/*
 * Base callback for ad loads, clicks and errors. Subclasses must implement the load, error and
 * click methods, while the install, download, progress and status hooks do nothing by default. The
 * deprecated onError marks the callback as used, logs, then forwards to the two-argument onError.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public abstract class AvdCallBack {

    /*是否已经使用过*/
    public boolean callBackHasUsed = false;
    public boolean isAttached = false;
    public ViewGroup native_contain;

    public abstract void onAdLoaded(ViewGroup adCon, Avds_TongjiData tongjiData);

    @Deprecated // 使用 onError 替换
    public void onError(Avds_TongjiData tongjiData, String errorCode, String errorMsg) {
        //这里使用onError(errorCode, errorMsg)替换;
        callBackHasUsed = true;
        // tongjiData must be non-null, because toString is called on it.
        AnyLogUtil.d("AdCallBack", "onError: " + tongjiData.toString() + ", " + errorCode);
        onError(errorCode, errorMsg);
    }

    public abstract void onError(String errorCode, String errorMsg);

    public void onRequestInstall() {
    }//回调出需要用户执行安装时回调

    public void onInstallComplete() {
    }//安装完成回调

    public abstract void onAdclick(Avds_TongjiData avdsTongjiData); //广告点击

    public void onDownloadSuccess(String adid) {
    }

    /**
     * 下载进度处理
     *
     * @param progress     下载进度
     * @param percent      长度
     * @param nativeApkAvd native广告
     */
    public void onProgress(int progress, int percent, NativeListAvd nativeApkAvd) {
    }

    /**
     * 只进行回调不进行处理
     */
    public void onGetStatusCode(int AdId, int statusCode, String adUrl) {
    }
}
