/*
 * Runnable that calls the owning SpecificProxyFunction's showProxyChooseDialog with the stored
 * area bean, but only while the activity is not finishing, so nothing runs for a screen that is
 * closing.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import android.app.Activity;

import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;

class ProxyDialogRunnable implements Runnable {
    final SpecificProxyFunction function;
    final Activity context;
    final AppAreaBean appAreaBean;

    ProxyDialogRunnable(SpecificProxyFunction function, Activity context, AppAreaBean appAreaBean) {
        this.function = function;
        this.context = context;
        this.appAreaBean = appAreaBean;
    }

    @Override
    public void run() {
        if (!context.isFinishing()) {
            function.showProxyChooseDialog(appAreaBean);
        }
    }
}
