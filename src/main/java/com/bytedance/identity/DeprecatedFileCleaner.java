/*
 * Deletes files named after six fixed id names with a ".dat" suffix from every directory in paths.
 * Each cleanDeprecatedFiles call starts a new background thread that does the deletion. A failure
 * on one file is logged, and the loop goes on to the next name.
 */
package com.bytedance.identity;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import com.bytedance.applog.log.EventLoggerImpl;

public final class DeprecatedFileCleaner {

    public final ArrayList<String> paths = new ArrayList<>();

    /**
     * Builds dir + separator + name + ".dat", so dir "/a" and name "udid" give "/a/udid.dat". A
     * null or empty dir is skipped, and the cleaner argument is not read.
     */
    public static void deleteDeprecatedFile(DeprecatedFileCleaner cleaner, String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        String path = dir + File.separator + name + ".dat";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns at once; the deletion runs on the started thread.
     */
    public final void cleanDeprecatedFiles() {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                try {
                    for (int i = 0; i < paths.size(); ++i) {
                        String[] fileNames = new String[]{"openudid", "clientudid", "serial_number", "sim_serial_number", "udid", "device_id"};

                        // The bound 6 is the length of fileNames.
                        for (int j = 0; j < 6; ++j) {
                            String key = fileNames[j];

                            try {
                                deleteDeprecatedFile(DeprecatedFileCleaner.this, paths.get(i), key);
                            } catch (Exception ex) {
                                EventLoggerImpl.getInstance().error("DeprecatedFileCleaner execute failed", ex);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // ignored
                }

            }
        };
        (new Thread(task)).start();
    }

}
