package com.galtenor.kxqp;

import android.content.Context;

/**
 * Gives the signed-in user's rid, so that messages sent to another user stay hidden.
 */
public interface PushStateListener {
    int getUserId(Context context);
}
