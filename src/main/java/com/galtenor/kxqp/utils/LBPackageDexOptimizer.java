package com.galtenor.kxqp.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Compiles a plug-in jar ahead of its first load: opening it with a DexClassLoader whose optimized
 * directory is targetDir makes the runtime write the compiled code there.
 */
public class LBPackageDexOptimizer {
    private static volatile LBPackageDexOptimizer instance;
    private final Context context;

    private LBPackageDexOptimizer(Context context) {
        this.context = context;
    }

    public static LBPackageDexOptimizer getInstance(Context context) {
        if (instance == null) {
            synchronized (LBPackageDexOptimizer.class) {
                if (instance == null) {
                    instance = new LBPackageDexOptimizer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** A null parent means the app's class loader. Returns false when the jar can't be opened. */
    public boolean optimize(ClassLoader parent, String dexPath, String optimizedDirectory,
                            String librarySearchPath, String instructionSet, String compilerFilter) {
        try {
            new File(optimizedDirectory).mkdirs();
            new DexClassLoader(dexPath, optimizedDirectory, librarySearchPath,
                    parent != null ? parent : context.getClassLoader());
            return true;
        } catch (Throwable e) {
            Log.e("LBPackageDexOptimizer", "optimize " + dexPath + " failed: " + e);
            return false;
        }
    }
}
