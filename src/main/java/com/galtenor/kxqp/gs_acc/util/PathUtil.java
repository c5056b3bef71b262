/*
 * Builds the on-disk paths the app uses for recordings, screenshots, plugins, OBB files, caches
 * and downloaded APKs, creating folders along the way, and deletes stale APK copies. Internal
 * paths hang off getDataPkgPath, which caches the parent of the files folder in sDataPath, and
 * external ones hang off the external storage root. A package's APKs sit under
 * <data>/GOOGLE_MARKET/download or downloadb64, chosen by a b64 flag, then a literal 0 segment,
 * then either a legacy <pkg>/ folder with base0 and base1 subfolders or one of two version slots
 * named by FilePathUtil.getPackagePath. getAvailableApkPath and its siblings pick the slot the
 * recorded install does not occupy, so a new copy can be written beside the installed one.
 * removeOldApk, removeBrotherApk, deleteApk and removeResidualFile then clear the other slot, the
 * other b64 root or the legacy layout.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.down.bean.DownBean;
import com.galtenor.kxqp.download.DownloadManagerHolder;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 路径帮助类
 */
public class PathUtil {

    private static final String TAG = "PathUtil";
    private static final String KCP_DIR = "kcp";

    /**
     * Cache for getDataPkgPath: null until the first call, then kept for the life of the process,
     * always ending with a slash.
     */
    private static String sDataPath = null;

    /**
     * Returns true when path already is a folder or when mkdirs creates it with any missing
     * parents. It returns false when mkdirs fails, which includes a plain file already sitting at
     * path, because exists() alone is not enough.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            return true;
        } else {
            return dir.mkdirs();
        }
    }

    public static String getRecordVideoDir(Context context) {
        String path = File.separator + context.getPackageName() + File.separator + "record";
        // External storage is used only when it is mounted. Otherwise the result is the bare
        // /<package>/record from the filesystem root. The createDir result is ignored, so the path
        // is returned even if the folder could not be made.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + path;
        }
        createDir(path);
        return path;
    }

    public static String getRecordVideoPath(Context context) {
        // The name is the current millis, then "_user", then the value from SPAESUtil.getRid. For
        // example, millis 123456 and rid 42 give 123456_user42.mp4, so two calls in the same
        // millisecond return the same name.
        String apkName = System.currentTimeMillis() + "_user" + SPAESUtil.getInstance().getRid(context) + ".mp4";
        String apkPath = getRecordVideoDir(context) + File.separator + apkName;
        Log.d(TAG, "getRecordVideoPath/path:" + apkPath);
        return apkPath;
    }

    public static String getCapImageDir(Context context) {
        String path = File.separator + context.getPackageName() + File.separator + "screencap";
        // Same mount rule as getRecordVideoDir, using a screencap folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + path;
        }
        createDir(path);
        return path;
    }

    public static String getCapImagePath(Context context) {
        // Same naming as getRecordVideoPath but with a .jpg extension, placed in the screencap
        // folder.
        String apkName = System.currentTimeMillis() + "_user" + SPAESUtil.getInstance().getRid(context) + ".jpg";
        String apkPath = getCapImageDir(context) + File.separator + apkName;
        Log.d(TAG, "getCapImagePath/path:" + apkPath);
        return apkPath;
    }


    //插件文件临时下载路径
    public static String getPluginDownloadPath(Context context, String name) {
        // getDataPkgPath already ends with a slash, so download is appended directly. The
        // dot-prefixed .plugin folder is created before the file name is added.
        String pathTmp = PathUtil.getDataPkgPath(context) + "download/.plugin";
        PathUtil.createDir(pathTmp);
        return pathTmp + File.separator + name;
    }

    //获取kcp下载地址
    public static String getKcpSavePath(Context context) {
        // Result is <data>/kcp/kcplib/libkcptun_client.so. Only the folder is created, not the
        // file.
        String dir = PathUtil.getDataPkgPath(context) + KCP_DIR + File.separator + "kcplib";
        PathUtil.createDir(dir);
        return dir + "/libkcptun_client.so";
    }

    public static String getNewVmJarDir(Context context) {
        String jarDir = PathUtil.getDataPkgPath(context) + "platformcache" + File.separator + "tmp/vm";
        File jarPathFile = new File(jarDir);
        // The folder is created only when missing, and a failed mkdirs is not reported to the
        // caller.
        if (!jarPathFile.exists()) {
            jarPathFile.mkdirs();
        }
        return jarDir;
    }

    public static String getNewVmJarPath(Context context, String jarName) {
        // Joins jarName onto getNewVmJarDir, which creates the folder as a side effect.
        return getNewVmJarDir(context) + File.separator + jarName;
    }


    public static String getDataPkgPath(Context context) {
        // The first caller's context decides the value. Later calls return the cached string
        // whatever context they pass.
        if (sDataPath == null) {
            StringBuilder br = new StringBuilder(context.getFilesDir().toString());
            // Cuts off the last path segment, so /data/data/app/files becomes /data/data/app/.
            // Callers rely on the trailing slash when they append names directly.
            int last = br.lastIndexOf("/");
            sDataPath = br.substring(0, last) + "/";
            LogUtil2.d(TAG, "getDataPkgPath path: " + sDataPath);
        }
        return sDataPath;
    }

    /**
     * 获取外置私有存储
     * @param context
     * @return
     */
    public static String getExternalDataPath(Context context) {
        // Same trimming as getDataPkgPath, applied to getExternalFilesDir(null), but recomputed on
        // every call and not cached.
        StringBuilder br = new StringBuilder(context.getExternalFilesDir(null).toString());
        int last = br.lastIndexOf("/");
        String userPath = br.substring(0, last) + "/";
        LogUtil2.d(TAG, "getExternalDataPath userPath: " + userPath);
        return userPath;
    }

    /**
     * 获取用户目录
     * @return
     */
    public static String getUserDataPath(Context context, String pkg) {
        // Only builds <data>/gameplugins/<pkg>. Nothing is created.
        String pathTmp = PathUtil.getDataPkgPath(context) +
                "/gameplugins/" + pkg;
        return pathTmp;
    }

    /**
     * 获取外部存储用户目录，用于存游戏文件
     * @return
     */
    public static String getExternalUserDataPath(Context context, String pkg) {
        String pathTmp = PathUtil.getExternalDataPath(context) +
                "/gameplugins/" + pkg;
        return pathTmp;
    }

    public static String getObbPath(Context context, String pkg) {
        String dir = "";
        // ObbSavePositionControlHelper.nativeObbDirEnable chooses between the system OBB folder
        // rewritten for pkg and a folder under this app's own external directory.
        if (ObbSavePositionControlHelper.nativeObbDirEnable()) {
            File file = context.getObbDir();// sdcard/Android/obb
            if (file != null) {
                // Swaps this app's package name in its OBB folder for pkg and adds a trailing
                // slash. replaceAll reads the package name as a regular expression. When getObbDir
                // returns null, the method returns an empty string.
                dir = file.getAbsolutePath().replaceAll(context.getPackageName(), pkg) + "/";
                LogUtil2.d(TAG, "getObbPath native obbDir: " + dir);
            }
        } else {
            // Path is <external>/<this package>/0/Android/obb/<pkg>/, always ending with a slash.
            dir =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() +
                            "/0/Android/obb/" + pkg + "/";
            LogUtil2.d(TAG, "getObbPath obbDir: " + dir);
        }
        return dir;
    }

