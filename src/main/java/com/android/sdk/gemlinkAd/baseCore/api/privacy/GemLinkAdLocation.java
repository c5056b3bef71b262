package com.android.sdk.gemlinkAd.baseCore.api.privacy;

public class GemLinkAdLocation {
    public double latitude;
    public double longitude;

    public GemLinkAdLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
