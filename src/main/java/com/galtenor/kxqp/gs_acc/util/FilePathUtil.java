/*
 * Builds and recognizes paths for numbered package copies, where a copy's directory is the package
 * path plus "-1" or "-2" and may contain base.apk. getPackagePath treats only index 1 as "-1". The
 * two pattern checks treat only index 2 as "-2". An unexpected index therefore maps differently in
 * the two cases.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.text.TextUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilePathUtil {

    public static final int PATH_INDEX_1 = 1;
    public static final int PATH_INDEX_2 = 2;

    public static final String PACKAGE_PATH_SUFFIX_SEPARATOR = "-";
    public static final String PACKAGE_PATH_SUFFIX_1 = "-1";
    public static final String PACKAGE_PATH_SUFFIX_2 = "-2";

    public static final String BASE_APK_NAME = "base.apk";

    private static final String TAG = "FilePathUtil";

    /**
     * 获取到分包的路径
     */
    public static String getPackagePath(String preffixPath, int packageIndex) {

        StringBuilder sb = new StringBuilder();

        // Any index other than PATH_INDEX_1, including 0 or 3, gives "-2". ("/data/app/com.a", 1)
        // gives "/data/app/com.a-1".
        if (packageIndex == PATH_INDEX_1) {
            sb.append(preffixPath).append(PACKAGE_PATH_SUFFIX_1);
        } else {
            sb.append(preffixPath).append(PACKAGE_PATH_SUFFIX_2);
        }
        return sb.toString();
    }

    /**
     * 是否是个package块
     */
    public static boolean isPackageDirPattern(String path, String pkgName, int spliteIndex) {
        if (TextUtils.isEmpty(path)) return false;
        // Matches a path ending in separator, pkgName and suffix, so "/data/app/com.a-2" with
        // pkgName "com.a" and index 2 is true. pkgName goes into the regex without quoting.
        String reg = File.separator + pkgName + (spliteIndex == PATH_INDEX_2 ? PACKAGE_PATH_SUFFIX_2 : PACKAGE_PATH_SUFFIX_1) + "$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(path);
        return matcher.find();
    }

    public static boolean isPackageBaseApkPattern(String path, String pkgName, int spliteIndex) {
        if (TextUtils.isEmpty(path)) return false;
        // Uses the same end anchor but for base.apk inside that directory, as in
        // ".../com.a-1/base.apk" with index 1. No separator is required before pkgName.
        String reg = pkgName + (spliteIndex == PATH_INDEX_2 ? PACKAGE_PATH_SUFFIX_2 : PACKAGE_PATH_SUFFIX_1) + File.separator + BASE_APK_NAME + "$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(path);
        return matcher.find();
    }
}
