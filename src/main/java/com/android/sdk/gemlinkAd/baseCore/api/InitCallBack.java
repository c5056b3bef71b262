/*
 * Reports the result of SDK start, with failures carrying a message string.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

public interface InitCallBack {


    void onInitSuccess();


    void onInitFailed(String s);
}
