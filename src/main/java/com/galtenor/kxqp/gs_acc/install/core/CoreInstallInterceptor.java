package com.galtenor.kxqp.gs_acc.install.core;

import com.galtenor.kxqp.gs_acc.bean.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step: installs into the space through its own chain (result codes, the low-GMS
 * installer, the Play Store auto-update guard, then the engine's install).
 */
public class CoreInstallInterceptor implements Interceptor {

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new ResultCodeInterceptor());
        interceptors.add(new LowGmsInterceptor());
        interceptors.add(new VendingAutoUpdateHandleInterceptor());
        interceptors.add(new InstallPackageInterceptor());
        return new InterceptorChain(interceptors, request, 0).accept(request);
    }
}
