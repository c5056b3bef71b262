package com.zero.support.core.activity;

import android.app.Activity;

import com.zero.support.common.ActivityStack;

/**
 * The activity the user sees now, as ActivityStack keeps it.
 */
public class ActivityTracker {
    public static Activity currentActivity() {
        return ActivityStack.currentActivity();
    }
}
