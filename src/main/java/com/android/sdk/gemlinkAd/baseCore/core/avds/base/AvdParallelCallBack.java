package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

/**
 * 并行请求的回调接口。
 */
public class AvdParallelCallBack extends AvdSplashCallBackImp {
}
