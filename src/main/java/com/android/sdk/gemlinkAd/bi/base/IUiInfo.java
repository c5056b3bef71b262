/*
 * Interface whose single method, getUiName, returns a UI name string.
 */
package com.android.sdk.gemlinkAd.bi.base;

public interface IUiInfo {

    String getUiName();
}
