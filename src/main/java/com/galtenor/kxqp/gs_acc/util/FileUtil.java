package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.util.Log;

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
