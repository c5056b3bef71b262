/*
 * Callback contract for native list ads: subclasses must handle load, click and error, while the
 * download-progress and install hooks do nothing by default. native_contain and isAttached are
 * public fields that the caller reads and sets.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.view.ViewGroup;

public abstract class AvdListCallBack {
    public ViewGroup native_contain;
    public boolean isAttached = false;//是否已经添加了view


    public abstract void onAdLoaded(ViewGroup container, Avds_TongjiData data);

    public abstract void onAdclick(Avds_TongjiData data, NativeListAvd nativeListAvd, int position);

    public abstract void onError(String code, int error);

    public void onDownloadSuccess(String downAddress) {
    }
    public void onProgress(int progress, int total, NativeListAvd nativeListAvd) {
    }
    public void onRequestInstall() {
    }
    public void onInstallComplete() {
    }

}
