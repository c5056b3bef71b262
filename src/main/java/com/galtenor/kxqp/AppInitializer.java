package com.galtenor.kxqp;

import android.app.Application;
import android.content.Context;

import com.galtenor.kxqp.gs_acc.PlatSdk;

/**
 * Brings the virtual space up in the calling process before apps are imported into it; PlatSdk
 * starts the engine only once a process.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        PlatSdk.getInstance().initVM((Application) context.getApplicationContext());
    }
}
