/*
 * Install delegate whose execute step does no work and always returns 0.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.Context;

public class EmptyInstallDelegate extends InstallDelegate {
    public EmptyInstallDelegate(Context context) {
        super(context);
    }

    @Override
    protected int execute() {
        return 0;
    }
}
