// Stand-in for the QQ open SDK (sharing and sign-in service, not rebuilt): nothing reaches QQ, so
// every share ends in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    /** Whether QQ is installed. */
    public static boolean b(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares to a QQ chat. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not reachable", appId));
    }

    /** Shares to QZone. */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not reachable", appId));
    }
}