    public static String getObbFilePath(Context context, String pkg, String obbName) {
        // getObbPath ends with a slash, so obbName is appended directly. For example, obbName
        // main.1.com.x gives .../main.1.com.x.obb.
        return getObbPath(context, pkg) + obbName + ".obb";
    }


    /**
     * 游戏服额外的存储文件路径
     */
    public static String getTCardExtraFile(Context context, String fileName) {
        // The folder is dot-prefixed. Only the parent folder is created; the file itself is not.
        String pathTmp = Environment.getExternalStorageDirectory().getPath() + "/." + context.getPackageName() + "/extra/" + fileName;
        File component = new File(pathTmp).getParentFile();
        if (!component.exists()) {
            component.mkdirs();
        }
        return pathTmp;
    }

    /**
     * 获取磁盘空间占用；
     *
     * @return
     */
    public static long getDataSize(Context context) {
        // Returns getDirSize for the data root. That is the usable free space of the volume
        // holding it, not the bytes the app occupies.
        return getDirSize(context, PathUtil.getDataPkgPath(context));
    }

    public static long getExternalSize(Context context) {
        // Usable free space of the volume behind external storage, measured the same way as
        // getDataSize.
        return getDirSize(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
    }

    public static long getDirSize(Context context, String root) {
        // The result stays 0 when root is empty or does not exist.
        long unassigned = 0;
        if (!TextUtils.isEmpty(root)) {
            File path = new File(root);
            if (path.exists()) {
                // GINGERBREAD is API 9. The File space queries exist from there on; older releases
                // fall back to StatFs block counts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    long total = path.getTotalSpace();
                    // unassigned briefly holds the free space for the log line, then is replaced
                    // by the usable space, which is what gets returned.
                    unassigned = path.getFreeSpace();
                    long free = path.getUsableSpace();
                    LogUtil2.d("size", "Path [" + root + "] info: total = " + Formatter.formatFileSize(context, total) + ", free = " +
                            Formatter.formatFileSize(context, unassigned) + ", usable = " + Formatter.formatFileSize(context, free));
                    unassigned = free;
                } else {
                    long total = 0;
                    long free = 0;
                    StatFs stat = null;
                    try {
                        // StatFs reports blocks, so bytes are block count times block size. For
                        // example, 1000 available blocks of 4096 bytes give 4096000.
                        stat = new StatFs(root);
                        long blockSize = stat.getBlockSize();
                        long blockCount = stat.getBlockCount();
                        long freeBlockCount = stat.getFreeBlocks();
                        long availableCount = stat.getAvailableBlocks();
                        total = blockSize * blockCount;
                        unassigned = freeBlockCount * blockSize;
                        free = availableCount * blockSize;
                    } catch (Exception e) {
                        // Any failure reading the volume makes the method return 0 instead of
                        // throwing.
                        e.printStackTrace();
                        unassigned = 0;
                        free = 0;
                    }
                    LogUtil2.d("size", "Path [" + root + "] info: total = " + Formatter.formatFileSize(context, total) + ", free = " +
                            Formatter.formatFileSize(context, unassigned) + ", usable = " + Formatter.formatFileSize(context, free));
                    unassigned = free;
                }
            }
        }
        return unassigned;
    }

    // 支持base0_dir 和 base1_dir 之间切换的APK安装
    public static final String BASE_PATH_0 = "base0";
    /**
     * base0 and base1 name the two legacy subfolders under <root>/0/<pkg>/, each holding a
     * base.apk. The patterns below match them.
     */
    public static final String BASE_PATH_1 = "base1";
    public static final String BASE_APK_NAME = "base.apk";
    public static final String DOWNLOAD = "download";
    /**
     * Same text as the literal downloadb64 used by getRootPath and getForcePluginRootPath.
     * removeBrotherApk relies on that match when it rewrites paths between the two roots.
     */
    private static final String DOWNLOAD_B64 = "downloadb64";
    /**
     * Market folder name placed directly under the data root in every APK path built here.
     */
    public static final String GOOGLE_MARKET = "GOOGLE_MARKET";

    /**
     * 删除文件
     */
    public static void deleteApk(Context context, String pkg, String apkPath) {
        LogUtil2.d(TAG, "deleteApk pkg: " + pkg + " pkgpath:" + apkPath);
        // An empty path ends the call before removeResidualFile runs.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }

        // Paths under /data/app are touched only when they contain this app's own package name.
        // Any other package's install path returns with nothing deleted.
        if (apkPath.contains("/data/app") && !apkPath.contains(context.getPackageName())) {
            return;
        }

        String pkgDirAsDataDir = "/data/app/" + pkg;

        if (TextUtils.isEmpty(apkPath)) {
            apkPath = pkgDirAsDataDir;
        }

        File apkFile = new File(apkPath);

        // When the file is already gone, nothing in the layout is deleted, but removeResidualFile
        // still runs below.
        if (apkFile.exists()) {
            boolean base0Match = BASE0_PATTERN.matcher(apkPath).find();
            boolean base1Match = BASE1_PATTERN.matcher(apkPath).find();
            boolean base0Match_Dir = BASE0_PATTERN_DIR.matcher(apkPath).find();
            boolean base1Match_Dir = BASE1_PATTERN_DIR.matcher(apkPath).find();
            boolean base0Match_Dir_separator = BASE0_PATTERN_DIR_1.matcher(apkPath).find();
            boolean base1Match_Dir_separator = BASE1_PATTERN_DIR_1.matcher(apkPath).find();
            LogUtil2.d(TAG, "deleteApk base0Match: " + base0Match + " base1Match: " + base1Match + " base0Match_Dir:" + base0Match_Dir + " base1Match_Dir:" + base1Match_Dir + " base0Match_Dir_separator:" + base0Match_Dir_separator + " base1Match_Dir_separator:" + base1Match_Dir_separator);
            // For base0/base.apk or base1/base.apk the grandparent is the legacy per-package
            // folder. For example, .../0/com.x/base1/base.apk removes all of .../0/com.x,
            // including both base folders.
            if (base0Match || base1Match) {
                if (apkFile.getParentFile() != null && apkFile.getParentFile().getParentFile() != null) {
                    FileUtil.deleteFile(apkFile.getParentFile().getParentFile().getAbsolutePath());
                }
            } else if (base0Match_Dir || base1Match_Dir || base0Match_Dir_separator || base1Match_Dir_separator) {
                if (apkFile.getParentFile() != null) {
                    FileUtil.deleteFile(apkFile.getParentFile().getAbsolutePath());
                }
            } else if (FilePathUtil.isPackageDirPattern(apkPath, pkg, 1) || FilePathUtil.isPackageDirPattern(apkPath, pkg, 2)
                    || FilePathUtil.isPackageBaseApkPattern(apkPath, pkg, 1) || FilePathUtil.isPackageBaseApkPattern(apkPath, pkg, 2)) {
                String path = apkFile.isFile() ? apkFile.getParentFile().getAbsolutePath() : apkPath;
                FileUtil.deleteFile(path);
            }
        }
        // 单纯删除，不会删除其他(数据，缓存等)
        removeResidualFile(context, pkg, apkPath);
    }

