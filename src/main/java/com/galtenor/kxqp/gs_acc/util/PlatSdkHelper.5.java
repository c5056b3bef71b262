package com.galtenor.kxqp.gs_acc.util;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.FileCountInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;

import org.apache.a.c.b_2;
import org.json.JSONArray;

public class PlatSdkHelper {

    public static long lastForceTime;
    private static boolean isAssistantAvailable;
    private static Lock sReadLock;
    private static Lock sWriteLock;
    private static boolean checkingAsssitance;

    /**
     * Asks the assistant's provider for size and file count under filePath. Returns null when no
     * assistant package is known, no provider client is obtained, the call throws or the reply is
     * null. A reply that lacks either key yields 0 for it, not null.
     */
    public static FileCountInfo getAssistantDataFileInfo(Context context, String filePath) {
        String assistantPackage = getAssistantPackageName(context);
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/getDataStreamFromAssistant:thread(%s) " +
                "path(%s) assistantPackage(%s) remoteMethod destDirPath", Thread.currentThread().getName(), filePath, assistantPackage));
        if (TextUtils.isEmpty(assistantPackage)) {
            return null;
        }

        ContentProviderClient assistantFileProvider = getContentProviderClient(context, assistantPackage);
        if (assistantFileProvider == null) {
            Log.e("PlatSdkHelper", "getDataStreamFromAssistant Assistant file provider isn't defined or published !" );
            return null;
        }

        Bundle argBundle = new Bundle();
        argBundle.putString("extra.fp.arg.filepath", filePath);
        Bundle copyResult = null;
        try {
            // Every failed provider call here goes through reportAssistantCrash before returning
            // null, as in the copy and delete methods.
            copyResult = assistantFileProvider.call("method.fp.statisticsappdata", null, argBundle);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "call", e);
            return null;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/getDataStreamFromAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), copyResult));
        if (copyResult != null) {
            try {
                long size = copyResult.getLong("extra.statistics.arg.size", 0L);
                int count = copyResult.getInt("extra.statistics.arg.count", 0);
                return new FileCountInfo(size, count) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Has the assistant package the app data, then unpacks it into dest and applies the permission
     * list. Null is returned only when there is no provider client or the copy call throws.
     * Otherwise the absolute path of dest comes back, even if a later step failed.
     */
    public static String copyApkFromAssistant(Context context, int vuid, String packageName, String src, String dest, String assistantPackage) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) packageName(%s) src(%s) dest(%s)", Thread.currentThread().getName(), packageName, src, dest));

        ContentProviderClient assistantFileProvider = getContentProviderClient(context, assistantPackage);
        if (assistantFileProvider == null) {
            Log.e("PlatSdkHelper", "copyApkFromAssistant Assistant file provider isn't defined or published !" );
            return null;
        }

        Bundle argBundle = new Bundle();
        argBundle.putInt("extra.fp.arg.vuid", vuid);
        argBundle.putString("extra.fp.arg.packagename", packageName);
        argBundle.putString("copy_arg_copy_apk_assist_to_main_path_src", src);
        Bundle copyResult = null;
        try {
            copyResult = assistantFileProvider.call("method_copy_apk_from_assist_to_main", null, argBundle);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "copyApkFromAssistant call", e);
            return null;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), copyResult));
        File dataDirFile = new File(dest);
        if (copyResult != null) {
            // A reply without a type reads as 0 and takes the path-based branch.
            int copyFileType = copyResult.getInt("key_copy_file_type", 0);
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) fileType(%s)", Thread.currentThread().getName(), copyFileType));
            String dataZipFilepath = null;
            String permissionPath = null;
            // Types 0 and 4 return paths the assistant wrote. Any other type besides 3 leaves both
            // paths null.
            if (copyFileType == 0 || copyFileType == 4) {
                dataZipFilepath = copyResult.getString("copy_arg_copy_apk_assist_to_main_path_dest");
                permissionPath = copyResult.getString("permissionfile");
            } else if (copyFileType == 3){
                // The assistant hands over file descriptors; copy them into the external cache first
                ParcelFileDescriptor fd = copyResult.getParcelable("key_copy_file_fd");
                ParcelFileDescriptor permissionFd = copyResult.getParcelable("key_copy_permission_file_fd");
                // The temp names are fixed, so each call overwrites the files left by the previous
                // one.
                dataZipFilepath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator
                        + "temp_apk_from_assistant.zip";
                permissionPath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator
                        + "temp_permission_from_assistant.json";
                File zipFile = new File(dataZipFilepath);
                File pFile = new File(permissionPath);
                try {
                    b_2.b(zipFile);
                    b_2.b(pFile);
                    CopyUtils.copyStreamToFile(new FileInputStream(fd.getFileDescriptor()), zipFile);
                    CopyUtils.copyStreamToFile(new FileInputStream(permissionFd.getFileDescriptor()), pFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PlatSdkHelper", "PlatSdkHelper/copyApkFromAssistant:" + e.toString());
                }
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) dataZipFilepath(%s) permissionPath(%s)",
                    Thread.currentThread().getName(), dataZipFilepath, permissionPath));
            try {
                ZipUtils.unzip(dataZipFilepath, dataDirFile.getAbsolutePath());
                String json = Utils.getAppListFileContent(permissionPath);
                JSONArray array = new JSONArray(json);
                FileUtil.chmod(dataDirFile, array);

                // Sent with the same arguments as the copy request, and only after unzip and chmod
                // succeed. On failure dest is deleted and this step is skipped.
                assistantFileProvider.call("clear_data", null, argBundle);
            } catch (Exception e) {
                dataDirFile.delete();
                reportAssistantCrash(context, e);
                e.printStackTrace();
                Log.e("PlatSdkHelper", "copyDataFromAssistant: e" + e.getMessage());
            } finally {
                // ContentProviderClient.close() exists only from API 24. Older releases use
                // release().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    assistantFileProvider.close();
                } else {
                    assistantFileProvider.release();
                }
            }
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) dataDirFile(%s)", Thread.currentThread().getName(), dataDirFile));
        return dataDirFile.getAbsolutePath();
    }

    /**
     * Copies one file from the assistant to dest, then asks the assistant to delete its copy. The
     * return rules match copyApkFromAssistant: null only without a client or on a failed call,
     * otherwise dest's path.
     */
    public static String copyFileFromAssistant(Context context, int vuid, String packageName, String src, String dest, String assistantPackage) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) packageName(%s) src(%s) dest(%s)", Thread.currentThread().getName(), packageName, src, dest));
        ContentProviderClient assistantFileProvider = getContentProviderClient(context, assistantPackage);
        if (assistantFileProvider == null) {
            Log.e("PlatSdkHelper", "copyFileFromAssistant Assistant file provider isn't defined or published !" );
            return null;
        }

        Bundle argBundle = new Bundle();
        argBundle.putInt("extra.fp.arg.vuid", vuid);
        argBundle.putString("extra.fp.arg.packagename", packageName);
        argBundle.putString("copy_arg_copy_file_assist_to_main_path_src", src);
        Bundle copyResult = null;
        try {
            copyResult = assistantFileProvider.call("method_copy_file_from_assist_to_main", null, argBundle);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "copyFileFromAssistant call", e);
            return null;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), copyResult));
        File dataDirFile = new File(dest);
        if (copyResult != null) {
            int copyFileType = copyResult.getInt("key_copy_file_type", 0);
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) fileType(%s)", Thread.currentThread().getName(), copyFileType));
            String dataFilePath = null;
            // Path-based types (0, 4, 1) copy from the path the assistant reports. Type 3 writes
            // the passed descriptor straight into dest.
            if (copyFileType == 0 || copyFileType == 4 || copyFileType == 1) {
                dataFilePath = copyResult.getString("copy_arg_copy_file_assist_to_main_path_dest");
                try {
                    File dataFile = new File(dest);
                    File dataParent = dataFile.getParentFile();
                    // The parent directory is created so that the copy into dest has a directory
                    // to land in.
                    if(!dataParent.exists()){
                        dataParent.mkdirs();
                    }
                    b_2.a(new File(dataFilePath), new File(dest));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (copyFileType == 3){
                ParcelFileDescriptor fd = copyResult.getParcelable("key_copy_file_fd");
                // The reported path is still read in the descriptor case, so that the
                // assistant-side file can be deleted below.
                dataFilePath = copyResult.getString("copy_arg_copy_file_assist_to_main_path_dest");
                File tempFile = new File(dest);
                try {
                    b_2.b(tempFile);
                    CopyUtils.copyStreamToFile(new FileInputStream(fd.getFileDescriptor()), tempFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PlatSdkHelper", "PlatSdkHelper/copyFileFromAssistant:" + e.toString());
                }
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) dataFilePath(%s)", Thread.currentThread().getName(), dataFilePath));
            try {
                // Remove the copied file on the assistant side
                if (!TextUtils.isEmpty(dataFilePath)) {
                    Bundle argDelBundle = new Bundle();
                    argDelBundle.putInt("extra.fp.arg.vuid", vuid);
                    argDelBundle.putString("extra.del.arg.packagename", packageName);
                    argDelBundle.putString("extra.del.arg.path", dataFilePath);
                    // Deletion uses the "extra.del.arg" keys, not the copy keys. Only the vuid key
                    // is shared.
                    assistantFileProvider.call("method_delete_file_from_assist", null, argDelBundle);
                }
            } catch(Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "deleteFileFromAssistant delete exception ", e);
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    assistantFileProvider.close();
                } else {
                    assistantFileProvider.release();
                }
            }
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) dataDirFile(%s)", Thread.currentThread().getName(), dataDirFile));
        return dataDirFile.getAbsolutePath();
    }

    /**
     * Failures are reported and logged but never thrown. The client is always closed or released
     * afterwards.
     */
    public static void deleteFileFromAssistant(Context context, int vuid, String packageName, String src, String assistantPackage) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/deleteFileFromAssistant:thread(%s) packageName(%s) src(%s)", Thread.currentThread().getName(), packageName, src));
        ContentProviderClient assistantFileProvider = getContentProviderClient(context, assistantPackage);
        if (assistantFileProvider == null) {
            Log.e("PlatSdkHelper", "deleteFileFromAssistant Assistant file provider isn't defined or published !" );
            return ;
        }

        Bundle argBundle= new Bundle();
        argBundle.putInt("extra.fp.arg.vuid", vuid);
        argBundle.putString("extra.del.arg.packagename", packageName);
        argBundle.putString("extra.del.arg.path", src);
        try {
            assistantFileProvider.call("method_delete_file_from_assist", null, argBundle);
        } catch(Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "deleteFileFromAssistant call exception ", e);
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                assistantFileProvider.close();
            } else {
                assistantFileProvider.release();
            }
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/deleteFileFromAssistant:thread(%s) final src(%s)", Thread.currentThread().getName(), src));
    }

    /**
     * Returns null when the plugin manager has no assistant info or the info has no package.
     */
    public static String getAssistantPackageName(Context context) {
        String pkg = null;
        Bundle info = PluginManagerWrapper.getInstance().getAssistantInfo();
        if (info != null) {
            pkg = info.getString("assistant.pkg");
        }
        return pkg;
    }

    /**
     * Returns the cached flag without checking the assistant.
     */
    public static boolean isAssistantAvailable(Context context) {
        boolean isAvailable;
        sReadLock.lock();
        try {
            isAvailable = isAssistantAvailable;
        } finally {
            sReadLock.unlock();
        }
        return isAvailable;
    }

    public static void setAssistantAvailable(boolean available) {
        sWriteLock.lock();
        try {
            isAssistantAvailable = available;
        } finally {
            sWriteLock.unlock();
        }
    }

    /**
     * The flag is written only inside the forced refresh in checkAssistantAvailable and is read
     * here without a lock.
     */
    public static boolean isCheckingAsssitance() {
        return checkingAsssitance;
    }

    /**
     * Holds sWriteLock for the whole check, including provider calls, the broadcast and the forced
     * refresh. Concurrent checks and setAssistantAvailable calls wait for it. With needEnsure
     * false, the cached flag is returned unchanged.
     */
    public static boolean checkAssistantAvailable(Context context, boolean needEnsure) {
        LogUtil2.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s)", Thread.currentThread().getName()));
        sWriteLock.lock();
        try {
            boolean result = false;
            if (!needEnsure) {
                return isAssistantAvailable;
            }

            // Below Lollipop, or while the pt is not loaded, the cached flag is forced to false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !GameUtil.isPtLoaded()) {
                isAssistantAvailable = false;
                return false;
            }

            String pkg = null;
            int uid = -1;
            Bundle info = PluginManagerWrapper.getInstance().getAssistantInfo();
            if (info != null) {
                pkg = info.getString("assistant.pkg");
                // Bundle.getInt returns 0 for a missing key, so info without a uid still passes
                // the uid >= 0 test.
                uid = info.getInt("assistant.uid");
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) assistantInfo(%s)", Thread.currentThread().getName(), info));

            if (!TextUtils.isEmpty(pkg) && uid >= 0) {
                // The file provider is tried first. The connection check and forced refresh below
                // run only if it fails or no package/uid is known.
                result = canConnectAssistanceFile(context);
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) result(%s)", Thread.currentThread().getName(), result));

            if (!result) {
                boolean canConnect = canConnectAssistance(context);
                Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) canConnectAssistance(%s)", Thread.currentThread().getName(), canConnect));
                if (canConnect) {
                    // Force a refresh of the assistant info at most once every 20 seconds
                    if (System.currentTimeMillis() -lastForceTime > 20000) {
                        // lastForceTime starts at 0, so the first forced refresh always runs.
                        // After that, a call 15000 ms after the last one logs "force much" and
                        // leaves the result false.
                        checkingAsssitance = true;
                        // The action string ends with a space, so a receiver must register exactly
                        // the same string.
                        context.sendBroadcast(new Intent(context.getPackageName() + ".action.checking_assistance_permission "));
                        Log.d("PlatSdkHelper", "isAssistantAvailable: force");
                        Bundle info1 = PluginManagerWrapper.getInstance().getAssistantInfo(1);
                        // The timestamp is taken after the forced query returns. A slow query
                        // therefore pushes the next allowed refresh further out.
                        lastForceTime = System.currentTimeMillis();
                        Log.d("PlatSdkHelper", "isAssistantAvailable: force " + info1);
                        String pkg1 = info1 != null ? info1.getString("assistant.pkg") : null;
                        // As above, a missing uid reads as 0 and counts as valid.
                        int uid1 = info1 != null ? info1.getInt("assistant.uid") : -1;
                        if (!TextUtils.isEmpty(pkg1) && uid1 >= 0) {
                            result = true;
                        }
                        checkingAsssitance = false;
                    } else {
                        Log.d("PlatSdkHelper", "isAssistantAvailable: force much");
                    }
                }
            }
            isAssistantAvailable = result;
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) isAssistantAvailable(%s)", Thread.currentThread().getName(), isAssistantAvailable));
            return result;
        } finally {
            sWriteLock.unlock();
        }
    }

    /**
     * Broadcasts the init-completed action whatever the availability result is.
     */
    public void afterInitVm(Context context) {
        checkAssistantAvailable(context, true);
        Intent broadcastIntent = new Intent(context.getPackageName() + ".action.initvim.completed");
        context.sendBroadcast(broadcastIntent);
    }

    public static void removeAssistanceInfo(Context context, String pkgs) {
        try {
            String assistPkg = Utils.getAssistancePkg(context);
            Intent intent = new Intent(assistPkg + ".action.remove");
            ComponentName componentName = new ComponentName(assistPkg,
                    "com.galtenor.kxqp.ui.HandleActivity");
            intent.setComponent(componentName);
            intent.putExtra("pkgs", pkgs);
            // A null or empty pkgs list asks the assistant to remove every entry. Any failure to
            // start the activity is swallowed.
            intent.putExtra("all", TextUtils.isEmpty(pkgs));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
