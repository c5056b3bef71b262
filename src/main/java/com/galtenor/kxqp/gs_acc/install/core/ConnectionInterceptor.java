package com.galtenor.kxqp.gs_acc.install.core;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.InstallResult;
import com.galtenor.kxqp.gs_acc.bean.Response;

/**
 * Makes sure the space's service is connected before installing; without it the install ends
 * with VM_INSTALL_FAILED_INVALID_VM.
 */
public class ConnectionInterceptor implements Interceptor {

    private static final String TAG = "ConnectionInterceptor";
    private final PlatSdk mPlatSdk;

    public ConnectionInterceptor(PlatSdk platSdk) {
        mPlatSdk = platSdk;
    }

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
        if (!pmw.isServiceReady()) {
            pmw.addServiceConnection(mPlatSdk);
            pmw.waitForServiceReady();
            if (!pmw.isServiceReady()) {
                Log.e(TAG, "ConnectionInterceptor/accept() service not ready, pkg = " + request.packageName());
                return new Response(InstallResult.VM_INSTALL_FAILED_INVALID_VM, request);
            }
        }
        return chain.accept(request);
    }
}
