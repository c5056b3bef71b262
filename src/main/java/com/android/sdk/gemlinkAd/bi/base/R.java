package com.android.sdk.gemlinkAd.bi.base;

public final class R {

    private R() {
    }
}
