package com.android.sdk.gemlinkAd.baseCore;

import android.content.pm.PackageInfo;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;

public final class PackageUtil {
    /**
     * The installed package's info, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return AdSdkImpl.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
