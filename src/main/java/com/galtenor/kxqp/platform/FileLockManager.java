/*
 * Serialises work on a path across threads and processes by taking an exclusive FileChannel lock
 * on a sibling file named after the path plus ".lock". lock blocks until the lock is granted and
 * records it in a map keyed by the lock file's absolute path. unlock takes it back out, releases
 * it, closes its channel and deletes the lock file. Calls must pair up per path, because unlock
 * only acts on a lock that this instance recorded.
 */
package com.galtenor.kxqp.platform;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileLockManager {
    private static volatile FileLockManager instance;

    private FileLockManager() {
    }

    public static FileLockManager getInstance() {
        if (instance == null) {
            synchronized (FileLockManager.class) {
                if (instance == null) {
                    instance = new FileLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds one entry per held lock, and the key is the lock file's path, not the caller's path.
     */
    private Map<String, FileLock> locks = new ConcurrentHashMap<>();

    public void lock(String filePath) {
        File lockFile = new File(filePath + ".lock");
        // A creation failure is only logged, since the "rw" open below creates the file anyway.
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FileLockManager", "FileLockManager/lock:" + e.toString());
            }
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(lockFile, "rw");
            // Waits while another process holds the file. Within one process, a second lock on a
            // path already held throws OverlappingFileLockException, which the catch below logs,
            // and the caller returns without a lock.
            FileLock lock = raf.getChannel().lock();
            Log.w("FileLockManager", String.format("FileLockManager/lock:thread(%s) lock file(%s)",
                    Thread.currentThread().getName(), filePath));
            locks.put(lockFile.getAbsolutePath(), lock);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileLockManager", "FileLockManager/lock:" + e.toString());
            // On failure the file is closed so its descriptor is not left open.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void unlock(String filePath) {
        File lockFile = new File(filePath + ".lock");
        // Nothing is released when the lock file is gone or when this instance holds no lock for
        // it.
        if (lockFile.exists()) {
            FileLock lock = locks.remove(lockFile.getAbsolutePath());
            if (lock != null) {
                try {
                    // Release and close come before the delete, and a failed delete only shows in
                    // the logged deleted flag.
                    lock.release();
                    lock.channel().close();
                    boolean deleted = lockFile.delete();
                    Log.d("FileLockManager", String.format("FileLockManager/release:thread(%s) release file(%s) deleted(%s)",
                            Thread.currentThread().getName(), filePath, deleted));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FileLockManager", "FileLockManager/release:" + e.toString());
                }
            }
        }
    }
}
