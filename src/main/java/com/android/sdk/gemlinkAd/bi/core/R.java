package com.android.sdk.gemlinkAd.bi.core;

public final class R {
    private R() {
    }
}
