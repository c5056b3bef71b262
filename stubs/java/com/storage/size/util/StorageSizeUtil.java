// Stand-in for the storage-size module (com.storage.size): total bytes of the data and external storage.
package com.storage.size.util;

import android.os.Environment;
import android.os.StatFs;

public final class StorageSizeUtil {

    private StorageSizeUtil() {
    }

    public static long getDataSize() {
        return totalBytes(Environment.getDataDirectory().getPath());
    }

    public static long getSdSize() {
        return totalBytes(Environment.getExternalStorageDirectory().getPath());
    }

    private static long totalBytes(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
