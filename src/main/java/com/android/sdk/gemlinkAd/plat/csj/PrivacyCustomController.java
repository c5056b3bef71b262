/*
 * Answers TTAdSdk's privacy queries. The permission flags, MAC address, IMEI and location come
 * from the privacy config of the AdSdkImpl singleton, read again on every call, so config changes
 * apply to later queries. The Android id and OAID come from PhoneInfo instead. The singleton, its
 * config and its privacy config must be non-null whenever the SDK asks.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.api.privacy.GemLinkAdLocation;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTCustomController;

public class PrivacyCustomController extends TTCustomController {

    public final Context context;

    public PrivacyCustomController(Context context){
        this.context = context;
    }

    @Override
    public boolean alist() {
        // Answers the SDK's alist query with the config's isCanReadInstalledPackages flag.
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().isCanReadInstalledPackages();
    }

    @Override
    public boolean isCanUseWifiState() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().isCanUseWifiState();
    }

    @Override
    public String getMacAddress() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().getMacAddress();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().isCanUsePhoneState();
    }

    @Override
    public String getDevImei() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().getDevImei();
    }

    @Override
    public String getAndroidId() {
        // The Android id is read through PhoneInfo with the stored context, not from the privacy
        // config, and this method does not check isCanUseAndroidId.
        return PhoneInfo.getAndroidId(context);
    }

    @Override
    public String getDevOaid() {
        // The OAID also comes from PhoneInfo, independently of the privacy config.
        return PhoneInfo.getOAID();
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().isCanUseWriteExternal();
    }

    @Override
    public boolean isCanUseLocation() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().isCanUseLocation();
    }

    @Override
    public LocationProvider getTTLocation() {
        // A configured location is wrapped in a LocationAdapter; without one, the base
        // TTCustomController result is returned.
        GemLinkAdLocation location = AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().getLocation();
        if (location != null) {
            return new LocationAdapter(location);
        }
        return super.getTTLocation();
    }

    @Override
    public boolean isCanUseAndroidId() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().isCanUseAndroidId();
    }

    @Override
    public boolean isCanUsePermissionRecordAudio() {
        return AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().isCanUsePermissionRecordAudio();
    }

}
