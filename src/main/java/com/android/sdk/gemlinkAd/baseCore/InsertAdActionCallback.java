package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.CallBackForAdAction;

import java.util.Map;

/**
 * The ad actions of one interstitial load, handed back to its InterstitialAdManager: a click goes
 * to the click statistics, a dismiss closes the manager, and a load that can't start fails to
 * the listener.
 */
public final class InsertAdActionCallback implements CallBackForAdAction {
    public final InterstitialAdManager manager;
    public final String adPosition;
    public final AdLoadListener listener;
    public final Context context;
    public final Delegate delegate = new Delegate();

    public InsertAdActionCallback(InterstitialAdManager manager, String adPosition, AdLoadListener listener, Context context) {
        this.manager = manager;
        this.adPosition = adPosition;
        this.listener = listener;
        this.context = context;
    }

    public final class Delegate {
        public void onLoadFailed() {
            if (listener != null) {
                listener.onAdFailed(10003, "");
            }
        }
    }

    @Override
    public void onRemember() {
    }

    @Override
    public void onHandle(int callbackCode, Map<String, Object> map) {
        if (callbackCode == 1005 && map != null) {
            Object plat = map.get("adPlat");
            int adPlat = plat == null ? 0 : Integer.parseInt(String.valueOf(plat));
            manager.handleAdClick(adPlat, context, String.valueOf(map.get("adId")), map);
        }
    }

    @Override
    public void onAdDismiss(int dismissType) {
        manager.onAdDismiss();
    }
}
