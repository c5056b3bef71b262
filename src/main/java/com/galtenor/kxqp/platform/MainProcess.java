/*
 * Runs the startup of the app's own main process as one shared instance. attachBaseContext first
 * moves an old ".platformcache" directory to "platformcache", then compiles the jars found there
 * on an IO thread, then notifies StartupManager. onCreate queues a platform load on the serial
 * pool and then sets up APM, AppContext, process init, StartupManager and feature switches in that
 * order.
 */
package com.galtenor.kxqp.platform;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.app.util.PrivApiUtil;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.info.DataInfo;
import com.galtenor.kxqp.platform.startup.StartupManager;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.util.FeatureSwitchManager;
import com.galtenor.kxqp.util.NoopHelper;
import com.galtenor.kxqp.utils.LBPackageDexOptimizer;
import com.zero.support.common.AppContext;

import java.io.File;

public class MainProcess extends AppProcess {
    private static MainProcess instance;

    private MainProcess(Application application, String processName) {
        super(application, processName);
        DataInfo.setApplicationContext(application);
    }

    public static MainProcess getInstance(Application application, String processName) {
        if (instance == null) {
            synchronized (MainProcess.class) {
                if (instance == null) {
                    instance = new MainProcess(application, processName);
                }
            }
        }
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Migration runs synchronously here so the IO task below finds the jars under the new
        // "platformcache" name.
        migratePlatformCache(application);
        ThreadPools.runIo(this::optimizeDexOnStartup);
        StartupManager.getInstance().onAttachBaseContext(base);
    }

    private void optimizeDexOnStartup() {
        optimizeDex(application);
    }

    @Override
    public void onCreate(Context base) {
        super.onCreate(base);
        NoopHelper.doNothing();
        // The platform load and the log of its result run on the serial pool, so onCreate does not
        // wait for them.
        ThreadPools.runSerial(() -> {
            logPlatformLoad(base);
        });
        PlatformLoader.initApm(application);
        // base must be the Application instance, or the cast throws.
        AppContext.init(((Application) base));
        PlatformLoader.initProcessAsync(base);
        StartupManager.getInstance().onCreate(base);
        FeatureSwitchManager.init(base);
    }

    private static void logPlatformLoad(Context context) {
        LogUtil2.i("MainProcess", "loadPlatform res=" + PlatformLoader.loadPlatform(context, 1, true));
    }

    /**
     * For example, dataDir "/data/data/pkg" gives "/data/data/pkg/.platformcache", which is moved
     * to "/data/data/pkg/platformcache". Nothing happens when the old directory is absent.
     */
    private void migratePlatformCache(Application application) {
        String oldCacheDir = application.getApplicationInfo().dataDir
                + File.separator + ".platformcache";
        File cacheDirFile = new File(oldCacheDir);
        if (cacheDirFile.exists()) {
            String newCacheDir = oldCacheDir.replace(".platformcache", "platformcache");
            moveRecursively(oldCacheDir, newCacheDir);
        }
    }

    /**
     * Moves a tree by renaming its files one by one. Directories are created world-readable, and
     * the emptied source directory is deleted afterwards. Rename and delete results are ignored,
     * so a file that cannot be moved stays behind and keeps its source directory, since delete
     * fails on a non-empty directory.
     */
    private void moveRecursively(String from, String to) {
        File fromFile = new File(from);
        if (!fromFile.exists()) {
            return;
        }
        File toFile = new File(to);
        if (fromFile.isDirectory()) {
            if (!toFile.exists()) {
                toFile.mkdirs();
                toFile.setReadable(true, false);
            }
            File[] files = fromFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    moveRecursively(file.getAbsolutePath(), to + File.separator + file.getName());
                }
            }
            fromFile.delete();
        } else if (fromFile.isFile()) {
            if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
                toFile.getParentFile().mkdirs();
                toFile.getParentFile().setReadable(true, false);
            }
            fromFile.renameTo(toFile);
        }
    }

    private void optimizeDex(Application application) {
        ApplicationInfo applicationInfo = application.getApplicationInfo();
        // Compiles only on Android 10 or later, with target SDK 29 or higher, in the process named
        // after the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && applicationInfo.targetSdkVersion >= 29
                && TextUtils.equals(Application.getProcessName(), applicationInfo.packageName)
        ) {
            String dataDir = application.getApplicationInfo().dataDir;
            String sourceDir = dataDir + File.separator + "platformcache";
            String targetDir = dataDir + File.separator + "tempDex2Oat";
            // PrivApiUtil.initPrivApi runs on each call, before any jar is handed to the
            // optimizer.
            PrivApiUtil.initPrivApi();
            optimizeDexDirectory(application, sourceDir, targetDir);
        }
    }

    /**
     * Walks sourceDir, compiling each ".jar" into targetDir and mirroring subdirectories under it:
     * "platformcache/a/b.jar" goes to "tempDex2Oat/a". Subdirectories whose name starts with "lib"
     * are skipped, and the version and process checks repeat at each level.
     */
    private void optimizeDexDirectory(Application application, String sourceDir, String targetDir) {
        ApplicationInfo applicationInfo = application.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && applicationInfo.targetSdkVersion >= 29
                && TextUtils.equals(Application.getProcessName(), applicationInfo.packageName)
        ) {
            File source = new File(sourceDir);
            if (!source.exists() || !source.isDirectory()) {
                return;
            }
            File[] files = source.listFiles();
            // An empty or unlistable directory ends only this level of the walk.
            if (files == null || files.length <= 0) {
                return;
            }
            for (File file : files) {
                if (file == null || !file.exists()) {
                    continue;
                }
                if (file.isFile()) {
                    //optimize jar file
                    String name = file.getName();
                    if (!name.endsWith(".jar")) {
                        continue;
                    }
                    // Only the jar path and the output directory are passed, and the other
                    // arguments are null.
                    LBPackageDexOptimizer.getInstance(application).optimize(
                            null,
                            file.getAbsolutePath(),
                            targetDir,
                            null,
                            null,
                            null);
                } else if (file.isDirectory()) {
                    //recurse into sub directories, skipping those starting with "lib"
                    String name = file.getName();
                    if (!name.startsWith("lib")) {
                        optimizeDexDirectory(
                                application,
                                file.getAbsolutePath(),
                                targetDir + File.separator + name
                        );
                    }
                }
            }
        }
    }

}
