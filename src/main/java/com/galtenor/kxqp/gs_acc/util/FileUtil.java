package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the accelerator: delete, copy, write, md5, and the cached and bundled game-type
 * tables (a JSON object of package name to type).
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /** The bundled game-type table read by readGameTypeFromAssets. */
    public static final String GAME_TYPE_ASSET = "game_type.json";

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        clearDir(dir.getAbsolutePath());
        return dir.delete();
    }

    /** Deletes what a directory holds and keeps the directory. */
    public static void clearDir(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDir(f);
            } else {
                f.delete();
            }
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            return copyFile(in, destPath);
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + e);
            return false;
        }
    }

    /** Writes the stream to destPath (its parent directories are made); the stream stays open. */
    public static boolean copyFile(InputStream in, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + e);
            return false;
        }
    }

    /** The md5 of a file in lower-case hex; null for a missing file or a read error. */
    public static String computeFileMd5(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "computeFileMd5: " + e);
            return null;
        }
    }

    /** Replaces the file's content with data (UTF-8). */
    public static boolean writeDataToTargetPath(File file, String data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeDataToTargetPath: " + e);
            return false;
        }
    }

    /** Copies each source to the destination of the same index. */
    public static void copyDir(List<String> sourcePaths, List<String> destPaths) {
        for (int i = 0; i < sourcePaths.size() && i < destPaths.size(); i++) {
            copyFile(sourcePaths.get(i), destPaths.get(i));
        }
    }

    /** Adds to destPaths, for each source, the file of the same name in destDir. */
    public static void buildApkList(List<String> sourcePaths, List<String> destPaths, String destDir) {
        for (String source : sourcePaths) {
            destPaths.add(destDir + File.separator + new File(source).getName());
        }
    }

    /** The apks are kept as they are downloaded and copied: nothing to decode. */
    public static void decodeApk(String apkPath) {
    }

    /** Whether the file opens as a zip (an apk or jar). */
    public static boolean checkApkFile(Context context, String apkPath) {
        try (ZipFile ignored = new ZipFile(apkPath)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks an apk for the given entries: [0] at least num of them are there; [1] the apk could
     * be read.
     */
    public static boolean[] countMatchFileNum(List<String> entries, String apkPath, int num) {
        boolean[] result = new boolean[2];
        try (ZipFile zip = new ZipFile(apkPath)) {
            int count = 0;
            for (String entry : entries) {
                if (zip.getEntry(entry) != null) {
                    count++;
                }
            }
            result[0] = count >= num;
            result[1] = true;
        } catch (IOException e) {
            Log.e(TAG, "countMatchFileNum: " + e);
        }
        return result;
    }

    /** The newest file in dir whose name matches pattern; null when none does. */
    public static File lastModifiedObbFile(File dir, Pattern pattern) {
        File[] files = dir == null ? null : dir.listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && pattern.matcher(f.getName()).matches()
                        && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }

    /** Copies the native library libName (e.g. "/libv2ray.so") of the app's own apk to destPath. */
    public static boolean extractApkLib(String libName, Context context, String destPath) {
        String name = libName.startsWith("/") ? libName.substring(1) : libName;
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = zip.getEntry("lib/" + abi + "/" + name);
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        return copyFile(in, destPath);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "extractApkLib: " + e);
        }
        return false;
    }

    /** The read, write and execute bits of every file under dir, by path relative to dir. */
    public static JSONArray getPermission(File dir) {
        JSONArray array = new JSONArray();
        putPermission(dir, dir.getAbsolutePath().length() + 1, array);
        return array;
    }

    private static void putPermission(File file, int rootLength, JSONArray array) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            try {
                array.put(new JSONObject().put("path", f.getAbsolutePath().substring(rootLength))
                        .put("r", f.canRead()).put("w", f.canWrite()).put("x", f.canExecute()));
            } catch (JSONException ignored) {
            }
            if (f.isDirectory()) {
                putPermission(f, rootLength, array);
            }
        }
    }

    /** Gives the files under dir the bits getPermission recorded. */
    public static void chmod(File dir, JSONArray permissions) {
        for (int i = 0; i < permissions.length(); i++) {
            JSONObject p = permissions.optJSONObject(i);
            if (p == null) {
                continue;
            }
            File f = new File(dir, p.optString("path"));
            if (f.exists()) {
                f.setReadable(p.optBoolean("r"), false);
                f.setWritable(p.optBoolean("w"), p.optBoolean("w"));
                f.setExecutable(p.optBoolean("x"), p.optBoolean("x"));
            }
        }
    }

    /**
     * Writes the proxy config file configName into the app's data directory (where the proxy
     * steps look for it): the space sends the traffic it applies to through the local proxy on
     * localPort; hostPkg is the app that runs the proxy, accelerate whether the game's own line is used.
     */
    public static boolean initProcessConfig(Context context, String configName, String localPort,
                                            String hostPkg, boolean accelerate) {
        try {
            JSONObject config = new JSONObject().put("server", "127.0.0.1").put("port", Integer.parseInt(localPort))
                    .put("host", hostPkg).put("accelerate", accelerate);
            return writeDataToTargetPath(new File(context.getFilesDir().getParentFile(), configName), config.toString());
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "initProcessConfig: " + e);
            return false;
        }
    }

    /** Reads a cached game-type table; empty when the file is missing or unreadable. */
    public static HashMap<String, Integer> initGameTypeFromCache(String path, Context context) {
        HashMap<String, Integer> map = new HashMap<>();
        File file = new File(path);
        if (!file.isFile()) {
            return map;
        }
        try (InputStream in = new FileInputStream(file)) {
            putTypes(map, new JSONObject(readText(in)), null, 0);
        } catch (Exception e) {
            Log.e(TAG, "initGameTypeFromCache: " + e);
        }
        return map;
    }

    /**
     * The types the bundled table gives the packages; a package listed there with no number gets
     * defaultType, and one not listed is left out.
     */
    public static Map<String, Integer> readGameTypeFromAssets(Context context, List<String> pkgs, int defaultType) {
        HashMap<String, Integer> map = new HashMap<>();
        try (InputStream in = context.getAssets().open(GAME_TYPE_ASSET)) {
            putTypes(map, new JSONObject(readText(in)), pkgs, defaultType);
        } catch (Exception e) {
            Log.d(TAG, "readGameTypeFromAssets: " + e);
        }
        return map;
    }

    /** The file PathUtil.getMigretePkgInfoPath names, shared with the other installs of the space. */
    private static File migratePkgInfoFile() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/.com.mibelor.gspace/migrate/mtemp.data");
    }

    /** Keeps the package of a migrated APK and its CPU type for the next start: {"pkg", "cpu"}. */
    public static boolean backupMigratePkgInfo(String pkg, int cpu) {
        try {
            JSONObject json = new JSONObject().put("pkg", pkg).put("cpu", cpu);
            return writeDataToTargetPath(migratePkgInfoFile(), json.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    /** What backupMigratePkgInfo kept; null when nothing waits or the file can't be read. */
    public static Bundle getMigratePkgInfo() {
        File file = migratePkgInfoFile();
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            JSONObject json = new JSONObject(readText(in));
            Bundle bundle = new Bundle();
            bundle.putString("pkg", json.optString("pkg"));
            bundle.putInt("cpu", json.optInt("cpu"));
            return bundle;
        } catch (Exception e) {
            Log.e(TAG, "getMigratePkgInfo: " + e);
            return null;
        }
    }

    private static void putTypes(Map<String, Integer> map, JSONObject json, List<String> only, int defaultType) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String pkg = keys.next();
            if (only == null || only.contains(pkg)) {
                map.put(pkg, json.optInt(pkg, defaultType));
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
