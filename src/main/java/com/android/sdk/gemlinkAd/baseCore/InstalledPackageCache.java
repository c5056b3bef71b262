/*
 * Resolves a package name to a PackageInfo taken from the privacy config's package list, or from
 * AdConfigKeys.defaultPackageInfoList when that is null or empty. While walking the list, it
 * caches each entry by name and adds qualifying names to SyncStringListHolder.sharedList, which
 * other code reads as the installed set.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InstalledPackageCache {

    /**
     * Keyed by package name; entries kept from earlier walks still answer lookups when both lists
     * are empty.
     */
    public static final Map<String, PackageInfo> cache = Collections.synchronizedMap(new HashMap<>());

    public static PackageInfo findPackageInfo(String s) {
        List<PackageInfo> configPackageInfos = AdSdkImpl.getInstance().getGemLinkAdConfig().getPrivacyConfig().getInstallPackageInfoList();
        if (configPackageInfos == null || configPackageInfos.isEmpty()) {
            configPackageInfos = AdConfigKeys.defaultPackageInfoList;
        }
        if (configPackageInfos == null || configPackageInfos.isEmpty()) {
            return cache.get(s);
        }
        for (PackageInfo info : configPackageInfos) {
            // The entry is cached before the system-app check, so the lookup below finds this same
            // info and tests its own flags.
            cache.put(info.packageName, info);
            List<String> installedPkgNames = SyncStringListHolder.sharedList;
            if (!installedPkgNames.contains(info.packageName)) {
                // system apps are only recorded when they are known market packages
                boolean systemApp = false;
                if (!AppMarketPackages.appMarketPackages.contains(info.packageName) && cache.containsKey(info.packageName)) {
                    PackageInfo cached = cache.get(info.packageName);
                    if (cached != null) {
                        int flags = cached.applicationInfo.flags;
                        systemApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                    }
                }
                if (!systemApp) {
                    installedPkgNames.add(info.packageName);
                }
            }
            // The walk stops at the match: for a list [a, b, c] and s = "b", only a and b are
            // cached and recorded, and c waits for a later call that reaches it.
            if (info.packageName.equals(s)) {
                return info;
            }
        }
        return cache.get(s);
    }
}
