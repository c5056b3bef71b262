/*
 * Handles ":platform.gameplugin" processes by loading the platform with the third argument false
 * and then passing the Application and base context on to PluginManagerWrapperBase. Neither hook
 * calls the superclass, so LogUtil2.init does not run here.
 */
package com.galtenor.kxqp.platform;

import android.app.Application;
import android.content.Context;

import com.galtenor.kxqp.gs_acc.PluginManagerWrapperBase;

public class PluginProcess extends AppProcess {
    private Application application2;

    public PluginProcess(Application app, String processName) {
        super(app, processName);
        this.application2 = app;
    }

    @Override
    public void attachBaseContext(Context base) {
        PlatformLoader.loadPlatform(base, 1, false);
        PluginManagerWrapperBase.getInstance().attachBaseContext(application2, base);
    }

    @Override
    public void onCreate(Context base) {
        PluginManagerWrapperBase.getInstance().onCreate(application2);
    }
}
