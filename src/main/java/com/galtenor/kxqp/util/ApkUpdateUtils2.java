/*
 * Checks for an already downloaded update package and either installs it or starts a fresh
 * download, with helpers that hash files, build install intents and compare package versions.
 * startOrResumeDownload is the entry point: it reads the saved download id from the download_sp
 * preferences and asks ApkFileDownloadManager for that download's status. It installs only when
 * all of these hold: the download succeeded, its local file hashes to the saved digest, and that
 * file holds a higher versionCode of this same package. Otherwise it removes a completed download
 * whose file was found but rejected, and calls enqueueDownload, which stores the new id so the
 * next call can pick it up.
 */
package com.galtenor.kxqp.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.galtenor.kxqp.AppHelper;
import com.galtenor.kxqp.download.ApkFileDownloadManager;
import com.galtenor.app.util.SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class ApkUpdateUtils2 {

    /**
     * Streams the file through a MessageDigest in 1024-byte chunks and returns the digest as
     * lowercase hex, two characters per byte. Returns null for a null or empty path, a missing
     * file, or any exception while opening, reading or hashing.
     */
    public static String getFileDigest(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            return null;
        }

        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] b = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits so that substring(1) keeps a leading zero:
                // byte 0x0a gives 0x10a, then "10a", then "0a".
                String plainText = Integer.toString(0x100 + (b[i] & 0xff), 16);
                plainText = plainText.substring(1);
                hexString.append(plainText);
            }

            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the id that was installed from or newly enqueued. A stored value of -1 means no
     * download has been recorded yet.
     */
    public static long startOrResumeDownload(Context context, String url) {
        // 1. 获取缓存下载id，不存在则启动下载；存在则下一步
        long downloadId = SpUtils.getInstance(context, "download_sp").getLong("downloadId", -1);
        // 获取保存的下载文件摘要
        String cachedDigest = SpUtils.getInstance(context, "download_sp").getString("", "");

        Log.d("Update-Helper", " downloadId: " + downloadId + "" + cachedDigest);
        if (downloadId != -1) {
            // 2. 获取下载状态，不为 STATUS_SUCCESSFUL 则重新启动下载；否则下一步
            ApkFileDownloadManager mDownloadManager = ApkFileDownloadManager.getInstance(context);
            int downloadStatus = mDownloadManager.getDownloadStatus(downloadId);
            Log.d("Update-Helper", "status: " + downloadStatus);
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                // 3. 获取下载后文件URI，不为null则下一步
                Uri installUri = getDownloadedUri(context, downloadId);
                if (installUri != null) {
                    // 4. 计算文件摘要，跟保存的值比较。相同，下一步
                    String downloadedUriPath = installUri.getPath();
                    String downloadedDigest = getFileDigest(downloadedUriPath);
                    if (downloadedDigest != null) {
                        if (downloadedDigest.equals(cachedDigest)) {
                            // 5. 获取下载后文件的版本，比当前版本高，则开始安装。否则删除下载文件并重新下载
                            PackageInfo remoteVersionInfo = getArchiveInfo(context, downloadedUriPath);
                            if (isNewerVersion(remoteVersionInfo, context)) {
                                installFromUri(context, installUri);
                                return downloadId;
                            }
                            // Reached when the archive is not newer or could not be parsed. The
                            // stale download is removed before the re-enqueue below.
                            mDownloadManager.getDownloadManager().remove(downloadId);
                        } else {
                            // 不一致，删除下载文件重新下载
                            mDownloadManager.getDownloadManager().remove(downloadId);
                        }
                    } else {
                        mDownloadManager.getDownloadManager().remove(downloadId);
                    }
                }
                // Also reached when the successful download has no local URI. In that case the old
                // entry is left in DownloadManager and only the stored id is replaced.
                downloadId = enqueueDownload(context, url);
            } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                downloadId = enqueueDownload(context, url);
            } else {
                // Any status other than successful or failed, such as pending, running or paused,
                // also starts a new download, and the earlier id is overwritten.
                downloadId = enqueueDownload(context, url);
            }
        } else {
            downloadId = enqueueDownload(context, url);
        }
        return downloadId;
    }

    /**
     * Starts a new download and persists its id under downloadId so the next startOrResumeDownload
     * call can look it up.
     */
    private static long enqueueDownload(Context context, String url) {
        ApkFileDownloadManager mDownloadManager = ApkFileDownloadManager.getInstance(context);
        long id = mDownloadManager.startDownload(url);
        SpUtils.getInstance(context, "download_sp").putLong("downloadId", id);
        return id;
    }

    public static void installFromUri(Context context, Uri uri) {
        String sourcePath = null;
        if (uri != null) {
            sourcePath = uri.getPath();
            Intent intentUpdate;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileProvider",
                        new File(sourcePath));
                intentUpdate = createInstallIntent(uri);
            } else {
                intentUpdate = createInstallIntent(Uri.fromFile(new File(sourcePath)));
            }
            // The read grant lets the installer open the content URI, and NEW_TASK allows starting
            // from a non-activity context.
            intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intentUpdate);
        }
    }







    /**
     * 开始安装apk
     *
     * @param context
     * @param file    apk所在位置
     */
    public static void installApk(Context context, final File file) {
        Log.d("ApkUpdateUtils", "startInstall ");
        if (context != null && file != null) {
            if (file.exists()) {
                Log.d("ApkUpdateUtils", "file = " + file.getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From N on, the file goes through AppHelper.getUriForFile with a read grant.
                // setFlags replaces earlier flags, so NEW_TASK is added after it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(AppHelper.getUriForFile(context, file), "application/vnd.android.package-archive");
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                // Any exception from startActivity is printed and logged rather than passed to the
                // caller.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ApkUpdateUtils", "exception = " + e.getMessage());
                }
            }
        }
    }

    /**
     * Builds an INSTALL_PACKAGE intent for the URI. Callers add the flags themselves, as
     * installFromUri does.
     */
    public static Intent createInstallIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.INSTALL_PACKAGE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(uri);
        return intent;
    }

    /**
     * Queries DownloadManager for the single row of downloadID and parses its COLUMN_LOCAL_URI.
     * Returns null when no row exists.
     */
    public static Uri getDownloadedUri(Context context, Long downloadID) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        Cursor cur = downloadManager.query(query);
        if (cur.moveToFirst()) {
            int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String downloadFileUri = cur.getString(columnIndex);
            return Uri.parse(downloadFileUri);
        }
        return null;
    }

    /**
     * Reads package name and version from an archive on disk. Returns null when PackageManager
     * cannot parse it, which isNewerVersion treats as not newer.
     */
    private static PackageInfo getArchiveInfo(Context context, String downloadUriPath) {
        PackageManager packageManager = context.getPackageManager();
        // 得到PackageInfo
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(downloadUriPath, PackageManager.GET_ACTIVITIES);

        if (packageInfo == null) {
            return null;
        }
        return packageInfo;
    }

    /**
     * True only when the archive belongs to this same package and its versionCode is strictly
     * greater than the installed one. For example, installed 41 and archive 42 gives true, while
     * archive 41 gives false; another package or a failed lookup also gives false.
     */
    private static boolean isNewerVersion(PackageInfo remoteVersionInfo, Context context) {
        // 获取版本信息失败则不处理
        if (remoteVersionInfo == null) {
            return false;
        }
        String pkg = context.getPackageName();
        if (remoteVersionInfo.packageName.equals(pkg)) {
            try {
                PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
                if (remoteVersionInfo.versionCode > localPackageInfo.versionCode) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
