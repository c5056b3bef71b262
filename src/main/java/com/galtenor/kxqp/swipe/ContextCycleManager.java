/*
 * Base for objects bound to a Context: subclasses define reset, and destroy clears the held
 * context reference.
 */
package com.galtenor.kxqp.swipe;

import android.content.Context;

public abstract class ContextCycleManager {
    public Context mContext;

    public ContextCycleManager(Context context) {
        mContext = context;
    }

    public abstract void reset();

    public void destroy() {
        mContext = null;
    }
}
