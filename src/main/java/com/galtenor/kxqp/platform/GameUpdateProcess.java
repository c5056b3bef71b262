/*
 * Handles the ":gameupdate" process as a single shared instance that registers the Application
 * with DataInfo when it is constructed. onCreate runs the base logging init, hands the Application
 * to AppContext and then starts BiLogger, but only once the service protocol has been accepted.
 */
package com.galtenor.kxqp.platform;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.helper.ServiceProtocolHelper;
import com.galtenor.kxqp.info.DataInfo;
import com.galtenor.kxqp.statistics.BiLogger;
import com.zero.support.common.AppContext;

public class GameUpdateProcess extends AppProcess {
    private static GameUpdateProcess instance;
    /**
     * The flag is static and set only after BiLogger.init, so a call made before acceptance can be
     * retried later, and later calls return at once.
     */
    public static boolean initialized;
    public static Object lock = new Object();

    private GameUpdateProcess(Application app, String processName) {
        super(app, processName);
        DataInfo.setApplicationContext(app);
    }

    public static GameUpdateProcess getInstance(Application app, String processName) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GameUpdateProcess(app, processName);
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
        // The cast needs base to be the Application itself; any other Context throws
        // ClassCastException.
        AppContext.init(((Application) base));
        initThirdPartySdk();
    }

    public void initThirdPartySdk() {
        if (initialized) {
            return;
        }
        // If the protocol is not yet accepted, nothing starts and initialized stays false.
        if (ServiceProtocolHelper.Companion.isServiceProtocolAccepted(application)) {
            Log.d("GameUpdateProcess", "begin init3rdSdk");
            BiLogger.init(application);
            initialized = true;
            Log.d("GameUpdateProcess", "init3rdSdk end");
        }
    }
}
