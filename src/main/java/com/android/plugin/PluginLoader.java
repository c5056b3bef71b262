package com.android.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.util.log.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.Reflecting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class PluginLoader {
    static PluginLoader.PluginStorage storage;
    String hackClassName;
    final String assetJarName;
    final String loadedJarPath;
    final String currentJarPath;
    final String checkClassName;
    final int assetsVersion;
    final int currentVersion;
    int loadedVersion;
    final String identifying;
    private Context context;
    private final PluginLoader.PluginPolicy policy;

    public static PluginLoader.PluginStorage getStorage() {
        if (storage == null) {
            storage = new PluginLoader.PluginStorage();
        }

        return storage;
    }

    protected PluginLoader(PluginLoader.Builder builder) {
        this.identifying = builder.identifying;
        this.context = builder.context;
        this.checkClassName = builder.checkClassName;
        this.policy = builder.policy;
        this.hackClassName = builder.hackClassName;
        this.assetJarName = getStorage().getFilePath(builder.context, builder.identifying, 1);
        this.loadedJarPath = getStorage().getFilePath(builder.context, builder.identifying, 2);
        this.currentJarPath = getStorage().getFilePath(builder.context, builder.identifying, 3);
        this.assetsVersion = getStorage().getVersion(builder.context, builder.identifying, 1);
        this.loadedVersion = getStorage().getVersion(builder.context, builder.identifying, 2);
        this.currentVersion = getStorage().getVersion(builder.context, builder.identifying, 3);
    }

    public void loadJar() {
        if (this.policy.isLoadSkipped(this.identifying)) {
        } else if (this.policy.isLoaded(this.identifying, this.checkClassName)) {
            Log.v("HackManager", this.identifying + " jar is loaded");
        } else {
            File loadedJar = new File(this.loadedJarPath);
            boolean jarInAssetExist = true;

            InputStream in;
            try {
                in = this.context.getAssets().open(this.assetJarName);
                in.close();
            } catch (IOException e) {
                jarInAssetExist = false;
                Log.d("HackManager", this.identifying + ".jar not exist");
            }

            if (loadedJar.exists()) {
                if (this.loadedVersion < this.assetsVersion) {
                    loadedJar.delete();
                    Log.e("HackManager", "delete loadedVersion < assetsVersion");
                } else if (!jarInAssetExist && this.loadedVersion == this.assetsVersion) {
                    loadedJar.delete();
                    Log.e("HackManager", "delete !jarInAssetExist && loadedVersion == assetsVersion");
                }

                if (!jarInAssetExist && this.loadedVersion <= this.assetsVersion) {
                    getStorage().saveVersion(this.context, this.identifying, 2, this.assetsVersion);
                    this.loadedVersion = this.assetsVersion;
                }
            }


            Log.d("HackManager", "loadDynamicJar: " + loadedJar.exists() + "\t" +  jarInAssetExist); 

            if (!loadedJar.exists() && this.assetsVersion > 0 && jarInAssetExist) {
                try {
                    in = this.context.getAssets().open(this.assetJarName);

                    this.copyStreamToFile(loadedJar, in);
                    this.policy.handleJarFile(this.identifying, loadedJar.getPath(), loadedJar.getPath());
                    this.makeExecutable(loadedJar);

                    this.loadedVersion = this.assetsVersion;
                    getStorage().saveVersion(this.context, this.identifying, 2, this.loadedVersion);
                } catch (IOException e) {
                    Log.e("HackManager", "IOException: " + this.identifying + " don't exit in assets");
                }
            }

            if (this.loadedVersion < this.assetsVersion) {
                this.loadedVersion = this.assetsVersion;
            }

            boolean isLoadFileExist = loadedJar.exists();
            if ((this.loadedVersion < this.currentVersion || !isLoadFileExist) && this.currentVersion > this.assetsVersion) {
                Log.d("HackManager", "loadDynamicJar: current " + new File(this.currentJarPath).exists() + "\t" + this.currentVersion + "\t" + this.assetsVersion);

                try {
                    // Let the policy handle the updated jar; otherwise copy it over the loaded one.
                    if (!this.policy.handleJarFile(this.identifying, this.currentJarPath, this.loadedJarPath)) {
                        LogUtil2.d("HackManager", loadedJar + "\t" + this.currentJarPath);
                        this.copyStreamToFile(loadedJar, new BufferedInputStream(new FileInputStream(this.currentJarPath)));
                    } else {
                        Log.d("HackManager", "loadDynamicJar: handleJarFile");
                    }

                    this.makeExecutable(loadedJar);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("HackManager", "loadDynamicJar: " + e);
                }

                if (loadedJar.exists()) {
                    Log.d("HackManager", "current not exits identifing = " + this.identifying +  ", current_jar_version = " + this.currentVersion + "\t" + (new File(this.loadedJarPath)).exists());
                    getStorage().saveVersion(this.context, this.identifying, 2, this.currentVersion);
                }
            }

            if (this.policy.shouldLoad(this.identifying) && loadedJar.exists()) {
                this.addJarToClassLoader(this.identifying, this.loadedJarPath, loadedJar);
            } else {
                 Log.e("HackManager", "loadDynamicJar no : " + this.policy.shouldLoad(this.identifying)+"\t" + loadedJar.exists());
            }

            this.policy.onLoadEnd(this.identifying);

        }
    }

    protected void copyStreamToFile(File target, InputStream in) throws IOException {
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[1024];

        for(int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }

        out.flush();
        in.close();
        out.close();
    }

    protected void makeExecutable(File file) throws IOException {
        String permission = "chmod 755 " + file;
        Runtime.getRuntime().exec(permission);
    }

    protected void addJarToClassLoader(String identifying, String jarPath, File fileJar) {
        // Registers the jar with the app class loader through the hack class, using the file in place.
        if (fileJar.exists()) {
            String libPathPrevious = fileJar.getParent();
            String libPath = libPathPrevious + "/lib_" + identifying;
            File libFile = new File(libPath);
            if (!libFile.exists() || !libFile.isDirectory()) {
                libFile.mkdirs();
            }
            ClassLoader mClassLoader = this.context.getClassLoader();
            Log.d("HackManager", "mClassLoader = " + Reflecting.mClassLoader);
            if (Reflecting.mClassLoader == null) {
                Reflecting.mClassLoader = mClassLoader;
            }
            Class HackUtil = Reflecting.getClass(getStorage().getDefaultHackClassName());
            int sdkInt = Build.VERSION.SDK_INT;
            Log.d("HackManager", "HackUtil = " + HackUtil + ", sdkInt = " + sdkInt);
            if (PluginPolicy.isClassInParent(this.context, this.hackClassName)) {
                Reflecting.invokeMethod(new Class[]{String.class, String.class, String.class, ClassLoader.class, Boolean.TYPE, Boolean.TYPE}, new Object[]{jarPath, libPathPrevious, libPath, mClassLoader, false, true}, "addJarToClassLoaderList", HackUtil);

            } else {
                Reflecting.invokeMethod(new Class[]{String.class, String.class, String.class, ClassLoader.class, Boolean.TYPE}, new Object[]{jarPath, libPathPrevious, libPath, mClassLoader, false}, "addJarToClassLoaderRaw", HackUtil);
            }
        }

    }

    public static String capitalize(String s) {
        char[] cs = s.toCharArray();
        cs[0] = (char)(cs[0] - 32);
        return String.valueOf(cs);
    }

    public static boolean saveUpdate(Context context, PluginLoader.PluginStorage storage, String identifying, int version, String tmp) {
        try {
            unzipFile(new File(tmp), (new File(storage.getFilePath(context, identifying, 3))).getParent());
        } catch (Exception e) {
            Log.e("HackManager", "saveUpdate: " + e);
            return false;
        }

        int oldCurrentVersion = getStorage().getVersion(context, identifying, 3);
        storage.saveVersion(context, identifying, 3, version);
        if (oldCurrentVersion < version) {
            Log.d("HackManager", "saveUpdate: " + oldCurrentVersion + "\t" + version);
        }

        return true;
    }

    public static void unzipFile(File file, String path) throws ZipException, IOException {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        ZipFile zipFile = new ZipFile(file);
        Enumeration emu = zipFile.entries();
        byte[] buffer = new byte[1024];

        while(emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)emu.nextElement();
            String dirName;
            if (entry.isDirectory()) {
                dirName = path + entry.getName();
                File zipEntryFile = resolveEntry(path, entry.getName());
                zipEntryFile.mkdir();
            } else {
                Log.d("HackManager", "unZipFile: " + entry.getName());
                File entryFile = resolveEntry(path, entry.getName());
                entryFile.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(entryFile));
                BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));

                int len;
                while((len = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, len);
                }

                out.flush();
                out.close();
                in.close();
            }
        }

        zipFile.close();
    }

    private static File resolveEntry(String path, String name) throws IOException {
        File base = new File(path).getCanonicalFile();
        File target = new File(path + name).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new ZipException("Entry outside target directory: " + name);
        }
        return target;
    }

    public static class PluginStorage {
        public PluginStorage() {
        }

        public String capitalizeName(String identifying, int createType) {
            String capitalizeName = PluginLoader.capitalize(identifying);
            return capitalizeName;
        }

        public int getVersion(Context app, String identifying, int createType) {
            String key = this.versionKey(identifying, createType);
            int version = 0;
            if (createType == 1) {
                try {
                    PackageManager packageManager = app.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = applicationInfo.metaData;
                    version = metaData.getInt(key);
                } catch (Exception e) {
                    Log.d("HackManager", "getVersion e:" + e);
                }

                return version;
            } else {
                SharedPreferences prefs;
                if (Build.VERSION.SDK_INT >= 11) {
                    prefs = app.getSharedPreferences("platform", Context.MODE_MULTI_PROCESS);
                } else {
                    prefs = app.getSharedPreferences("platform", Context.MODE_PRIVATE);
                }

                int defaultVersion = prefs.getInt(key, -1);
                if (createType == 3) {
                    int assetsVersion = this.getVersion(app, identifying, 1);
                    int loadedVersion = this.getVersion(app, identifying, 2);
                    int currentVersion = Math.max(assetsVersion, loadedVersion);
                    defaultVersion = Math.max(defaultVersion, currentVersion);
                }

                return defaultVersion;
            }
        }

        protected String versionKey(String identifying, int type) {
            String capitalizeName = this.capitalizeName(identifying, type);
            String versionName = capitalizeName;
            if (type == 2) {
                versionName = capitalizeName + "LoadedVersion";
            } else if (type == 3) {
                versionName = capitalizeName + "CurrentVersion";
            } else if (type == 1) {
                versionName = capitalizeName + "Version";
            }

            return versionName;
        }

        public void saveVersion(Context app, String identifying, int type, int version) {
            String key = this.versionKey(identifying, type);
            LogUtil2.d("HackManager", key + "\t" + identifying + "\t" + version);
            if (type != 1) {
                SharedPreferences prefs;
                if (Build.VERSION.SDK_INT < 11) {
                    prefs = app.getSharedPreferences("platform", Context.MODE_PRIVATE);
                } else {
                    prefs = app.getSharedPreferences("platform", Context.MODE_MULTI_PROCESS);
                }

                prefs.edit().putInt(key, version).commit();
            }

        }

        public String getFilePath(Context context, String identifying, int type) {
            String filePath = null;
            if (type == 1) {
                filePath = identifying + ".jar";
            } else if (type == 2) {
                filePath = "/data/data/" + context.getPackageName() + File.separatorChar + ".platformcache";
                File file = new File(filePath);
                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.mkdirs();
                }

                filePath = filePath + File.separatorChar + identifying + ".jar";
                LogUtil2.d("HackManager", "getFilePath: " + filePath);
            } else if (type == 3) {
                filePath = "/data/data/" + context.getPackageName() + File.separatorChar + ".platformcache" + File.separatorChar + "tmp" + File.separatorChar + identifying;
                File file = new File(filePath);
                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.mkdirs();
                }

                filePath = filePath + File.separatorChar + identifying + ".jar";
            }

            return filePath;
        }

        public String getDefaultHackClassName() {
            return "com.galtenor.kxqp.pay.util.HackUtil";
        }
    }

    public static class PluginPolicy {
        public PluginPolicy() {
        }

        public boolean isLoaded(String identifying, String checkClassName) {
            return Reflecting.getClass(checkClassName) != null;
        }

        public boolean shouldLoad(String identifying) {
            boolean shouldLoad = true;
            return shouldLoad;
        }

        public boolean handleJarFile(String identifying, String currentJarPath, String loadedJarPath) {
            return false;
        }

        public boolean isLoadSkipped(String identifying) {
            return false;
        }

        public void onLoadEnd(String identifying) {
        }

        public static boolean isClassInParent(Context context, String clsName) {
            boolean result = false;
            ClassLoader currentClassLoader = context.getClassLoader();
            if (currentClassLoader != null) {
                ClassLoader parentClassLoader = currentClassLoader.getParent();
                if (parentClassLoader != null) {
                    try {
                        Class.forName(clsName, false, parentClassLoader);
                        result = true;
                    } catch (Exception e) {
                        Log.i("HackManager", "app mode ");
                    }
                }
            }

            return result;
        }
    }

    public static class Builder {
        String identifying;
        String checkClassName;
        PluginPolicy policy;
        Context context;
        String hackClassName = "com.galtenor.kxqp.pay.util.HackUtil";

        public Builder(String identifying, String checkClassName) {
            this.identifying = identifying;
            this.checkClassName = checkClassName;
        }

        public PluginLoader.Builder setHackClassName(String hackClassName) {
            this.hackClassName = hackClassName;
            return this;
        }

        public PluginLoader build(Context context) {
            this.context = context;
            if (context == null) {
                throw new IllegalArgumentException("context not null");
            } else if (TextUtils.isEmpty(this.identifying)) {
                throw new IllegalArgumentException("identifing not null");
            } else {
                if (this.policy == null) {
                    this.policy = new PluginLoader.PluginPolicy();
                }

                return new PluginLoader(this);
            }
        }
    }
}
