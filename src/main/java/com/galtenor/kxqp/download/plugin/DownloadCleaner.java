package com.galtenor.kxqp.download.plugin;

/** Drops what a game's finished or removed download leaves behind in memory. */
public class DownloadCleaner {

    public static void clean(String pkg) {
        SpeedCalculator.lastAwakeTime.remove(pkg);
    }
}
