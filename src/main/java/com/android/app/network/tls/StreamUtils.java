package com.android.app.network.tls;

import java.io.Closeable;

public class StreamUtils {
    public static void close(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Exception ignored) {
        }
    }
}
