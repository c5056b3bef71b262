package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

public class ApkUtil {
    private static final String TAG = "ApkUtil";
    /**
     * 文件末尾用八个字节(十进制字符串)来描述自定义内容的长度
     */
    public static final int CUSTOM_COMMENT_LENGTH = 8;

    /**
     * 读取apk文件末尾的自定义内容
     *
     * @param file
     * @return 自定义内容，读取失败或长度字段无效时返回null
     */
    public static String readApk(File file) {
        // Any exception ends in the catch block and the method returns null. This includes a
        // payload length larger than the file, which makes the seek negative, and a non-numeric
        // trailer. The finally block closes the file on every path.
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long fileLength = randomAccessFile.length();
            byte[] lengthAllBytes = new byte[CUSTOM_COMMENT_LENGTH];//先读8个字节
            // Reads the last CUSTOM_COMMENT_LENGTH bytes; a file shorter than eight bytes makes
            // this seek negative, so it throws and the method returns null.
            randomAccessFile.seek(fileLength - CUSTOM_COMMENT_LENGTH);
            randomAccessFile.readFully(lengthAllBytes);
            String allBytesLenString = new String(lengthAllBytes);//描述真正内容大小的字符串
            allBytesLenString = allBytesLenString.trim();//去掉多余的空格

            String result = null;

            // Only a digits-only trailer is parsed; anything else leaves result null. Example: six
            // spaces followed by "12" trims to "12", so 12 payload bytes are read.
            if (android.text.TextUtils.isDigitsOnly(allBytesLenString)) {
                int achivedAllBytesLen = Integer.valueOf(allBytesLenString);
                byte[] achivedAllBytesLenAllBytes = new byte[achivedAllBytesLen];
                // The payload sits directly before the trailer: for a 1000-byte file with a
                // 12-byte payload, it starts at 1000 - 12 - 8 = 980 and ends at byte 991.
                randomAccessFile.seek(fileLength - achivedAllBytesLen - CUSTOM_COMMENT_LENGTH);
                randomAccessFile.readFully(achivedAllBytesLenAllBytes);
                result = new String(achivedAllBytesLenAllBytes, "utf-8");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Decodes two bytes at off as a little-endian short, so {0x34, 0x12} gives 0x1234; it reverses
     * the encoding done by short2Stream.
     */
    private static short stream2Short(byte[] bytes, int off) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(bytes[off]);
        bb.put(bytes[off + 1]);
        return bb.getShort(0);
    }

    /**
     * 把内容写到apk文件末尾的注释区
     *
     * @param file
     * @param content
     */
    public static void writeApk(File file, String content) {

        ByteArrayOutputStream baos = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // Encodes the content with the platform default charset.
            byte[] contentBytes = content.getBytes();
            baos = new ByteArrayOutputStream();
            baos.write(contentBytes);
            //写入contentBytes的长度,用一个short描述占用两个字节
            final short textLength = (short) contentBytes.length;
            // Appends the content length after the content, so "abc" becomes the five-byte block
            // 'a','b','c',0x03,0x00. The (short) cast keeps only the low 16 bits, so content
            // longer than 32767 bytes records a wrapped length.
            baos.write(short2Stream(textLength));

            byte[] allBytes = baos.toByteArray();

            randomAccessFile = new RandomAccessFile(file, "rw");

            long apkFileLength = file.length();
            //跳到原来apk文件结尾前2个字节处，即描述注释长度的位置，准备续写文件
            final long location = apkFileLength - 2;
            // Overwrites the last two bytes of the file. In a ZIP archive with no existing
            // comment, these are the end-of-central-directory comment-length field, so the file
            // must end that way for the result to stay a readable archive.
            randomAccessFile.seek(location);

            //写入allBytes数组的长度,用一个short描述占用两个字节
            final short allBytesLength = (short) allBytes.length;
            // Writes the new comment length, then the block, so the file grows by allBytes.length.
            // For "abc" this is 0x05,0x00 at length-2 followed by the five block bytes, and the
            // length field matches the bytes after it.
            randomAccessFile.write(short2Stream(allBytesLength));
            randomAccessFile.write(allBytes);
        } catch (IOException e) {
            // Failures are only printed; the caller gets no signal that nothing or only part was
            // written.
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把short转换为字节数组，小端模式，第一个字节是数值的最低位
     *
     * @return
     */
    public static byte[] short2Byte(short aShort) {
        // Widening to int sign-extends negative shorts, and each pass keeps only the low eight
        // bits. So 0x1234 yields {0x34, 0x12} and (short) -1 yields {0xFF, 0xFF}.
        int value = aShort;
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            b[i] = new Integer(value & 0xff).byteValue();//无符号
            value = value >> 8;
        }
        return b;
    }

    /**
     * Encodes v as two little-endian bytes for writeApk. array() returns the whole two-byte
     * backing array regardless of the flip. Casting to Buffer calls Buffer.flip() rather than the
     * ByteBuffer override that newer JDKs declare.
     */
    private static byte[] short2Stream(short v) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(v);
        ((Buffer) bb).flip();
        return bb.array();
    }

