package com.galtenor.kxqp.gs_acc.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.ui.data.model.ResponseData;

import java.io.File;

import org.apache.a.c.b_2;

/**
 * Hands packages and single files to the assistant app through its content provider. Result codes
 * used here: 1 success, -5 preparing the request failed or the reply lacked a path, -9 provider
 * unreachable or no reply.
 */
public class PlatSdkHelper {

    /**
     * srcFile is either one apk file or a directory of split apks. If it is neither, the bundle
     * carries only vuid and package name. The last argument of each uploadInstallFail call (7 to
     * 12) marks which step failed.
     */
    public static ResponseData<String> copyPackageToAssistant(Context context, int vuid, String packageName, File srcFile) {
        Log.e("PlatSdkHelper",
                String.format("PlatSdkHelper/copyPackageToAssistant:thread(%s) packageName(%s) srcFile(%s)",
                        Thread.currentThread().getName(), packageName, srcFile.getAbsolutePath()));
        ResponseData<String> result = new ResponseData<>();
        ApkUtil.checkApk(context, srcFile);
        String assistantPackageName = getAssistantPackageName(context);
        ContentProviderClient contentProviderClient = getContentProviderClient(context, assistantPackageName);
        if (contentProviderClient == null) {
            Log.e("PlatSdkHelper", "copyPackageToAssistant Assistant file provider isn't defined or published !");
            GSUtil.uploadInstallFail(context, packageName, srcFile != null ? srcFile.getAbsolutePath() : null, -1, null, 7);
            result.code = -9;
            return result;
        }
        Bundle bundle = new Bundle();
        // Temporary zip of a split-apk directory, deleted once the copy is done
        String zipPath = null;
        try {
            // A source path that contains the assistant package name counts as already in the
            // assistant's storage. It comes back unchanged with code 1 and nothing is copied. An
            // empty assistant name skips this check.
            if (!TextUtils.isEmpty(assistantPackageName)
                    && srcFile.getAbsolutePath().contains(assistantPackageName)) {
                result.code = 1;
                result.data = srcFile.getAbsolutePath();
                Log.e("PlatSdkHelper",
                        String.format("PlatSdkHelper/copyPackageToAssistant:src path already in assistant thread(%s) packageName(%s) srcFile(%s)",
                                Thread.currentThread().getName(), packageName, srcFile.getAbsolutePath()));
                return result;
            }
            boolean apkPathUnderInternalDataDir = isApkPathUnderInternalDataDir(context, srcFile.getAbsolutePath());
            if (srcFile.isFile()) {
                boolean needCompatAssistantApp = needCompatAssistantApp(context);
                boolean needCompatibleWithTargetSdkOfAssistantApp = needCompatibleWithTargetSdkOfAssistantApp(context, 28);
                // Pass the path only where the assistant can open it itself, otherwise a descriptor
                if (!apkPathUnderInternalDataDir && Build.VERSION.SDK_INT < 30
                        && !needCompatAssistantApp && !needCompatibleWithTargetSdkOfAssistantApp) {
                    // Access is widened before the path is sent so the assistant process can open
                    // it.
                    ApkUtil.setAccessPermission(context, srcFile);
                    bundle.putString("key_copy_file_path", srcFile.getAbsolutePath());
                    bundle.putInt("key_copy_file_type", 1);
                } else {
                    bundle.putParcelable("extra.fp.arg.fd",
                            ParcelFileDescriptor.open(srcFile, ParcelFileDescriptor.MODE_READ_ONLY));
                    bundle.putInt("key_copy_file_type", 3);
                }
            } else if (srcFile.isDirectory()) {
                bundle.putBoolean("extra.fp.arg.fd.is.dir", true);
                boolean needCompatAssistantApp = needCompatAssistantApp(context);
                boolean needCompatibleWithTargetSdkOfAssistantApp = needCompatibleWithTargetSdkOfAssistantApp(context, 28);
                if (!apkPathUnderInternalDataDir && Build.VERSION.SDK_INT < 30 && !needCompatAssistantApp
                        && !needCompatibleWithTargetSdkOfAssistantApp) {
                    ApkUtil.setAccessPermission(context, srcFile);
                    bundle.putString("key_copy_file_path", srcFile.getAbsolutePath());
                    bundle.putInt("key_copy_file_type", 2);
                } else {
                    // Zip the split apks and hand the zip over as a descriptor
                    zipPath = Utils.getExternalStorageDataDirOfAPk(context, vuid, packageName) + ".apks.zip";
                    File parentFile = new File(zipPath).getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    ZipUtils.zip(srcFile.getAbsolutePath(), zipPath);
                    ApkUtil.setAccessPermission(context, new File(zipPath));
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(zipPath),
                            ParcelFileDescriptor.MODE_READ_ONLY);
                    bundle.putString("extra.fp.arg.fd.apk.zip", zipPath);
                    bundle.putParcelable("key_split_apk_zip_file_descriptor", descriptor);
                }
            }
            bundle.putInt("extra.fp.arg.vuid", vuid);
            bundle.putString("extra.fp.arg.packagename", packageName);
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "PlatSdkHelper/copyPackageToAssistant:" + e.toString());
            GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, GSUtil.getErrorMsg(e), 8);
            result.code = -5;
            // This return skips the finally below, so a partly written zip is handled here.
            if (!TextUtils.isEmpty(zipPath)) {
                b_2.d(new File(zipPath));
            }
            return result;
        }
        Bundle copyResult;
        try {
            copyResult = contentProviderClient.call("method.fp.copypackage", null, bundle);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "PlatSdkHelper/copyPackageToAssistant 2:" + e.toString());
            // Retry once with a fresh client
            ContentProviderClient retryClient = getContentProviderClient(context, assistantPackageName);
            if (retryClient == null) {
                Log.e("PlatSdkHelper",
                        "PlatSdkHelper/copyPackageToAssistant: Assistant file provider isn't defined or published !");
                GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, GSUtil.getErrorMsg(e), 9);
                result.code = -9;
                return result;
            }
            try {
                copyResult = retryClient.call("method.fp.copypackage", null, bundle);
            } catch (Exception e2) {
                reportAssistantCrash(context, e2);
                Log.e("PlatSdkHelper", "PlatSdkHelper/copyPackageToAssistant 3:" + e.toString());
                copyResult = null;
            } finally {
                // ContentProviderClient.close() exists from API 24; older releases only have
                // release().
                if (Build.VERSION.SDK_INT >= 24) {
                    retryClient.close();
                } else {
                    retryClient.release();
                }
            }
        } finally {
            if (Build.VERSION.SDK_INT >= 24) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
            if (!TextUtils.isEmpty(zipPath)) {
                b_2.d(new File(zipPath));
            }
        }
        if (copyResult == null) {
            Log.e("PlatSdkHelper",
                    String.format("PlatSdkHelper/copyPackageToAssistant:thread(%s) copyResult is null",
                            Thread.currentThread().getName()));
            GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, null, 10);
            result.code = -9;
        } else {
            String destPath = copyResult.getString("extra.fp.result.packagepath");
            String failMessage = copyResult.getString("copy.file.fail.result");
            Log.d("PlatSdkHelper",
                    String.format("PlatSdkHelper/copyPackageToAssistant:thread(%s) destApkFile(%s) message(%s)",
                            Thread.currentThread().getName(), destPath, failMessage));
            // Success is assumed first and then downgraded below.
            result.code = 1;
            result.data = destPath;
            if (destPath == null) {
                Log.d("PlatSdkHelper",
                        String.format("PlatSdkHelper/copyPackageToAssistant:thread(%s) copyArgs(%s)",
                                Thread.currentThread().getName(), bundle));
                GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, failMessage, 11);
                result.code = -5;
                MainThreadToast.showToast(context, failMessage, 1);
            } else if (!new File(destPath).canRead() && !new File(destPath).isDirectory()) {
                GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, failMessage, 12);
            } else {
                File destFile = new File(destPath);
                LogUtil2.d("PlatSdkHelper",
                        "PlatSdkHelper/copyPackageToAssistant final can read dstFile exits = " + destFile.exists()
                                + " (" + destFile.canRead() + "-" + destFile.canWrite() + "-" + destFile.canExecute()
                                + "),path: " + destFile.getAbsolutePath());
                setCanReadOfFile(destFile);
            }
        }
        return result;
    }

    /**
     * Only regular files are sent. A directory or a missing path returns -1 without calling the
     * assistant. The MD5 is sent in both modes and is computed by reading the whole source file on
     * the calling thread.
     */
    public static ResponseData<String> copyFileToAssistant(Context context, int vuid, String srcPath, String targetPath) {
        Log.d("PlatSdkHelper",
                String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s)",
                        Thread.currentThread().getName(), srcPath, targetPath));
        ResponseData<String> result = new ResponseData<>();
        result.code = -1;
        String assistantPackageName = getAssistantPackageName(context);
        Log.d("PlatSdkHelper",
                String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) assistantPackage(%s)",
                        Thread.currentThread().getName(), srcPath, targetPath, assistantPackageName));
        ContentProviderClient contentProviderClient = getContentProviderClient(context, assistantPackageName);
        if (contentProviderClient == null) {
            Log.e("PlatSdkHelper",
                    String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                            Thread.currentThread().getName(), srcPath, targetPath,
                            "Assistant first file provider isn't defined or published !"));
            result.code = -9;
            return result;
        }
        Bundle bundle = new Bundle();
        // When this is false the client is released and -1 is returned without a call.
        boolean canCopy;
        try {
            boolean apkPathUnderInternalDataDir = isApkPathUnderInternalDataDir(context, srcPath);
            Log.e("PlatSdkHelper",
                    String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) apkPathIsInternalDataDir(%s)",
                            Thread.currentThread().getName(), srcPath, targetPath, Boolean.valueOf(apkPathUnderInternalDataDir)));
            File file = new File(srcPath);
            if (file.isFile()) {
                boolean needCompatAssistantApp = needCompatAssistantApp(context);
                boolean needCompatibleWithTargetSdkOfAssistantApp = needCompatibleWithTargetSdkOfAssistantApp(context, 28);
                // Same rule as for packages, but with no directory variant.
                if (!apkPathUnderInternalDataDir && (Build.VERSION.SDK_INT < 30 && !needCompatAssistantApp
                        && !needCompatibleWithTargetSdkOfAssistantApp)) {
                    ApkUtil.setAccessPermission(context, file);
                    bundle.putString("key_copy_file_path", srcPath);
                    bundle.putInt("key_copy_file_type", 1);
                    bundle.putString("key_copy_target_file_path", targetPath);
                    bundle.putString("extra.fp.arg.fd.md5", FileUtil.computeFileMd5(srcPath));
                } else {
                    bundle.putParcelable("extra.fp.arg.fd",
                            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    bundle.putInt("key_copy_file_type", 3);
                    bundle.putString("key_copy_target_file_path", targetPath);
                    bundle.putString("extra.fp.arg.fd.md5", FileUtil.computeFileMd5(srcPath));
                }
                bundle.putInt("extra.fp.arg.vuid", vuid);
                canCopy = true;
            } else {
                result.code = -1;
                Log.e("PlatSdkHelper",
                        String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                                Thread.currentThread().getName(), srcPath, targetPath, "file can not support"));
                canCopy = false;
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper",
                    String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                            Thread.currentThread().getName(), srcPath, targetPath, "init data fail e:" + e.getMessage()));
            result.code = -5;
            if (Build.VERSION.SDK_INT >= 24) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
            return result;
        }
        if (!canCopy) {
            if (Build.VERSION.SDK_INT >= 24) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
            return result;
        }
        // Starts as null because a failing retry leaves it unset.
        Bundle copyResult = null;
        try {
            copyResult = contentProviderClient.call("method.fp.copy.file.to.assistance", null, bundle);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper",
                    String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                            Thread.currentThread().getName(), srcPath, targetPath,
                            "first call fail e:" + e.getMessage()));
            // Retry once with a fresh client
            ContentProviderClient retryClient = getContentProviderClient(context, assistantPackageName);
            if (retryClient == null) {
                Log.e("PlatSdkHelper",
                        String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                                Thread.currentThread().getName(), srcPath, targetPath,
                                "Assistant second file provider isn't defined or published !"));
                result.code = -9;
                // The outer finally still releases the first client on this return.
                return result;
            }
            try {
                copyResult = retryClient.call("method.fp.copy.file.to.assistance", null, bundle);
            } catch (Exception e2) {
                reportAssistantCrash(context, e2);
                Log.e("PlatSdkHelper",
                        String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                                Thread.currentThread().getName(), srcPath, targetPath,
                                "second call fail e:" + e.getMessage()));
            } finally {
                if (Build.VERSION.SDK_INT >= 24) {
                    retryClient.close();
                } else {
                    retryClient.release();
                }
            }
        } finally {
            if (Build.VERSION.SDK_INT >= 24) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
        }
        if (copyResult == null) {
            Log.e("PlatSdkHelper",
                    String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                            Thread.currentThread().getName(), srcPath, targetPath, "copyResult is null"));
            result.code = -9;
            return result;
        }
        // Bundle.getInt gives 0 when the key is absent, so a reply without a result reads as 0,
        // not as the success code 1. Data is set to targetPath whatever the code.
        result.code = copyResult.getInt("extra.fp.result.file.copy");
        result.data = targetPath;
        Log.e("PlatSdkHelper",
                String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                        Thread.currentThread().getName(), srcPath, targetPath, "copy result:" + result.code));
        return result;
    }

    /**
     * Code stays -1 and data stays null unless the assistant answers. The call sends no extras.
     */
    public static ResponseData<Boolean> haveAndroidDataPermission(Context context) {
        ResponseData<Boolean> result = new ResponseData<>();
        result.code = -1;
        ContentProviderClient contentProviderClient = getContentProviderClient(context,
                getAssistantPackageName(context));
        try {
            Bundle bundle = contentProviderClient.call("method.check.android.data.permission", null, null);
            if (bundle != null) {
                result.code = bundle.getInt("code");
                result.data = bundle.getBoolean("have_permission");
            }
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This is a substring match, not a prefix match. Both the parent of getFilesDir and the
     * "/data/data/<package>" form are tried because the same directory can be reported under a
     * different prefix, such as /data/user/0.
     */
    private static boolean isApkPathUnderInternalDataDir(Context context, String path) {
        String parent = context.getFilesDir().getParent();
        String legacyDataDir = "/data/data/" + context.getPackageName();
        return path.contains(parent) || path.contains(legacyDataDir);
    }

    /**
     * Switches the assistant's debug log. It does nothing when the provider can't be reached. The
     * package name comes straight from ArchCompatManager.
     */
    public static void openAssisantLog(Context context, boolean isOpen) {
        Log.e("PlatSdkHelper", "PlatSdkHelper/openAssisantLog: isOpen :" + isOpen);
        ContentProviderClient contentProviderClient = getContentProviderClient(context,
                ArchCompatManager.getInstance(context).getAssistantPackageName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("open_or_close_log_from_main_page_key", isOpen);
        if (contentProviderClient == null) {
            return;
        }
        Bundle callResult = null;
        try {
            callResult = contentProviderClient.call("method_open_or_close_debug_log_from_main_page", null, bundle);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "PlatSdkHelper/openAssisantLog:" + e.toString());
        } finally {
            if (Build.VERSION.SDK_INT >= 24) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
        }
        Log.e("PlatSdkHelper", "PlatSdkHelper/openAssisantLog:copyResult:" + callResult);
    }

    /**
     * True only when the assistant is installed with versionCode 540 or lower. Any lookup failure,
     * such as the assistant not being installed, gives false.
     */
    private static boolean needCompatAssistantApp(Context context) {
        try {
            if (PackageManagerHelper.getInstance(context)
                    .getPackageInfo(ArchCompatManager.getInstance(context).getAssistantPackageName(), 0).versionCode <= 540) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
