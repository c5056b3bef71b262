package com.android.spush;

import android.content.Context;
import android.content.Intent;

/**
 * Gives a plain object the service calls it makes, on the context of its host.
 */
public class FakeServiceHelper {
    private final Context context;

    public FakeServiceHelper(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }
}
