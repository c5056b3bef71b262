package com.android.sdk.gemlinkAd.baseCore.api.privacy;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * What the ad platforms may read on this device. Every permission defaults to allowed and every
 * value to none; an app overrides what it restricts or supplies.
 */
public abstract class PrivacyConfig {

    public boolean isCanReadInstalledPackages() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public GemLinkAdLocation getLocation() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return true;
    }

    public List<PackageInfo> getInstallPackageInfoList() {
        return null;
    }
}
