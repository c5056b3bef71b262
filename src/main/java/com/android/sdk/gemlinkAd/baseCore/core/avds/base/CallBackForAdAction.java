/*
 * Callback interface: onRemember, a coded onHandle with a data map, and a typed onAdDismiss.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import java.util.Map;

public interface CallBackForAdAction {
    public void onRemember();
    public void onHandle(int callbackCode, Map<String, Object> map);
    public void onAdDismiss(int dismissType);
}
