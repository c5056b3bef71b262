// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: called members only; it serves a simulated ad.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
