package com.android.staticslio.helper;

import android.content.Context;

import com.android.staticslio.StatisticsManager;

/** Sets up the app's StatisticsManager. */
public class StatisticsManagerFactory {
    private static StatisticsManagerFactory instance;
    private final Context context;

    private StatisticsManagerFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatisticsManagerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManagerFactory(context);
        }
        return instance;
    }

    /**
     * The manager of appId, storing its records through the provider of authority; newUser is 1 at
     * the first start, debug sends to the test servers, log turns the module's logging on.
     */
    public StatisticsManager createManager(int appId, String pkg, String authority, String channel, int newUser,
                                           boolean debug, boolean log) {
        StatisticsManager manager = StatisticsManager.getInstance(context);
        manager.init(appId, pkg, authority, channel, newUser, debug, log);
        return manager;
    }
}