    /**
     * Descends directories recursively. For each regular file it only logs the package name
     * PackageManager parses from it, or null when the file is not a parsable APK; nothing is
     * returned or changed.
     */
    public static void checkApk(Context context, File file) {
        if (file == null || !file.exists()) {
            Log.d(TAG, String.format("ApkUtil/checkApk:thread(%s) file(%s) not exist", Thread.currentThread().getName(), file == null ? null : file.getAbsolutePath()));
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File subFile : files) {
                    checkApk(context, subFile);
                }
            }
        } else {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                    0);
            if (packageInfo == null) {
                Log.d(TAG, String.format("ApkUtil/checkApk:thread(%s) file(%s) packageInfo(%s)",
                        Thread.currentThread().getName(), file.getAbsolutePath(), packageInfo));
            } else {
                Log.d(TAG, String.format("ApkUtil/checkApk:thread(%s) file(%s) packageName(%s)",
                        Thread.currentThread().getName(), file.getAbsolutePath(), packageInfo.packageName));
            }
        }
    }

    /**
     * Grants read and execute to everyone and write to the owner only. It does this first on the
     * direct children of a directory (one level, not recursive), then on file itself and each of
     * its ancestors.
     */
    public static void setAccessPermission(Context context, File file) {
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    boolean readable = subFile.setReadable(true, false);
                    boolean writable = subFile.setWritable(true, true);
                    boolean executable = subFile.setExecutable(true, false);
                    Log.d(TAG, String.format("ApkUtil/setAccessPermission:thread(%s) file(%s) r(%s) w(%s) e(%s)",
                            Thread.currentThread().getName(), subFile.getAbsolutePath(),
                            readable, writable, executable));
                }
            }
        }

        // context.getFilesDir() is <dataDir>/files, so the stop path is the directory that holds
        // the app's data directory: the climb includes the data directory but not its container. A
        // file outside that tree climbs to the root, where getParentFile() returns null and the
        // loop ends.
        while (file != null && !file.getAbsolutePath().equals(context.getFilesDir().getParentFile().getParent())) {
            boolean readable = file.setReadable(true, false);
            boolean writable = file.setWritable(true, true);
            boolean executable = file.setExecutable(true, false);
            Log.d(TAG, String.format("ApkUtil/setAccessPermission:thread(%s) file(%s) r(%s) w(%s) e(%s)",
                    Thread.currentThread().getName(), file.getAbsolutePath(),
                    readable, writable, executable));
            file = file.getParentFile();
        }
    }

    /**
     * getApkArchType never returns ARCH_TYPE_DEFAULT; it always picks one of the other three
     * values.
     */
    public static final int ARCH_TYPE_DEFAULT = -1;
    public static final int ARCH_TYPE_BOTH_32BIT_64BIT = 0;
    public static final int ARCH_TYPE_32BIT = 1;
    public static final int ARCH_TYPE_64BIT = 2;

    /**
     * 获取APK对应的ARCH类型，主要是32比特或者64比特
     *
     * @param apkPath APK路径
     * @return ARCH类型
     */
    public static int getApkArchType(String apkPath) {
        // Delegates to the File overload, so a directory path is scanned as a folder of APKs.
        return getApkArchType(new File(apkPath));
    }

    /**
     * 获取APK对应的ARCH类型，主要是32比特或者64比特
     * 判断逻辑：
     * 1. 搜索lib文件下面的文排开头是armeabi
     * 2. 如果存在，则表示是32比特兼容，否则不是
     * 3. 搜索lib文件下面的文排开头是arm64-v8a
     * 4. 如果存在，则表示是64比特兼容，否则不是
     * 5. 如果都不存在，则默认是32比特和64比特都兼容
     *
     * @param srcFile apk文件或者apk所在目录
     * @return ARCH类型
     */
    public static int getApkArchType(File srcFile) {
        int result;
        boolean has32Bit = false;
        boolean has64Bit = false;
        // Both patterns need a lib/armeabi... or lib/arm64-v8a... directory and a name that starts
        // with lib and ends in so, and .{0,} can span slashes. Example: lib/armeabi-v7a/libgame.so
        // sets has32Bit, lib/arm64-v8a/libgame.so sets has64Bit, and lib/x86/libgame.so sets
        // neither.
        Pattern pattern32Bit = Pattern.compile("^lib/armeabi.{0,}/lib.{0,}so$");
        Pattern pattern64Bit = Pattern.compile("^lib/arm64-v8a.{0,}/lib.{0,}so$");
        final File[] apkFiles;
        // For a directory, only its direct children are examined and the flags accumulate across
        // them. So split APKs where one file holds 32-bit libraries and another holds 64-bit ones
        // yield ARCH_TYPE_BOTH_32BIT_64BIT.
        if (srcFile.isDirectory()) {
            apkFiles = srcFile.listFiles();
        } else {
            apkFiles = new File[]{srcFile};
        }
        for (int i = 0; apkFiles != null && i < apkFiles.length; i++) {
            // Entries that are not regular files, or whose path does not end in lowercase .apk,
            // are skipped.
            File file = apkFiles[i];
            //跳过非apk的文件
            if (!file.isFile() || !file.getAbsolutePath().endsWith(".apk")) {
                continue;
            }

            ZipFile zipFile = null;
            try {
                // An APK that fails to open or read is logged and contributes only the entries
                // scanned before the failure.
                zipFile = new ZipFile(file);
                Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
                while (zipEntries.hasMoreElements()) {
                    ZipEntry zipEntry = null;
                    try {
                        // A failing nextElement() is logged and that entry is skipped, so one bad
                        // entry does not end the scan.
                        zipEntry = zipEntries.nextElement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (zipEntry == null) {
                        continue;
                    }
                    String entryName = zipEntry.getName();
                    if (TextUtils.isEmpty(entryName) || !entryName.startsWith("lib/")) {
                        continue;
                    }

                    // A flag is no longer tested once it is set, and the flags only ever change
                    // from false to true.
                    if (!has32Bit) {
                        Matcher matcher = pattern32Bit.matcher(entryName);
                        has32Bit = matcher.find();
                    }

                    if (!has64Bit) {
                        Matcher matcher = pattern64Bit.matcher(entryName);
                        has64Bit = matcher.find();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // When no matching library is found, the chain falls through to
        // ARCH_TYPE_BOTH_32BIT_64BIT. So APKs without native code, unreadable APKs and an empty
        // directory all count as compatible with both.
        if (has32Bit && has64Bit) {
            result = ARCH_TYPE_BOTH_32BIT_64BIT;
        } else if (has32Bit) {
            result = ARCH_TYPE_32BIT;
        } else if (has64Bit) {
            result = ARCH_TYPE_64BIT;
        } else {
            result = ARCH_TYPE_BOTH_32BIT_64BIT;
        }
        LogUtil2.d(TAG, String.format("ApkUtil/getApkArchType:thread(%s) apkPath(%s) type(%s), has32BitLib(%s), has64BitLib(%s)",
                Thread.currentThread().getName(), srcFile.getAbsolutePath(), result, has32Bit, has64Bit));
        return result;
    }

    /**
     * 是否需要32比特才能支持
     *
     * @param apkPath apk路径
     * @return 如果是32比特兼容，则返回true
     */
    public static boolean is32Bit(String apkPath) {
        // True only when 32-bit libraries were found and 64-bit ones were not; an APK with both,
        // or with neither, returns false.
        int apkArchType = getApkArchType(new File(apkPath));
        LogUtil2.d(TAG, String.format("ApkUtil/is32Bit:thread(%s) apkPath(%s) type(%s)",
                Thread.currentThread().getName(), apkPath, apkArchType));
        return apkArchType == ARCH_TYPE_32BIT;
    }

    /**
     * 是否需要64比特才能支持
     *
     * @param apkPath apk路径
     * @return 如果是64比特兼容，则返回true
     */
    public static boolean is64Bit(String apkPath) {
        int apkArchType = getApkArchType(new File(apkPath));
        LogUtil2.d(TAG, String.format("ApkUtil/is64Bit:thread(%s) apkPath(%s) type(%s)",
                Thread.currentThread().getName(), apkPath, apkArchType));
        return apkArchType == ARCH_TYPE_64BIT;
    }

    /**
     * 是否支持64比特
     *
     * @param apkPath apk路径
     * @return 如果是64比特兼容，则返回true
     */
    public static boolean isSupport64Bit(String apkPath) {
        // An empty or null path returns false before any file is touched; the other path-taking
        // wrappers have no such check.
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        int apkArchType = getApkArchType(new File(apkPath));
        LogUtil2.d(TAG, String.format("ApkUtil/isSupport64Bit:thread(%s) apkPath(%s) type(%s)",
                Thread.currentThread().getName(), apkPath, apkArchType));
        // Also true for APKs without native libraries, because getApkArchType reports those as
        // both.
        return apkArchType == ARCH_TYPE_64BIT || apkArchType == ARCH_TYPE_BOTH_32BIT_64BIT;
    }

    /**
     * 是否32比特和64比特都兼容
     *
     * @param apkPath apk路径
     * @return 如果32比特和64比特都兼容，则返回true
     */
    public static boolean isBoth32And64Bit(String apkPath) {
        int apkArchType = getApkArchType(new File(apkPath));
        LogUtil2.d(TAG, String.format("ApkUtil/isBoth32And64Bit:thread(%s) apkPath(%s) type(%s)",
                Thread.currentThread().getName(), apkPath, apkArchType));
        return apkArchType == ARCH_TYPE_BOTH_32BIT_64BIT;
    }

    /**
     * 是否需要32比特才能支持
     *
     * @param apkArchType ARCH类型
     * @return 如果是32比特兼容，则返回true
     */
    public static boolean is32BitWithType(int apkArchType) {
        LogUtil2.d(TAG, String.format("ApkUtil/is32BitWithType:thread(%s)  type(%s)",
                Thread.currentThread().getName(), apkArchType));
        return apkArchType == ARCH_TYPE_32BIT;
    }

    /**
     * 是否需要64比特才能支持
     *
     * @param apkArchType ARCH类型
     * @return 如果是64比特兼容，则返回true
     */
    public static boolean is64BitWithType(int apkArchType) {
        LogUtil2.d(TAG, String.format("ApkUtil/is64BitWithType:thread(%s)  type(%s)",
                Thread.currentThread().getName(), apkArchType));
        return apkArchType == ARCH_TYPE_64BIT;
    }

    /**
     * 是否支持64比特
     *
     * @param apkArchType ARCH类型
     * @return 如果是64比特兼容，则返回true
     */
    public static boolean isSupport64BitWithType(int apkArchType) {
        LogUtil2.d(TAG, String.format("ApkUtil/isSupport64BitWithType:thread(%s)  type(%s)",
                Thread.currentThread().getName(), apkArchType));
        // Same rule as isSupport64Bit, applied to an already computed type; ARCH_TYPE_DEFAULT
        // gives false.
        return apkArchType == ARCH_TYPE_64BIT || apkArchType == ARCH_TYPE_BOTH_32BIT_64BIT;
    }

    /**
     * 是否同时兼容32比特和64比特
     *
     * @param apkArchType ARCH类型
     * @return 如果同时兼容32比特和64比特，则返回true
     */
    public static boolean isBoth32And64BitWithType(int apkArchType) {
        LogUtil2.d(TAG, String.format("ApkUtil/isBoth32And64BitWithType:thread(%s)  type(%s)",
                Thread.currentThread().getName(), apkArchType));
        return apkArchType == ARCH_TYPE_BOTH_32BIT_64BIT;
    }

    /**
     * 获取当前的版本号
     *
     * @param context
     * @return
     */
    public static int getCurrentVersionCode(Context context) {
        // Returns 0 when the lookup fails for any reason; if getPackageInfoIfAllowed yields null,
        // the resulting NullPointerException is caught as well. The exception is discarded.
        int currentVersionCode = 0;
        try {
            context.getPackageManager();
            //获取当前应用的版本号
            currentVersionCode = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return currentVersionCode;
    }

    /**
     * 获取当前应用的主渠道号
     *
     * @param context
     * @return
     */
    public static int getChid(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null && applicationInfo.metaData != null) {
            // Bundle.getInt returns 0 when MainChId is missing or not an int, the same value as
            // the branch with no meta-data.
            return applicationInfo.metaData.getInt("MainChId");
        }
        return 0;
    }

    /**
     * 获取当前应用的子渠道号
     *
     * @param context
     * @return
     */
    public static int getSubChid(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null && applicationInfo.metaData != null) {
            // Same lookup for SubChId; a missing key or missing meta-data both give 0.
            return context.getApplicationInfo().metaData.getInt("SubChId");
        }
        return 0;
    }

    public static int getVersionCode(Context context, String pname) {
        int versionCode = -1;
        try {
            context.getPackageManager();
            // Unlike getCurrentVersionCode, a failure yields -1 and is logged.
            versionCode = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(
                    pname, 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, "getLocalVersionCode: " + e);
        }
        return versionCode;
    }

    /**
     * 判断apk路径是否在应用自己的数据目录中，如果不是，则复制文件到可用的apk路径中
     *
     * @param context
     * @param apkFilePath
     * @param packageName
     * @return
     */
    public static String checkApkIsCopy(Context context, String apkFilePath, String packageName) throws IOException {
        // getParent() of the files directory is the app's data directory. The data directory, its
        // /data/data/<package> form and the assistant package name are matched as substrings
        // anywhere in apkFilePath, so a path containing any of them is returned unchanged.
        String dataDir = context.getFilesDir().getParent();
        String bit64DataDir = "/data/data/" + context.getPackageName();
        String assistantPackageName = ArchCompatManager.getInstance(context).getAssistantPackageName();
        if (!apkFilePath.contains(dataDir) && !apkFilePath.contains(bit64DataDir) && !apkFilePath.contains(assistantPackageName)) {
            Log.d(TAG, String.format("ApkUtil/checkApkIsCopy:thread(%s) apkFilePath(%s) invalid dataDir(%s) bit64DataDir(%s)",
                    Thread.currentThread().getName(), apkFilePath, dataDir, assistantPackageName));
            File file = new File(apkFilePath);
            // The destination comes from PathUtil for packageName; for a directory source, its
            // parent is used as the target folder for the split APKs.
            String availableApkPath = PathUtil.getAvailableApkPath(context, packageName);
            if (file.isDirectory()) {
                availableApkPath = new File(availableApkPath).getParent();
                String source = apkFilePath;
                List<String> sourcePaths = buildSourcePathList(source);
                ArrayList<String> destPaths = new ArrayList<>();
                // destPaths is filled by FileUtil.buildApkList from the source list and the target
                // folder, and copyDir then copies the sources to those destinations.
                FileUtil.buildApkList(sourcePaths, destPaths, availableApkPath);
                FileUtil.copyDir(sourcePaths, destPaths);
            } else {
                // A single file is copied onto the available path; an IOException here propagates
                // to the caller.
                FileUtils.copyFile(file, new File(availableApkPath));
            }
            // The returned path is where the copy lives: the APK file path for a single file, or
            // the target folder for a directory.
            apkFilePath = availableApkPath;
        } else {
            Log.d(TAG, String.format("ApkUtil/checkApkIsCopy:thread(%s) apkFilePath(%s) valid",
                    Thread.currentThread().getName(), apkFilePath));
        }
        return apkFilePath;
    }

    /**
     * Collects the absolute paths of the .apk files directly inside baseDir, in listFiles() order;
     * subdirectories and other files are skipped.
     */
    private static List<String> buildSourcePathList(String baseDir) {
        File[] files = new File(baseDir).listFiles();
        List<String> list = new ArrayList<>();
        for (File file : files) {
            LogUtil2.d("ApkUtil", "buildSourcePathList filePath:" + file.getAbsolutePath());
            if (file.isFile() && file.getAbsolutePath().endsWith(".apk")) {
                LogUtil2.d("ApkUtil", "buildSourcePathList is split apk filePath:" + file.getAbsolutePath());
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * Deletes the four paths PathUtil.getApkRootPathNew builds for pkg, covering both boolean
     * values combined with 1 and 2. A null context or empty pkg is logged and nothing is deleted.
     */
    public static void removeInnerApks(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            Log.e(TAG, "removeInnerApks invalid pkg:" + pkg + ", context = " + context);
            return;
        }
        String apkPath32New = PathUtil.getApkRootPathNew(context, pkg, false, 1);
        String apkPath64New = PathUtil.getApkRootPathNew(context, pkg, false, 2);
        String apkPath32NewBak = PathUtil.getApkRootPathNew(context, pkg, true, 1);
        String apkPath64NewBak = PathUtil.getApkRootPathNew(context, pkg, true, 2);
        LogUtil2.d(TAG, "removeInnerApks pkg:" + pkg);
        FileUtil.deleteFile(apkPath32New);
        FileUtil.deleteFile(apkPath64New);
        FileUtil.deleteFile(apkPath32NewBak);
        FileUtil.deleteFile(apkPath64NewBak);
    }
}
