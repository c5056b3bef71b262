package com.galtenor.kxqp.gs_acc.util;

import android.util.Log;

public class CloseUtil {
    private static final String TAG = "CloseUtil";

    /** Closes a stream, reader, channel, lock or socket; a null one is skipped and a failure is logged. */
    public static void close(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.e(TAG, "close: " + e);
        }
    }

    /** Closes without a word on failure. */
    public static void CloseQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
