package com.android.sdk.gemlinkAd.bi.core.callback;

/**
 * Lets the ad layer ask whether the host's main UI is showing.
 */
public interface UICallBack {
    /**
     * 主UI当前是否在前台显示
     * @return true: 前台; false: 后台
     */
    boolean isMainUIForeground();
}
