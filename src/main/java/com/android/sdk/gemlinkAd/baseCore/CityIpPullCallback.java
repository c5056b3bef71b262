/*
 * Saves a city IP address delivered by Ipv4Puller under the preference key "ipv4". A null or empty
 * address is only logged, and any earlier stored value stays in place.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class CityIpPullCallback implements Ipv4Puller.IpCallback {
    public final Context context;

    public CityIpPullCallback(Context context) {
        this.context = context;
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.Ipv4Puller.IpCallback
    public final void onCityIp(String ip) {
        AnyLogUtil.d("AdConfigPull", "pullIpv4 onCityIP: " + ip);
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        PreferenceStore.putString("ipv4", ip);
    }
}