    /**
     * 删除另一个版本的路径残留
     *
     * @param pkg
     * @param apkPath
     */
    public static void removeResidualFile(Context context, String pkg, String apkPath) {
        // Both arguments are required; otherwise nothing is removed.
        if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(pkg)) {
            return;
        }
        LogUtil2.d(TAG, "removeResidualFile enter pkg:" + pkg + "  path:" + apkPath);

        // "_64" here means b64State true, i.e. the "downloadb64" root, and "_32" means the
        // "download" root. In the new layout apkPath may lie in either version slot, and only
        // the version 1 slots of the other root are deleted.
        String apkOldPath_64 = PathUtil.getApkRootPath(context, pkg, true);
        String apkOldPath_32 = PathUtil.getApkRootPath(context, pkg, false);

        String apkOldPath_new_64 = PathUtil.getApkRootPathNew(context, pkg, true, 1);
        String apkOldPath_new_32 = PathUtil.getApkRootPathNew(context, pkg, false, 1);

        // When the path belongs to the assistant package, all four folders are removed wherever
        // apkPath lies, and the method returns.
        if (apkPath.contains(AssistantAppManager.getInstance(context).getAssistancePkg(context))) {
            File fileOld = new File(apkOldPath_32);
            if (fileOld.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 32 otherFile: " + fileOld.getAbsolutePath());
                FileUtil.deleteFile(fileOld.getAbsolutePath());
            }
            File fileNew = new File(apkOldPath_64);
            if (fileNew.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 64 otherFile: " + fileNew.getAbsolutePath());
                FileUtil.deleteFile(fileNew.getAbsolutePath());
            }

            fileOld = new File(apkOldPath_new_32);
            if (fileOld.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 32 otherFileNew: " + fileOld.getAbsolutePath());
                FileUtil.deleteFile(fileOld.getAbsolutePath());
            }
            fileNew = new File(apkOldPath_new_64);
            if (fileNew.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 64 otherFileNew: " + fileNew.getAbsolutePath());
                FileUtil.deleteFile(fileNew.getAbsolutePath());
            }
            return;
        }

