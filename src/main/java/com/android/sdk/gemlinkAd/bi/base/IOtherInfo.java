/*
 * Interface whose single method, getUrl, returns a URL string.
 */
package com.android.sdk.gemlinkAd.bi.base;

/**
 * 统一上报回调参数接口
 */
public interface IOtherInfo {

    String getUrl();
}
