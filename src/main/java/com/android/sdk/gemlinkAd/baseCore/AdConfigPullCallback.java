/*
 * Relays the result of a network request to an Ipv4Puller listener, logging each outcome under the
 * "AdConfigPull" tag first. Success data and error text reach the listener unchanged; with a null
 * listener only the log line is written.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class AdConfigPullCallback implements NetRequestHelper.ResponseCallback {
    /**
     * Null is allowed; both callbacks check it before use.
     */
    public final Ipv4Puller.IpCallback.Listener listener;

    public AdConfigPullCallback(Ipv4Puller.IpCallback.Listener listener) {
        this.listener = listener;
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.NetRequestHelper.ResponseCallback
    public final void onSuccess(String data) {
        AnyLogUtil.d("AdConfigPull", "pullIpv4 onSuccess: " + data);
        Ipv4Puller.IpCallback.Listener listener = this.listener;
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.NetRequestHelper.ResponseCallback
    public final void onError(String error) {
        AnyLogUtil.e("AdConfigPull", "pullIpv4 onFailed: " + error);
        Ipv4Puller.IpCallback.Listener listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }
    }
}