        // apkOldPath_64 ends with pkg plus a separator, so a legacy path must include that slash
        // to match. The slot paths have no trailing separator, so they also match files inside
        // them.
        if (apkPath.contains(apkOldPath_64) || apkPath.contains(apkOldPath_new_64)
                || apkPath.contains(PathUtil.getApkRootPathNew(context, pkg, true, 2))) {
            File otherFile = new File(apkOldPath_32);
            if (otherFile.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 32 otherFile: " + otherFile.getAbsolutePath());
                FileUtil.deleteFile(otherFile.getAbsolutePath());
            }
            otherFile = new File(apkOldPath_new_32);
            if (otherFile.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 32 otherFileNew: " + otherFile.getAbsolutePath());
                FileUtil.deleteFile(otherFile.getAbsolutePath());
            }
        } else if (apkPath.contains(apkOldPath_32) || apkPath.contains(apkOldPath_new_32)
                || apkPath.contains(PathUtil.getApkRootPathNew(context, pkg, false, 2))) {
            File otherFile = new File(apkOldPath_64);
            if (otherFile.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 64 otherFile: " + otherFile.getAbsolutePath());
                FileUtil.deleteFile(otherFile.getAbsolutePath());
            }
            otherFile = new File(apkOldPath_new_64);
            if (otherFile.exists()) {
                LogUtil2.d(TAG, "removeResidualFile 64 otherFileNew: " + otherFile.getAbsolutePath());
                FileUtil.deleteFile(otherFile.getAbsolutePath());
            }
        }
    }

    /**
     * On Android File.separator is /, so this compiles to base0/base.apk$ and is found only at the
     * end of a path.
     */
    public static final Pattern BASE0_PATTERN = Pattern.compile(new StringBuilder().append(BASE_PATH_0).append(File.separator).append(BASE_APK_NAME).append("$").toString());
    public static final Pattern BASE1_PATTERN = Pattern.compile(new StringBuilder().append(BASE_PATH_1).append(File.separator).append(BASE_APK_NAME).append("$").toString());

    /**
     * /base0$ matches a path that ends at the base0 folder. The _1 variants below accept a
     * trailing separator as well.
     */
    public static final Pattern BASE0_PATTERN_DIR = Pattern.compile(new StringBuilder().append(File.separator).append(BASE_PATH_0).append("$").toString());
    public static final Pattern BASE1_PATTERN_DIR = Pattern.compile(new StringBuilder().append(File.separator).append(BASE_PATH_1).append("$").toString());

    public static final Pattern BASE0_PATTERN_DIR_1 = Pattern.compile(new StringBuilder().append(File.separator).append(BASE_PATH_0).append(File.separator).append("$").toString());
    public static final Pattern BASE1_PATTERN_DIR_1 = Pattern.compile(new StringBuilder().append(File.separator).append(BASE_PATH_1).append(File.separator).append("$").toString());
    public static final String SPLIT_APK_NAME_PREFIX = "split_";

    /**
     * 获取外置私有存储公告路径
     * @param context
     * @return
     */
    public static String getExternalPath(Context context) {
        // Unlike getExternalDataPath, this is a dot-prefixed folder directly on the storage root,
        // ending in /apk/ with a trailing slash.
        String pathTmp = Environment.getExternalStorageDirectory().getPath() + "/." + context.getPackageName() + "/apk/";
        File path = new File(pathTmp);
        if (!path.exists()) {
            path.mkdirs();
        }
        return pathTmp;
    }

    public static String getTempAPkPath(Context context, String tempName) {
        // getExternalPath ends with a slash, so tempName t1 gives .../apk/t1/temp.apk. The t1
        // folder is created; the file is not.
        String url = getExternalPath(context) + tempName + "/temp.apk";
        File file = new File(url).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        return url;
    }

    public static String getGameTypePath(Context context, String gameType) {
        // Only the gameType folder is created. The returned absolute path points at an entry
        // inside it that may not exist.
        String dir = PathUtil.getDataPkgPath(context) + "game_res/gameType/";
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }

        File f = new File(path, gameType);
        return f.getAbsolutePath();
    }

    /**
     * 获取迁移需要的信息缓存；
     *
     * @return
     */
    public static String getMigretePkgInfoPath() {
        // A fixed "/.com.mibelor.gspace/migrate/" directory on external storage, independent of
        // this app's package, always with the single file mtemp.data.
        String pathTmp = Environment.getExternalStorageDirectory().getPath() + "/.com.mibelor.gspace/migrate/";
        File path = new File(pathTmp);
        if (!path.exists()) {
            path.mkdirs();
        }
        return pathTmp + "mtemp.data";
    }

    /**
     * 迁移时；apk放置的路径
     *
     * @param pkg
     * @return
     */
    public static String getMigrateApkPath(String pkg) {
        // Uses the same migrate folder as getMigretePkgInfoPath but adds a per-package subfolder.
        // The file name is always mtemp.apk.
        String url = Environment.getExternalStorageDirectory().getPath() + "/.com.mibelor.gspace/migrate/" + pkg + "/";
        File pth = new File(url);
        if (!pth.exists()) {
            pth.mkdirs();
        }
        return url + "mtemp.apk";
    }

    /**
     * 获取内部的游戏缓存解析路径
     */
    public static String getCacheAddGamePath(Context context) {
        // Nothing is created here, so callers must create game_res/3rd/ before writing to it.
        return PathUtil.getDataPkgPath(context) + "game_res/3rd/";
    }

    /**
     * 获取图标地址
     *
     * @param pkg
     * @return
     */
    public static String getAddGameIconPath(Context context, String pkg) {
        // For example, pkg com.x gives <data>/game_res/3rd/icon/com.x.png. The icon folder is not
        // created here.
        return getCacheAddGamePath(context) + "icon/" + pkg + ".png";
    }

    /**
     * 获取apk下载保存的路径；
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static String getApkParentPath(Context context, String pkgName) {
        // init is true here, so the chosen slot is created and emptied before its path is
        // returned. Calling this discards whatever that slot held.
        String apkPath = getAvailableApkPath(context, pkgName);
        // Strips the trailing /base.apk to get the slot folder itself.
        String filePath = apkPath.substring(0, apkPath.lastIndexOf("/"));
        LogUtil2.d(TAG, "getApkAbstractPath userPath: " + filePath);
        PathUtil.createDir(filePath);
        File f = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Makes the slot folder and its parent executable for all users, not only the owner,
            // so other processes can traverse into them. The boolean results are ignored.
            f.setExecutable(true, false);
            f = f.getParentFile();
            if (f != null) {
                f.setExecutable(true, false);
            }
        }
        return filePath;
    }

    public static String getCurrentApkParentPathOld(Context context, String pkgName) {
        // This returns a base.apk file path in the legacy layout: base0 when that file exists,
        // otherwise base1 without checking that base1 exists.
        String apkPath = PathUtil.getApkRootPath(context, pkgName) + BASE_PATH_0 + File.separator + BASE_APK_NAME;
        if (!new File(apkPath).exists()) {
            apkPath = PathUtil.getApkRootPath(context, pkgName) + BASE_PATH_1 + File.separator + BASE_APK_NAME;
        }
        LogUtil2.d(TAG, "getCurrentApkParentPathOld apkPath: " + apkPath);
        return apkPath;
    }

    /**
     * 获取当前版本的父目录：
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static String getCurrentApkParentPath(Context context, String pkgName) {
        // Returns slot 1 when it exists, otherwise slot 2, even when slot 2 is missing too.
        String apkPath = PathUtil.getApkRootPathNew(context, pkgName, 1);
        if (!new File(apkPath).exists()) {
            apkPath = PathUtil.getApkRootPathNew(context, pkgName, 2);
        }
        LogUtil2.d(TAG, "getCurrentApkParentPath apkPath: " + apkPath);
        return apkPath;
    }

    /**
     * 获取另外一个版本的platform的apk父目录；
     *
     * @return
     */
    public static String getAnotherApkParentPathNew(Context context, String pkgName, String currPath) {
        // Returns slot 2 only when currPath lies inside slot 1. An empty currPath or any other
        // path gives slot 1.
        String apkPath = PathUtil.getApkRootPathNew(context, pkgName, 1);
        if (!TextUtils.isEmpty(currPath) && currPath.contains(apkPath)) {
            apkPath = PathUtil.getApkRootPathNew(context, pkgName, 2);
        }
        LogUtil2.d(TAG, "getAnotherApkParentPathNew apkPath: " + apkPath);
        return apkPath;
    }

    public static String getAvailableApkPath(Context context, String pkg) {
        // The defaults clear the chosen slot and return its base.apk path.
        return getAvailableApkPath(context, pkg, true, true);
    }

    public static String getAvailableApkPath(Context context, String pkg, boolean init, boolean createApk) {
        String availableApkPath;
        String dir;
        GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkg);
        // The recorded path of the installed copy decides which slot is free. No record gives an
        // empty string.
        String orignPath = appInfo != null ? appInfo.getPath() : "";

        if (!TextUtils.isEmpty(orignPath)) {
            // A recorded path in slot 1 sends the new copy to slot 2; split installs are checked
            // in folder form, others in base-APK form. Anything else, including paths outside both
            // slots, sends it to slot 1. This keeps the installed copy untouched while the new one
            // is written.
            if (new File(orignPath).isDirectory()) {
                if (FilePathUtil.isPackageDirPattern(orignPath, pkg, 1)) {
                    availableApkPath = getApkRootPathNew(context, pkg, 2);//base1_dir
                } else {
                    availableApkPath = getApkRootPathNew(context, pkg, 1);//base0_dir
                }
            } else {
                if (FilePathUtil.isPackageBaseApkPattern(orignPath, pkg, 1)) {
                    availableApkPath = getApkRootPathNew(context, pkg, 2);//base1_dir
                } else {
                    availableApkPath = getApkRootPathNew(context, pkg, 1);
                }
            }
            dir = availableApkPath;
        } else {
            // Without a record, slot 1 is used unless it already exists on disk. In that case slot
            // 2 is used, whether or not it exists too.
            dir = availableApkPath = getApkRootPathNew(context, pkg, 1);//base0_dir
            if (new File(availableApkPath).exists()) {
                dir = availableApkPath = getApkRootPathNew(context, pkg, 2);//base1_dir
            }
        }
        // The folder must exist before clearDir. With init true, every existing entry in it is
        // deleted.
        createDir(dir);
        if (init) {
            FileUtil.clearDir(dir);
        }
        // With createApk false, the slot folder is returned instead of the file inside it.
        if (createApk) {
            availableApkPath = dir + File.separator + BASE_APK_NAME;
        }
        return availableApkPath;
    }

    public static String getApkPathParent(Context context, GaltenorAppInfo app) {
        // Applies the same slot choice as getAvailableApkPath but creates and clears nothing, and
        // returns the slot folder. An empty package name gives null.
        String path = null;
        if (!TextUtil.isEmpty(app.getAppPackageName())) {
            String orignPath = app.getPath();
            String dirPath = "";
            String apkPath = "";
            LogUtil2.d(TAG, "getApkPathParent dir");
            if (!TextUtils.isEmpty(orignPath)) {
                if (new File(orignPath).isDirectory()) {
                    if (FilePathUtil.isPackageDirPattern(orignPath, app.getAppPackageName(), 1)) {
                        apkPath = getApkRootPathNew(context, app.getAppPackageName(), 2) + File.separator + BASE_APK_NAME;
                    } else {
                        apkPath = getApkRootPathNew(context, app.getAppPackageName(), 1) + File.separator + BASE_APK_NAME;
                    }
                } else {
                    if (FilePathUtil.isPackageBaseApkPattern(orignPath, app.getAppPackageName(), 1)) {
                        apkPath = getApkRootPathNew(context, app.getAppPackageName(), 2) + File.separator + BASE_APK_NAME;
                    } else {
                        apkPath = getApkRootPathNew(context, app.getAppPackageName(), 1) + File.separator + BASE_APK_NAME;
                    }
                }
            } else {
                apkPath = getApkRootPathNew(context, app.getAppPackageName(), 1) + File.separator + BASE_APK_NAME;
            }
            // The slot folder is recovered as the parent of slot/base.apk.
            dirPath = new File(apkPath).getParent();
            LogUtil2.d(TAG, "getApkPathParent----parent:" + dirPath);
            path = dirPath;
        }
        LogUtil2.d(TAG, "getApkPathParent parent = " + path + ", appInfo = " + app);
        return path;
    }

    public static String getFreeInstallApkPath(Context context, String pkg) {
        // Free-install copies always use the slot-1 package folder under free.install, whichever
        // slot the installed copy occupies. The folder is created; base.apk is not.
        String freeInstallCache = PathUtil.getDataPkgPath(context)
                + File.separator + "free.install" + File.separator + FilePathUtil.getPackagePath(pkg, 1);
        createDir(freeInstallCache);
        return freeInstallCache + File.separator + BASE_APK_NAME;
    }

    public static String getCacheVideoPath(Context context, String name) {
        // Returns <data>/cache/video/<name>, creating only the folder.
        String temp = PathUtil.getDataPkgPath(context) + File.separator + "cache/video";
        PathUtil.createDir(temp);
        return temp + File.separator + name;
    }


    /**
     * @param id     主ID；
     * @param type   区域ID；
     * @param pkg    包名
     * @param isMain 是否是主版本
     * @return
     */
    public static String getRankCachePath(Context context, int id, int type, String pkg, boolean isMain) {
        // isMain is written as the text true or false. For example, id 3, type 2, pkg com.x and
        // isMain true give .../rank/cache/true/com.x/2/3/rank.ds.
        String dirPath = PathUtil.getDataPkgPath(context)
                + File.separator + "rank/cache" + File.separator + isMain + File.separator + pkg + File.separator + type + File.separator + id;
        PathUtil.createDir(dirPath);
        return dirPath + File.separator + "rank.ds";
    }

    public static String getApkPathYalp(Context context, String pkg) {
        // Same as getAvailableApkPath(context, pkg), so the chosen slot is cleared on every call.
        return getAvailableApkPath(context, pkg);
    }

    /**
     * 获取delta的保存路径；
     *
     * @param context
     * @param pkg
     * @return
     */
    public static String getApkPathDeltaDIR(Context context, String pkg) {
        String savePath = "";
        String path_dir = "";
        // Takes the first entry in the downloaded list whose package name matches. A missing entry
        // leaves savePath empty.
        ArrayList<GaltenorAppInfo> appList = InitialData.getInstance(context).getMDownloadedAppList();
        for (int i = 0; i < appList.size(); i++) {
            GaltenorAppInfo appInfo = appList.get(i);
            if (TextUtils.equals(pkg, appInfo.getAppPackageName())) {
                savePath = appInfo.getPath();
                break;
            }
        }

        if (!TextUtils.isEmpty(savePath)) {
            // Only a path that isPackageBaseApkPattern accepts for slot 1 sends the delta to slot
            // 2. Every other path uses slot 1, including the folder form that getAvailableApkPath
            // checks with isPackageDirPattern.
            if (FilePathUtil.isPackageBaseApkPattern(savePath, pkg, 1)) {
                path_dir = getApkRootPathNew(context, pkg, 2);
            } else {
                path_dir = getApkRootPathNew(context, pkg, 1);
            }
        } else {
            path_dir = getApkRootPathNew(context, pkg, 1);
        }

        String absolutePath = new File(path_dir).getAbsolutePath();

        PathUtil.createDir(absolutePath);
        LogUtil2.d(TAG, "getApkPathDeltaDIR path_dir = " + absolutePath);
        // The folder is created from the absolute form, but the raw path_dir string is what gets
        // returned.
        return path_dir;
    }

    public static String getDeltaPath(Context context, String pkg, int versionCode) {
        // For example, pkg com.x and versionCode 42 give <slot>/com.x.42.apk.delta, made absolute.
        String path = getApkPathDeltaDIR(context, pkg)
                + File.separator + pkg + "." + versionCode + ".apk.delta";
        return new File(path).getAbsolutePath();
    }

    /**
     * 分包里面的xml的下载路径；
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static String getSplitPath(Context context, String pkgName, String splictName, int versionCode) {
        String savePath = "";
        ArrayList<GaltenorAppInfo> appList = InitialData.getInstance(context).getMDownloadedAppList();
        for (int i = 0; i < appList.size(); i++) {
            GaltenorAppInfo appInfo = appList.get(i);
            if (TextUtils.equals(pkgName, appInfo.getAppPackageName())) {
                savePath = appInfo.getPath();
                break;
            }
        }

        String path_dir = "";
        LogUtil2.d(TAG, "getApkPath dir");
        if (!TextUtils.isEmpty(savePath)) {
            if (FilePathUtil.isPackageBaseApkPattern(savePath, pkgName, 1)) {
                // The file name is pkg.version.split.name.apk, so com.x, 42 and config_en give
                // com.x.42.split.config_en.apk. The slot choice follows getApkPathDeltaDIR.
                path_dir = getApkRootPathNew(context, pkgName, 2) + File.separator + pkgName + "." + String.valueOf(versionCode) + ".split." + splictName + ".apk";
            } else {
                path_dir = getApkRootPathNew(context, pkgName, 1) + File.separator + pkgName + "." + String.valueOf(versionCode) + ".split." + splictName + ".apk";
            }
        } else {
            path_dir = getApkRootPathNew(context, pkgName, 1) + File.separator + pkgName + "." + String.valueOf(versionCode) + ".split." + splictName + ".apk";
        }
        // Only the parent folder is created.
        PathUtil.createDir(new File(path_dir).getParent());
        return path_dir;
    }


    public static String getSplitPathByServer(Context context, String splitFileName, String splictName, int versionCode, String url) {
        // The split file is placed in the parent folder of url. Only the file name comes from
        // splitFileName.
        String temp = new File(url).getParent();
        String path = temp + File.separator + splitFileName;
        PathUtil.createDir(new File(path).getParent());
        LogUtil2.d(TAG, "getSplitPathByServer ----file_split:" + path + ", splitName = " + splictName);
        return path;
    }

    public static String getApkPathByServer(String url) {
        // Puts base.apk in url's parent folder, so /a/b/x.apk becomes /a/b/base.apk. Nothing is
        // created.
        String path = new File(url).getParent() + File.separator + BASE_APK_NAME;
        LogUtil2.d(TAG, "getApkPathByServer  path:" + path);
        return path;
    }

    /**
     * 获取obb文件的保存路径；
     *
     * @param context
     * @param pkg
     * @param isMain  是否是主obb
     * @return
     */
    public static String getObbYalpPath(Context context, String pkg, boolean isMain, int code) {
        String dirPath = getObbPath(context, pkg);
        // The folder chosen by getObbPath is created when missing.
        if (!new File(dirPath).exists()) {
            new File(dirPath).mkdirs();
        }
        // Names follow main or patch, then .<code>.<pkg>.obb. For example, code 7, pkg com.x and
        // isMain true give <obb>/main.7.com.x.obb.
        String patchPath = dirPath + "/patch" + "." + code + "." + pkg + ".obb";
        String mainPath = dirPath + "/main" + "." + code + "." + pkg + ".obb";
        if (isMain) {
            return mainPath;
        } else {
            return patchPath;
        }
    }

    /**
     * 包的apk根目录（按当前b64状态）；
     *
     * @param context
     * @param pkg
     * @return
     */
    private static String getApkRootPath(Context context, String pkg) {
        // Legacy layout: <root>/0/<pkg>/ with a trailing separator. The root follows the current
        // b64 state from PluginUtil.switch2B64.
        String rootPath = "";
        boolean isPlugin = false;
        // initPluginPath both decides between the plugin root and the common root and performs its
        // own setup for pkg.
        isPlugin = PluginUtil.initPluginPath(pkg, context);
        boolean b64State = PluginUtil.switch2B64(context);
        if (isPlugin) {
            rootPath = getForcePluginRootPath(context, b64State);
        } else {
            rootPath = getRootPath(context, b64State);
        }
        return new StringBuilder(rootPath).append(File.separator).append("0").append(File.separator).append(pkg).append(File.separator).toString();
    }

    /**
     * 包的apk根目录（指定b64状态）；
     *
     * @param context
     * @param pkg
     * @return
     */
    private static String getApkRootPath(Context context, String pkg, boolean b64State) {
        // Same as the two-argument form, but the caller fixes the b64 state, so either root can be
        // addressed whatever the current state is.
        String rootPath = "";
        boolean isPlugin = false;
        isPlugin = PluginUtil.initPluginPath(pkg, context);
        if (isPlugin) {
            rootPath = getForcePluginRootPath(context, b64State);
        } else {
            rootPath = getRootPath(context, b64State);
        }
        return new StringBuilder(rootPath).append(File.separator).append("0").append(File.separator).append(pkg).append(File.separator).toString();
    }

    private static String getApkRootPathNew(Context context, String pkg, int version) {
        String rootPath = "";
        boolean isPlugin = false;
        isPlugin = PluginUtil.initPluginPath(pkg, context);
        boolean b64State = PluginUtil.switch2B64(context);
        if (isPlugin) {
            rootPath = getForcePluginRootPath(context, b64State);
        } else {
            rootPath = getRootPath(context, b64State);
        }
        // Version-slot layout: <root>/0/ followed by FilePathUtil.getPackagePath(pkg, version),
        // with no trailing separator.
        return new StringBuilder(rootPath).append(File.separator).append("0").append(File.separator).append(FilePathUtil.getPackagePath(pkg, version)).toString();
    }

    /**
     * Public form with an explicit b64 state, used to reach the slot in the root that is not
     * current.
     */
    public static String getApkRootPathNew(Context context, String pkg, boolean b64State, int version) {
        String rootPath = "";
        boolean isPlugin = false;
        isPlugin = PluginUtil.initPluginPath(pkg, context);
        if (isPlugin) {
            rootPath = getForcePluginRootPath(context, b64State);
        } else {
            rootPath = getRootPath(context, b64State);
        }
        return new StringBuilder(rootPath).append(File.separator).append("0").append(File.separator).append(FilePathUtil.getPackagePath(pkg, version)).toString();
    }


    /**
     * platfom
     *
     * @param context
     * @param b64State
     * @return
     */
    private static String getForcePluginRootPath(Context context, boolean b64State) {
        String dataPath = getDataPkgPath(context);
        // Builds the same text as getRootPath for the same b64State. The only difference is that
        // getPluginGoogleMarket first calls PluginUtil.initPluginPath(context). The folder is
        // created on each call.
        String url = new StringBuilder(dataPath).append(getPluginGoogleMarket(context)).append(File.separator).append(b64State ? "downloadb64" : DOWNLOAD).toString();
        createDir(url);
        return url;
    }

    /**
     * 公共根目录
     */
    public static String getRootPath(Context context, boolean b64State) {
        // For example, data root /d/app/ with b64State true gives
        // /d/app/GOOGLE_MARKET/downloadb64, created if missing.
        String url = new StringBuilder(getRoot(context)).append(getGoogleMarket(context)).append(File.separator).append(b64State ? "downloadb64" : DOWNLOAD).toString();
        createDir(url);
        return url;
    }

    /**
     * 获取用户的根目录
     */
    private static String getRoot(Context context) {
        return getDataPkgPath(context);
    }

    /**
     * 插件平台公用的 市场名称
     * @param context
     * @return
     */
    public static String getPluginGoogleMarket(Context context) {
        // Runs PluginUtil.initPluginPath as a side effect, then returns the same constant as
        // getGoogleMarket.
        PluginUtil.initPluginPath(context);
        return GOOGLE_MARKET;
    }

    public static String getGoogleMarket(Context context) {
        return GOOGLE_MARKET;
    }

    public static void removeOldApk(Context context, String pkg, String apkFile) {
        // For plugin packages, a download task for pkg whose state field is 1 stops the cleanup
        // and leaves its files as they are.
        if (PluginUtil.isPlugin(pkg)) {
            Map<String, DownBean> task = DownloadManagerHolder.getInstance(context).getTasks();
            if (task != null) {
                DownBean downBean = task.get(pkg);
                if (downBean != null && downBean.mDownInfo.state == 1) {
                    return;
                }
            }
        }
        String currentThread = Thread.currentThread().getName();
        LogUtil2.d(TAG, String.format("PathUtil/removeOldApk:thread(%s) pkgName(%s) apkPath(%s)", currentThread, pkg, apkFile));
        // An empty pkg or a null context ends the call here.
        if (TextUtils.isEmpty(pkg) || context == null) {
            return;
        }
        String rootPath = PathUtil.getApkRootPath(context, pkg);
        // The legacy root and both slot folders are compiled as patterns and searched with find,
        // so the recorded path only needs to contain one of them.
        Pattern p = Pattern.compile(rootPath);
        String pathDir = PathUtil.getApkRootPathNew(context, pkg, 1);
        String pathDir64 = PathUtil.getApkRootPathNew(context, pkg, 2);
        Pattern p1 = Pattern.compile(pathDir);
        Pattern p64 = Pattern.compile(pathDir64);
        GaltenorAppInfo cacheAppInfo = AppRepository.getInstance(context).getApp(pkg);
        // With no record, the entries inside the legacy root and both slot folders are deleted,
        // while the folders themselves stay.
        if (cacheAppInfo == null) {
            File appFile = new File(rootPath);
            if (appFile.exists() && appFile.isDirectory()) {
                for (File file : appFile.listFiles()) {
                    String path = file.getAbsolutePath();
                    LogUtil2.d(TAG, String.format("PathUtil/removeOldApk:thread(%s) file(%s)", Thread.currentThread().getName(), path));
                    FileUtil.deleteFile(path);
                }
            }
            File appFileNew = new File(pathDir);
            if (appFileNew.exists() && appFileNew.isDirectory()) {
                File[] appNewFiles = appFileNew.listFiles();
                if (appNewFiles != null) {
                    for (File file : appNewFiles) {
                        String path = file.getAbsolutePath();
                        LogUtil2.d(TAG, String.format("PathUtil/removeOldApk:thread(%s) file(%s)", Thread.currentThread().getName(), path));
                        FileUtil.deleteFile(path);
                    }
                }
            }
            File appFileNew_64 = new File(pathDir64);
            if (appFileNew_64.exists() && appFileNew_64.isDirectory()) {
                File[] appNewFiles = appFileNew_64.listFiles();
                if (appNewFiles != null) {
                    for (File file : appNewFiles) {
                        String path = file.getAbsolutePath();
                        LogUtil2.d(TAG, String.format("PathUtil/removeOldApk:thread(%s) file(%s)", Thread.currentThread().getName(), path));
                        FileUtil.deleteFile(path);
                    }
                }
            }
        } else {
            String savePath = cacheAppInfo.getPath();
            // localVercode 0 matches the literal 0 segment the root builders insert. This first
            // removes the same package from the other b64 root.
            removeBrotherApk(context, savePath, pkg, 0);
            LogUtil2.d(TAG, String.format("PathUtil/removeOldApk:thread(%s) savePath(%s) rootPath(%s)",
                    currentThread, savePath, rootPath));
            // The cleanup below runs only when the recorded path lies under one of the current
            // root's folders. Otherwise only the other root was cleared.
            if (!TextUtils.isEmpty(savePath) && (p.matcher(savePath).find() || p1.matcher(savePath).find() || p64.matcher(savePath).find())) {
                File appFile = new File(rootPath);
                // The sibling-removal branches need the legacy root folder to exist. When it does
                // not, only the slot swap at the end runs.
                if (appFile.exists() && appFile.isDirectory()) {
                    boolean base0Match = BASE0_PATTERN.matcher(savePath).find();
                    boolean base1Match = BASE1_PATTERN.matcher(savePath).find();

                    boolean base0Match_Dir = BASE0_PATTERN_DIR.matcher(savePath).find();
                    boolean base1Match_Dir = BASE1_PATTERN_DIR.matcher(savePath).find();

                    boolean base0Match_Dir_separator = BASE0_PATTERN_DIR_1.matcher(savePath).find();
                    boolean base1Match_Dir_separator = BASE1_PATTERN_DIR_1.matcher(savePath).find();
                    LogUtil2.d(TAG, "removeOldApk base0Match: " + base0Match + " base1Match: " + base1Match + " base0Match_Dir:" + base0Match_Dir + " base1Match_Dir:" + base1Match_Dir + " base0Match_Dir_separator:" + base0Match_Dir_separator + " base1Match_Dir_separator:" + base1Match_Dir_separator);
                    // An entry is kept when its absolute path is contained in savePath, i.e. the
                    // folders on the way to it. For example, savePath .../com.x/base0/base.apk
                    // lists .../com.x, keeps .../com.x/base0 and deletes .../com.x/base1.
                    if (base0Match || base1Match) {
                        File mFile0_1 = new File(savePath);
                        if (mFile0_1.exists()) {
                            File pkgPath = mFile0_1.getParentFile().getParentFile();
                            File[] files = pkgPath.listFiles();
                            for (File path : files) {
                                String filePath = path.getAbsolutePath();
                                LogUtil2.d(TAG, "removeOldApk path: " + filePath);
                                if (!savePath.contains(filePath)) {
                                    FileUtil.deleteFile(filePath);
                                }
                            }
                        }
                    } else if (base0Match_Dir || base1Match_Dir || base0Match_Dir_separator || base1Match_Dir_separator) {
                        File mFile0_1 = new File(savePath);
                        if (mFile0_1.exists()) {
                            File pkgPath = mFile0_1.getParentFile();
                            File[] files = pkgPath.listFiles();
                            for (File path : files) {
                                String filePath = path.getAbsolutePath();
                                LogUtil2.d(TAG, "removeOldApk path: " + filePath);
                                if (!savePath.contains(filePath)) {
                                    FileUtil.deleteFile(filePath);
                                }
                            }
                        }
                    } else {
                        File[] files = appFile.listFiles();
                        for (File path : files) {
                            LogUtil2.d(TAG, "removeOldApk ----removeOldApk:" + path);
                            // savePath and any ancestor of it are kept; all other entries are
                            // deleted, directories included.
                            if (!savePath.contains(path.getAbsolutePath())) {
                                FileUtil.deleteFile(path.getAbsolutePath());
                            }
                        }
                    }
                }
                // The slot that holds the recorded path is kept, and the other slot folder is
                // deleted as a whole.
                if (savePath.contains(pathDir)) {
                    FileUtil.deleteFile(pathDir64);
                } else if (savePath.contains(pathDir64)) {
                    FileUtil.deleteFile(pathDir);
                }
            }
        }
    }

    /**
     * 删除另一个下载根目录（download / downloadb64）下的同包apk
     *
     * @param context
     * @param savePath
     * @param pkg
     * @param localVercode
     */
    private static void removeBrotherApk(Context context, String savePath, String pkg, int localVercode) {
        // A negative code, an empty path or an empty package does nothing, and plugin packages are
        // skipped.
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(pkg) || localVercode < 0) {
            return;
        }
        if (PluginUtil.isPlugin(pkg)) {
            return;
        }
        // With pkg com.x and code 0 these are downloadb64/0/com.x- and download/0/com.x-, for slot
        // folders that carry a dash suffix after the package. The _apk pair matches any path
        // containing <root>/0/<pkg>. download/0 never occurs inside downloadb64/0, so the two
        // roots cannot be confused.
        String regex_b64_folder = DOWNLOAD_B64 + "/" + localVercode + "/" + pkg + "-";
        String regex_folder = DOWNLOAD + "/" + localVercode + "/" + pkg + "-";

        Pattern p_regex_b64_folder = Pattern.compile(regex_b64_folder);
        Pattern p_regex_folder = Pattern.compile(regex_folder);

        String regex_b64_folder_apk = DOWNLOAD_B64 + "/" + localVercode + "/" + pkg;
        String regex_folder_apk = DOWNLOAD + "/" + localVercode + "/" + pkg;

        Pattern p_regex_b64_folder_apk = Pattern.compile(regex_b64_folder_apk);
        Pattern p_regex_folder_apk = Pattern.compile(regex_folder_apk);
        if (p_regex_b64_folder.matcher(savePath).find()) {
            // For example, .../downloadb64/0/com.x-1/base.apk becomes .../download/0/com.x-, cut
            // just after the dash. The -1 and -2 folders under the other root are then deleted.
            savePath = savePath.replace(regex_b64_folder, regex_folder);
            int indexName = savePath.lastIndexOf(pkg + "-");
            savePath = savePath.substring(0, indexName + pkg.length() + 1);
            String apkPath = savePath + "1";
            FileUtil.deleteFile(apkPath);
            // deleteSuccess holds exists() after the delete, so true in the log means the path is
            // still there.
            boolean deleteSuccess = new File(apkPath).exists();
            Log.d(TAG, "removeBrotherApkNew1: -1 path = " + apkPath + " exist: " + deleteSuccess);
            apkPath = savePath + "2";
            FileUtil.deleteFile(apkPath);
            deleteSuccess = new File(apkPath).exists();
            Log.d(TAG, "removeBrotherApkNew1: -2 path = " + apkPath + " exist: " + deleteSuccess);
        } else if (p_regex_folder.matcher(savePath).find()) {
            savePath = savePath.replace(regex_folder, regex_b64_folder);
            int indexName = savePath.lastIndexOf(pkg + "-");
            savePath = savePath.substring(0, indexName + pkg.length() + 1);
            String apkPath = savePath + "1";
            // Here existence is read before deleting, so the log shows whether there was anything
            // to remove.
            boolean deleteSuccess = new File(apkPath).exists();
            Log.d(TAG, "removeBrotherApkNew2: -1 path = " + apkPath + " exist: " + deleteSuccess);
            FileUtil.deleteFile(apkPath);
            apkPath = savePath + "2";
            deleteSuccess = new File(apkPath).exists();
            Log.d(TAG, "removeBrotherApkNew2: -2 path = " + apkPath + " exist: " + deleteSuccess);
            FileUtil.deleteFile(apkPath);
        } else if (p_regex_folder_apk.matcher(savePath).find()) {
            // Legacy form: .../download/0/com.x/base0/base.apk becomes .../downloadb64/0/com.x,
            // cut after the last occurrence of pkg. That whole package folder is then deleted.
            savePath = savePath.replace(regex_folder_apk, regex_b64_folder_apk);
            savePath = savePath.substring(0, savePath.lastIndexOf(pkg) + pkg.length());
            LogUtil2.d(TAG, "removeBrotherApk1: " + savePath + " exist: " + new File(savePath).exists());
            FileUtil.deleteFile(savePath);
        } else if (p_regex_b64_folder_apk.matcher(savePath).find()) {
            // Mirror case: a legacy path in downloadb64 removes the package folder under download.
            savePath = savePath.replace(regex_b64_folder_apk, regex_folder_apk);
            savePath = savePath.substring(0, savePath.lastIndexOf(pkg) + pkg.length());
            LogUtil2.d(TAG, "removeBrotherApk2: " + savePath + " exist: " + new File(savePath).exists());
            FileUtil.deleteFile(savePath);
        }
    }

    /**
     * 获取分包分析的路径；<br/>
     *
     * @param context
     * @param pathdir
     * @return true: 为一个分包文件<br/>
     * false; 为非分包文件；
     */
    public static boolean isSplitApkPath(Context context, String pathdir) {
        // Returns true only for a non-empty path that PlatSdkHelper.isDirectory accepts.
        // checkAndCorrectBaseApkPath uses this to tell a folder record from a file record.
        if (!TextUtil.isEmpty(pathdir)) {
            LogUtil2.d(TAG, "isSplitApkPath  apkPath:" + pathdir);
            if (PlatSdkHelper.isDirectory(context, pathdir)) {
                LogUtil2.d(TAG, "isSplitApkPath  is split apk apkPath:" + pathdir);
                return true;
            }
        }
        return false;
    }


    /**
     * 获取目录里面的baseapk的信息；
     *
     * @param pathdir 目录
     * @return
     */
    public static String getBaseApkPath(Context context, String pathdir) {
        String path = null;
        LogUtil2.d(TAG, "getBaseApkPath  enter apkPathDir:" + pathdir);
        // Returns null unless pathdir is non-empty and a folder. The base APK inside it is
        // resolved by PlatSdkHelper.
        if (!TextUtil.isEmpty(pathdir) && PlatSdkHelper.isDirectory(context, pathdir)) {
            LogUtil2.d(TAG, "getBaseApkPath  apkPathDir:" + pathdir);
            path = PlatSdkHelper.getBaseApkPath(context, pathdir);
        }
        return path;
    }


    /**
     * 获取目录里面的baseapk的信息；
     *
     * @param pathdir 目录
     * @return
     */
    public static String getBaseApkPath(Context context, String pathdir, String defaultPath) {
        String path = getBaseApkPath(context, pathdir);
       // Falls back to defaultPath when the lookup gives null or an empty string.
       return TextUtils.isEmpty(path) ? defaultPath : path;
    }

    public static String checkAndCorrectBaseApkPath(Context context,
                                                    String apkPath, String packageName) {
        // Acts only when the stored path is non-empty, missing on disk and outside this app's own
        // folders. Otherwise apkPath is returned unchanged.
        if (!TextUtil.isEmpty(apkPath) && !new File(apkPath).exists() && !apkPath.contains(context.getPackageName())) {
            try {
                // When the helper gives no PackageInfo, apkPath is returned as it was.
                PackageInfo packageInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(packageName, 0);
                if (packageInfo != null) {
                    if (packageInfo.applicationInfo != null) {
                        ApplicationInfo applicationInfo =
                                packageInfo.applicationInfo;
                        if (applicationInfo != null) {
                            // sourceDir is the installed base APK. It becomes the corrected path
                            // and is returned even when no cached record is updated.
                            apkPath = applicationInfo.sourceDir;
                            GaltenorAppInfo cacheAppInfo =
                                    AppRepository.getInstance(context).getApp(packageName);
                            if (cacheAppInfo != null && !TextUtil.isEmpty(cacheAppInfo.path)) {
                                boolean splitApk = isSplitApkPath(context, cacheAppInfo.path);
                                // A split record stores the folder of sourceDir, but only if that
                                // file exists; a plain record takes sourceDir itself. Either way
                                // the record is then saved through updateApp.
                                if (splitApk) {
                                    if (new File(apkPath).exists()) {
                                        cacheAppInfo.path = new File(apkPath).getParentFile().getAbsolutePath();
                                    }
                                } else {
                                    cacheAppInfo.path = apkPath;
                                }
                                AppRepository.getInstance(context).updateApp(cacheAppInfo);
                            }

                        }
                    }

                }
            } catch (Exception e) {
                // Any exception is printed and swallowed. apkPath then holds whatever value it had
                // reached, possibly already sourceDir.
                e.printStackTrace();
            }
        }
        return apkPath;
    }

}
