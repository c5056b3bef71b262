/*
 * Abstract Android Service base that holds a started flag and a private map of integer counts
 * keyed by string.
 */
package com.android.app.network.multi.down;

import android.app.Service;

import java.util.HashMap;
import java.util.Map;

public abstract class DownService extends Service {
    boolean started = false;
    private Map<String, Integer> taskCounts = new HashMap<>();

}
