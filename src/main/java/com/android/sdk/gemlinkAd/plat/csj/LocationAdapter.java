/*
 * Adapts a GemLinkAdLocation to the TTAdSdk LocationProvider interface, returning its latitude and
 * longitude, or 0 for both when the wrapped location is null.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.baseCore.api.privacy.GemLinkAdLocation;
import com.bytedance.sdk.openadsdk.LocationProvider;

/**
 * 用于转化穿山甲Sdk的Location接口
 *
 */
public class LocationAdapter implements LocationProvider {

  public final GemLinkAdLocation location;

  public LocationAdapter(GemLinkAdLocation location) {
    this.location = location;
  }

  @Override
  public double getLatitude() {
    return location != null ? location.getLatitude() : 0D;
  }

  @Override
  public double getLongitude() {
    return location != null ? location.getLongitude() : 0D;
  }
}
