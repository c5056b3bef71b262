package com.galtenor.kxqp.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's file helpers: those of gs_acc.util.FileUtil, and the APK and game-type files.
 */
public class FileUtil {

    public static boolean deleteFile(String path) {
        return com.galtenor.kxqp.gs_acc.util.FileUtil.deleteFile(path);
    }

    public static String computeFileMd5(String path) {
        return com.galtenor.kxqp.gs_acc.util.FileUtil.computeFileMd5(path);
    }

    public static HashMap<String, Integer> initGameTypeFromCache(String path, Context context) {
        return com.galtenor.kxqp.gs_acc.util.FileUtil.initGameTypeFromCache(path, context);
    }

    /** Writes a game-type table as initGameTypeFromCache reads it: {"pkg": type, ...}. */
    public static boolean saveGameTypeToFile(String path, Context context, Map<String, Integer> types) {
        return com.galtenor.kxqp.gs_acc.util.FileUtil.writeDataToTargetPath(new File(path), new JSONObject(types).toString());
    }

    /**
     * Which ABIs an APK's native code runs on: {32-bit, 64-bit}. An APK with no native code runs
     * on both; null when the file can't be read.
     */
    public static boolean[] getSupport(String apkPath) {
        boolean has32 = false;
        boolean has64 = false;
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith("lib/") || !name.endsWith(".so")) {
                    continue;
                }
                if (name.startsWith("lib/arm64-v8a/") || name.startsWith("lib/x86_64/")) {
                    has64 = true;
                } else {
                    has32 = true;
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (!has32 && !has64) {
            return new boolean[]{true, true};
        }
        return new boolean[]{has32, has64};
    }

    /**
     * A downloaded APK is kept as the CDN sent it; there is no other form of it to restore, so the
     * file is left as it is and the check's second pass sees the same bytes.
     */
    public static boolean decodeApk(String apkPath) {
        return new File(apkPath).isFile();
    }
}
