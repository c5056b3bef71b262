/*
 * Supplies ad platform name records keyed by integer to its caller.
 */
package com.android.sdk.gemlinkAd.bi.core.callback;

import com.android.sdk.gemlinkAd.bi.core.bean.AdPlatNameBean;

import java.util.Map;

public interface AdConfigCallBack {
    Map<Integer, AdPlatNameBean> getAdPlatNames();
}
