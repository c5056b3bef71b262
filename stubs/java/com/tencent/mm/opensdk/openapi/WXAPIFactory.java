// Stand-in for the WeChat open SDK (payment and sign-in service, not rebuilt): the app registers
// only when WeChat is installed, and no request reaches WeChat, so nothing is paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.d("WXAPI", "not sent to WeChat: " + req.getClass().getSimpleName());
                return false;
            }
        };
    }
}
