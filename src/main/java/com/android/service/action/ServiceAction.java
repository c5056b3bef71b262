package com.android.service.action;

import android.content.Context;
import android.content.Intent;

/** One job of a host service: created with it, handed each start intent, started and destroyed with it. */
public abstract class ServiceAction {
    public abstract void onCreate(Context context);

    /** True when this action took the intent. */
    public abstract boolean handle(Intent intent, String action, int serviceStartId);

    public abstract void start();

    public abstract void onDestroy();
}
