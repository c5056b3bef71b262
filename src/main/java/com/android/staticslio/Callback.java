package com.android.staticslio;

/** Told when an upload task has finished, whether or not the upload succeeded. */
public interface Callback {
    void onDone();
}
