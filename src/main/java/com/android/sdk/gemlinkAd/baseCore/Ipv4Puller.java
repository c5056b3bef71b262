package com.android.sdk.gemlinkAd.baseCore;

/**
 * The callbacks of the city IPv4 pull: the address itself, and the raw answer of the request.
 */
public final class Ipv4Puller {

    public interface IpCallback {
        void onCityIp(String ip);

        interface Listener {
            void onSuccess(String data);

            void onError(String error);
        }
    }
}
