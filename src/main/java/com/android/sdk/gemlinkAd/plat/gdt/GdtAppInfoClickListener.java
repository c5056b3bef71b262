/*
 * Gives the app info panel's permission and privacy links to AppInfoView.showContentInWeb. It uses
 * the context that the owning GdtInterstitialAvd holds when the tap happens.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.core.avds.view.AppInfoView;

public final class GdtAppInfoClickListener implements AppInfoView.OnAppInfoClickListener {

    public final GdtInterstitialAvd avd;

    public GdtAppInfoClickListener(GdtInterstitialAvd avd) {
        this.avd = avd;
    }

    @Override
    public final void onPermissionClick(String permissionUrl) {
        AppInfoView.showContentInWeb(avd.context, permissionUrl);
    }

    @Override
    public final void onPrivacyClick(String privacyUrl) {
        AppInfoView.showContentInWeb(avd.context, privacyUrl);
    }
}
