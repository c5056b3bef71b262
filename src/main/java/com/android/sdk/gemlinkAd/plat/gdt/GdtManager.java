/*
 * Static helpers for the ad SDK: one-time initialisation, loss notices for bidding, and a context
 * check. init is guarded by the shared initialized flag, which is set before any work and cleared
 * again when no app id is configured or the SDK start fails, so a later call can retry.
 * sendLossNotification packs the winning price, loss reason and winning party into a map for the
 * ad object. isContextInvalid treats a null context or a finishing activity as unusable.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdIdManager;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.LADI;

import java.util.HashMap;

public final class GdtManager {

    public static boolean initialized;

    public static void init(Context context) {

        if (!initialized) {
            initialized = true;

            AnyLogUtil.d("GdtManager", "initSdk: " + initialized + ", "
                    + SDKStatus.getIntegrationSDKVersion());

            String appId = AvdIdManager.getAppIdWithPlat(context, 17);
            AnyLogUtil.d("GdtManager", "GdtnewFactory: appId = " + appId);
            if (TextUtils.isEmpty(appId)) {
                initialized = false;
                return;
            }

            // The SDK is initialised with the application context and then started separately; the
            // start result is reported through the listener.
            GDTAdSdk.initWithoutStart(context.getApplicationContext(), appId);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public final void onStartSuccess() {
                    AnyLogUtil.d("GdtManager", "onStartSuccess: "
                            + SDKStatus.getPluginVersion());
                }

                @Override
                public final void onStartFailed(Exception exception) {
                    initialized = false;
                    AnyLogUtil.d("GdtManager", "onStartFailed: "
                            + exception.toString());
                }
            });

            // Whether the SDK may collect app install status follows the app's privacy setting for
            // reading installed packages.
            GlobalSetting.setEnableCollectAppInstallStatus(AdSdkImpl.getInstance().getGemLinkAdConfig()
                    .getPrivacyConfig().isCanReadInstalledPackages());
        }
    }

    public static void sendLossNotification(LADI adInfo, int winPrice, int reason, String party) {
        // A null ad object makes this a no-op.
        if (adInfo != null) {
            HashMap<String, Object> adPar = new HashMap<>();
            adPar.put("winPrice", winPrice);
            adPar.put("lossReason", reason);
            adPar.put("adnId", party);
            adInfo.sendLossNotification(adPar);
        }
    }

    public static boolean isContextInvalid(Context context) {
        return context == null || context instanceof Activity && ((Activity) context).isFinishing();
    }
}
