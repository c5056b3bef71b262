package com.galtenor.kxqp.gs_acc.launch;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

/**
 * Argument checks for StartClient: a null argument, or a context that does not lead to a
 * FragmentActivity, is rejected before any client is created.
 */
final class Preconditions {

    private Preconditions() {
    }

    static <T> T checkNotNull(T arg) {
        return checkNotNull(arg, "Argument must not be null");
    }

    static <T> T checkNotNull(T arg, String message) {
        if (arg == null) {
            throw new NullPointerException(message);
        }
        return arg;
    }

    /**
     * Unwraps ContextWrappers down to the FragmentActivity that hosts the context.
     */
    static FragmentActivity checkContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof FragmentActivity) {
                return (FragmentActivity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        throw new IllegalArgumentException("The context must belong to a FragmentActivity");
    }
}
