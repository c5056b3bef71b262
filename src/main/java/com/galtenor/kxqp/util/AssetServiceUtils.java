/*
 * Holds two independent helpers: one reads a whole asset file into a String, and the other starts
 * a service without letting an exception escape.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.InputStream;

public class AssetServiceUtils {

    /**
     * Sizes the buffer from available() and requires one read to fill it, so the result is all or
     * nothing. Returns null for an unopenable asset, an empty asset or a short read. Bytes are
     * decoded with the platform default charset.
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream is = null;
        BufferedInputStream bi = null;
        try {
            is = context.getAssets().open(fileName);
            bi = new BufferedInputStream(is);
            int size = bi.available();
            if (size <= 0) {
                return null;
            }
            byte[] buffer = new byte[size];
            int bytesRead = bi.read(buffer);
            if (bytesRead != size) {
                return null;
            }
            return new String(buffer);
        } catch (Exception e) {
            return null;
        } finally {
            // Closing the buffered stream also closes the asset stream it wraps.
            closeQuietly(bi);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns false instead of throwing when startService fails, for example with a
     * SecurityException.
     */
    public static boolean startServiceSafely(Context context, Intent intent) {
        boolean success = false;
        try {
            context.startService(intent);
            success = true;
        } catch (Exception e) {
            Log.e("Util", "failed in startServiceSafely : " + e.getMessage());
        }
        return success;
    }

}
