/*
 * Plays the same role for the ":update" process: a single shared instance, created under the
 * static lock, that registers the Application with DataInfo. onCreate adds AppContext setup and a
 * one-time BiLogger start that waits for service protocol acceptance.
 */
package com.galtenor.kxqp.platform;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.helper.ServiceProtocolHelper;
import com.galtenor.kxqp.info.DataInfo;
import com.galtenor.kxqp.statistics.BiLogger;
import com.zero.support.common.AppContext;

public class UpdateProcess extends AppProcess {
    private static UpdateProcess instance;
    public static Object lock = new Object();
    /**
     * The static flag is set only on successful init, so initThirdPartySdk may be called again
     * after acceptance and does nothing once it has succeeded.
     */
    public static boolean initialized;

    private UpdateProcess(Application application, String processName) {
        super(application, processName);
        DataInfo.setApplicationContext(application);
    }

    public static UpdateProcess getInstance(Application application, String processName) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UpdateProcess(application, processName);
                }
            }
        }
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate(Context base) {
        super.onCreate(base);
        // base is cast to Application, so it must be the Application instance.
        AppContext.init(((Application) base));
        initThirdPartySdk();
    }


    public void initThirdPartySdk() {
        if (initialized) {
            return;
        }
        if (ServiceProtocolHelper.Companion.isServiceProtocolAccepted(application)) {
            Log.d("UpdateProcess", "begin init3rdSdk");
            BiLogger.init(application);
            initialized = true;
            Log.d("UpdateProcess", "init3rdSdk end");
        }
    }
}
