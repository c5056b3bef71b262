package com.android.app.network.multi.down;

import com.android.app.network.multi.down.pool.CachedPool;
import com.android.app.network.multi.down.pool.FixedPool;

/**
 * The executor of a download category: games (1) share a fixed pool sized for five ranges,
 * the rest (jars, plugins) run on the cached pool.
 */
public class ProtocolRouter {
    private TaskExecutor fixed;
    private TaskExecutor cached;

    public synchronized TaskExecutor getExecutor(int category) {
        if (category == 1) {
            if (fixed == null) fixed = new FixedPool(5, false);
            return fixed;
        }
        if (cached == null) cached = new CachedPool();
        return cached;
    }
}
