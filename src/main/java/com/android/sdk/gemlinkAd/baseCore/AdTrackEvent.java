package com.android.sdk.gemlinkAd.baseCore;

/**
 * One ad event as stored in the ad_events table.
 */
public final class AdTrackEvent {
    public final String adPos;
    public final String adPlat;
    public final String adId;
    public final String action;
    public final String adTag;
    public final long value;
    public final long timestamp;

    public AdTrackEvent(Builder builder) {
        adPos = builder.adPos;
        adPlat = builder.adPlat;
        adId = builder.adId;
        action = builder.action;
        adTag = builder.adTag;
        value = builder.value;
        timestamp = builder.timestamp;
    }

    public static final class Builder {
        public String adPos;
        public String adPlat;
        public String adId;
        public String action;
        public String adTag;
        public long value;
        public long timestamp;
    }

    @Override
    public String toString() {
        return "AdTrackEvent{adPos=" + adPos + ", adPlat=" + adPlat + ", adId=" + adId + ", action=" + action
                + ", adTag=" + adTag + ", value=" + value + ", timestamp=" + timestamp + "}";
    }
}
