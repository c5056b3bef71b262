/*
 * Wraps the rest of the chain with Google Play auto-update handling. Before forwarding, if the
 * package is com.android.vending and AppRepository already has it, the update state is uploaded
 * with type 3 and the auto-update setting is checked. After the chain returns,
 * clearVendingAutoUpdate runs for any package and any result code.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;

public class VendingAutoUpdateHandleInterceptor implements Interceptor {

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        checkVendingAutoUpdateBeforeInstall(request.packageName(), request.context());
        Response response = chain.accept(request);
        // This runs only when the chain returns normally; an exception from a later link skips it
        // because there is no finally block.
        clearVendingAutoUpdateAfterInstall(request.packageName(), request.context());
        return response;
    }


    /**
     * 安装完成后，清除google play自动更新的修改
     */
    private void clearVendingAutoUpdateAfterInstall(String pkg, Context context) {
        PluginUtil.clearVendingAutoUpdate(pkg, context);
    }

    /**
     * 安装之前，检查google play的自动更新设置
     */
    private void checkVendingAutoUpdateBeforeInstall(String pkg, Context context) {
        // Putting the constant first makes a null package name compare false instead of throwing.
        if ("com.android.vending".equals(pkg) && AppRepository.getInstance(context).getApp(pkg) != null) {
            PluginUtil.uploadVendingUpdate(3, context);
            PluginUtil.checkVendingAutoUpdate(pkg, context);
        }
    }

}
