package com.galtenor.kxqp.platform;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapperBase;

/**
 * Not a singleton: every create call for a name containing ":lbcore" builds a new instance.
 */
public class LbcoreProcess extends AppProcess {

    private boolean enabled = true;

    public LbcoreProcess(Application app, String processName) {
        super(app, processName);
        Log.d("LbcoreProcess", String.format("LbcoreProcess/LbcoreProcess:thread(%s)", Thread.currentThread().getName()));
        this.application = app;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The platform must be loaded before the plugin manager attaches to the base context.
        PlatformLoader.loadPlatform(base, 1, true);
        PluginManagerWrapperBase.getInstance().attachBaseContext(application, base);
    }

    @Override
    public void onCreate(Context base) {
        if (!enabled) return;
        PluginManagerWrapperBase.getInstance().onCreate(application);
        registerLifecycleObserver(base);
    }

    /**
     * Registration runs later on the serial pool, after onCreate has returned. The observer class
     * is loaded by name from base's class loader. If the class is missing or does not implement
     * ActivityLifecycleCallbacks, nothing is registered and the failure is only logged.
     */
    private void registerLifecycleObserver(Context base) {
        ThreadPool.serial(new Runnable() {
            @Override
            public void run() {
                try {
                    Object observer = base.getClassLoader().loadClass("com.galtenor.kxqp.gs.common.LbcoreLifecycleObserverImpl").newInstance();
                    if (observer instanceof Application.ActivityLifecycleCallbacks) {
                        application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) observer);
                        Log.e("LbcoreProcess", "registerMainLifecycleObserver/LbcoreLifecycleObserverImpl success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("LbcoreProcess", "registerMainLifecycleObserver/ex:" + e);
                }
            }
        });
    }
}
