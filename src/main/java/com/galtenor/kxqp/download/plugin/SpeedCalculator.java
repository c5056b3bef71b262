package com.galtenor.kxqp.download.plugin;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The download speed of each game (bytes a second), from the positions its progress reports. */
public class SpeedCalculator {

    /** Per package: {time of the last report, its download id's hash, its position}. */
    static final Map<String, long[]> lastAwakeTime = new ConcurrentHashMap<>();

    /** 0 for the first report of a download, or when no time has passed since the last. */
    static long calculate(String pkg, String downId, long position) {
        long now = SystemClock.elapsedRealtime();
        long id = downId == null ? 0 : downId.hashCode();
        long[] last = lastAwakeTime.put(pkg, new long[]{now, id, position});
        if (last == null || last[1] != id || now <= last[0] || position < last[2]) {
            return 0;
        }
        return (position - last[2]) * 1000 / (now - last[0]);
    }
}
