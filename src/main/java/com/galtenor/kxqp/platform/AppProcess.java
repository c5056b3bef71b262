/*
 * Picks the handler for the running process by matching its name, and gives every handler two
 * lifecycle hooks that by default only initialise LogUtil2. create tests the package name first,
 * then the ":update" and ":gameupdate" suffixes, then the ":lbcore" and ":platform.gameplugin"
 * substrings. The first three return one shared instance each, and the rest return a new object on
 * every call.
 */
package com.galtenor.kxqp.platform;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;

public class AppProcess {
    protected Application application;
    protected final String processName;

    public AppProcess(Application application, String processName) {
        this.application = application;
        this.processName = processName;
    }

    public void attachBaseContext(Context base) {
        LogUtil2.init();
    }

    public void onCreate(Context base) {
        LogUtil2.init();
    }

    public static String getCurrentProcessName() {
        return PlatformLoader.getProcessName();
    }

    public static AppProcess create(Application app, Context base) {
        String processName = getCurrentProcessName();
        // With no name nothing can be matched, so callers get null and must check for it.
        if (TextUtils.isEmpty(processName)) {
            return null;
        }
        if (processName.equals(base.getPackageName())) {
            return MainProcess.getInstance(app, processName);
        }
        // These are suffix tests: for package "pkg", "pkg:update" goes to UpdateProcess, while
        // "pkg:update2" falls through.
        if (processName.endsWith(":update")) {
            return UpdateProcess.getInstance(app, processName);
        }
        if (processName.endsWith(":gameupdate")) {
            return GameUpdateProcess.getInstance(app, processName);
        }
        if (processName.contains(":lbcore")) {
            return new LbcoreProcess(app, processName);
        }
        if (processName.contains(":platform.gameplugin")) {
            return new PluginProcess(app, processName);
        }
        // Any other process gets an anonymous subclass that keeps only the logging init.
        return new AppProcess(app, processName) {
        };
    }

    public static boolean isMainProcess(Context base) {
        String processName = getCurrentProcessName();
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return processName.equals(base.getPackageName());
    }
}
