/*
 * Builds paths under the app's private data directory and its external files directory, creating
 * directories where needed. The data directory is worked out once from the files directory and
 * cached in a static field, and the other path methods append to it.
 */
package com.galtenor.app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class PathUtil2 {
    private static String dataPathCache;

    /**
     * 获取应用数据目录路径
     *
     * @param context 上下文
     * @return 应用数据目录路径
     */
    public static String getDataPkgPath(Context context) {
        String dataPkgPath;
        // The value is cached for the life of the process, so the context of the first call
        // decides the result.
        if (!TextUtils.isEmpty(dataPathCache)) {
            dataPkgPath = dataPathCache;
        } else {

            StringBuilder userPath = new StringBuilder(context.getFilesDir().toString());
            // Drops the last segment and keeps the trailing slash, so "/data/user/0/a.b.c/files"
            // becomes "/data/user/0/a.b.c/".
            userPath = new StringBuilder(userPath.substring(0, userPath.lastIndexOf("/")) + "/");
            dataPkgPath = userPath.toString();
            LogUtil2.d("PathUtil", "getDataPkgPath userPath: " + userPath);
            dataPathCache = dataPkgPath;
        }
        return dataPkgPath;
    }

    public static String getAclPath(Context context) {
        String acl = "acl";
        String path = getDataPkgPath(context) + acl + File.separator;
        ensureDirExists(path);
        return path;
    }

    public static String getGameResPath(Context context, String gameType) {
        // Only the parent directory is created; the returned path for gameType itself may not
        // exist.
        String prefix = getDataPkgPath(context) + "game_res/gameType/";

        // 确保有这个路径
        ensureDirExists(prefix);

        return prefix + gameType;
    }

    /**
     * Creates nothing, so the file at this path may be missing.
     */
    public static String get3rdImagePath(Context context, String fileName) {
        String prefix = getDataPkgPath(context) + "game_res/3rd/" + fileName + ".png";

        return prefix;
    }

    public static String getExternalFilesPath(Context context) {
        // This fallback is kept when getExternalFilesDir throws or returns null, because the
        // resulting exception is caught below.
        String path = "/storage/emulated/0/Android/data/" + context.getPackageName() + "/files/";
        try {
            File dir = context.getExternalFilesDir(null);
            path = dir.getAbsolutePath();
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }

            ensureDirExists(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 确保文件夹路径存在
     */
    public static boolean ensureDirExists(String filePath) {
        // Returns true if the path already exists or mkdirs created it along with any missing
        // parents; an empty path returns false.
        boolean exists = false;
        if (TextUtils.isEmpty(filePath)) {
            return exists;
        }

        File file = new File(filePath);
        exists = file.exists();
        if (!exists) {
            exists = file.mkdirs();
        }
        return exists;
    }
}
