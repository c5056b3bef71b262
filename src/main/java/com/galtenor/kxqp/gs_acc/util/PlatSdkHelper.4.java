package com.galtenor.kxqp.gs_acc.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.compat.AndroidSdkCompat;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.a.c.b_2;
import org.json.JSONArray;

public class PlatSdkHelper {

    private static int getTargetSdkOfAssistantApp(Context context) {
        int targetSdkVersion = 0;
        try {
            ApplicationInfo ai = PackageManagerHelper.getInstance(context)
                    .getPackageInfoIfAllowed(ArchCompatManager.getInstance(context).getAssistantPackageName(), 0).applicationInfo;
            targetSdkVersion = ai.targetSdkVersion;
            Log.d("PlatSdkHelper", "PlatSdkHelper/getTargetSdkOfAssistantApp:targetSdkVersion:" + targetSdkVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public static boolean needCompatibleWithTargetSdkOfAssistantApp(Context context, int targetSdk) {
        boolean result = false;
        boolean needOperation = Build.VERSION.SDK_INT >= targetSdk;
        if (needOperation) {
            try {
                int targetSdkAssistant = getTargetSdkOfAssistantApp(context);
                Log.d("PlatSdkHelper", "PlatSdkHelper/needCompatibleWithTargetSdkOfAssistantApp:targetSdkAssistant:" + targetSdkAssistant + ", device:" + Build.VERSION.SDK_INT);
                if (targetSdkAssistant >= targetSdk
                        || AndroidSdkCompat.needCompatibleWithTargetSdk(context, Build.VERSION_CODES.R)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String copyDataToAssistant(Context context,
                                             int vuid, String packageName) {
        return copyDataToAssistant(context, vuid, packageName, Utils.getDataDirOfAPk(context, vuid, packageName), "method.fp.copyappdata");
    }

    public static String copyDataToAssistant(Context context,
                                             int vuid, String packageName, String dataDirPath, String remoteMethod) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataToAssistant:thread(%s) packageName(%s) dataDirPath(%s) remoteMethod(%s)",
                Thread.currentThread().getName(), packageName, dataDirPath, remoteMethod));
        String assistantPkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, assistantPkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "copyDataToAssistant Assistant file provider isn't defined or published !");
            return null;
        }
        long startTime = System.currentTimeMillis();
        File dataDir = new File(dataDirPath);
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            Log.d("PlatSdkHelper", "copyDataToAssistant: null data");
            return null;
        }
        File externalDir = new File(Utils.getExternalStorageDataDirOfAPk(context, vuid, packageName));
        File externalPackageUidFile = new File(externalDir.getAbsolutePath() + ".zip");
        File tempPermissionFile = new File(externalDir.getAbsolutePath(), ".permission.json");

        if (externalDir.exists()) {
            if (externalPackageUidFile.exists()) {
                externalPackageUidFile.delete();
            }
            if (tempPermissionFile.exists()) {
                tempPermissionFile.delete();
            }
        } else {
            File parentFile = externalDir.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        externalPackageUidFile.setReadable(true, false);
        externalPackageUidFile.setWritable(true, false);
        tempPermissionFile.setReadable(true, false);
        tempPermissionFile.setWritable(true, false);

        JSONArray dataJson = FileUtil.getPermission(dataDir);
        Utils.writeDataToFile(tempPermissionFile.getAbsolutePath(), dataJson.toString());
        try {
            ZipUtils.zip(dataDirPath, externalPackageUidFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!externalPackageUidFile.exists() || !externalPackageUidFile.isFile()) {
            Log.d("PlatSdkHelper", "copyDataToAssistant: null data");
            return null;
        }
        long startTime2 = System.currentTimeMillis();
        Log.d("PlatSdkHelper", "copyDataToAssistant: " + (startTime2 - startTime));
        Bundle args = new Bundle();
        args.putInt("extra.fp.arg.vuid", vuid);
        args.putString("extra.fp.arg.packagename", packageName);
        args.putString("datafile", externalPackageUidFile.getAbsolutePath());
        args.putString("permissionfile", tempPermissionFile.getAbsolutePath());
        Bundle result = null;
        boolean needCompatible = needCompatibleWithTargetSdkOfAssistantApp(context, Build.VERSION_CODES.P);
        boolean needCopyByFd = Build.VERSION.SDK_INT >= 30 || needCompatible;
        // type 4: the assistant reads the files by path; type 3: through file descriptors
        if (!needCopyByFd) {
            args.putInt("key_copy_file_type", 4);
        } else {
            ParcelFileDescriptor fd = null;
            ParcelFileDescriptor permissionFd = null;
            try {
                fd = ParcelFileDescriptor.open(externalPackageUidFile, ParcelFileDescriptor.MODE_READ_ONLY);
                permissionFd = ParcelFileDescriptor.open(tempPermissionFile, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                Log.d("PlatSdkHelper", String.format("FileContentProvider/copyDataToAssistant:thread(%s)",
                        Thread.currentThread().getName()));
                e.printStackTrace();
            }
            args.putInt("key_copy_file_type", 3);
            args.putParcelable("key_copy_file_fd", fd);
            args.putParcelable("key_copy_permission_file_fd", permissionFd);
        }
        try {
            result = client.call(remoteMethod, null, args);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "call", e);
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                client.close();
            } else {
                client.release();
            }
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataToAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), result));
        if (result != null) {
            String destDataFile = result.getString("extra.fp.result.packagepath");
            String message = result.getString("copy.file.fail.result");
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataToAssistant:thread(%s) destDataFile(%s) message(%s)", Thread.currentThread().getName(), destDataFile, message));
            if (!TextUtils.isEmpty(destDataFile) && destDataFile.contains(assistantPkg)) {
                tempPermissionFile.delete();
                externalPackageUidFile.delete();
                Utils.deleteFile(dataDir);
            }
            return destDataFile;
        }
        return null;
    }

    public static boolean canConnectAssistance(Context context) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/canConnectAssistance:thread(%s)", Thread.currentThread().getName()));
        if (Build.VERSION.SDK_INT < 21) return false;
        boolean result = false;
        ContentProviderClient client = getTestConnectAssistanceClient(context);
        if (client == null) {
            return result;
        }
        Bundle bundle;
        try {
            bundle = client.call("assistant_call", null, null);
            result = bundle.getBoolean("extra.assistantcall.result", false);
        } catch (Exception e) {
            client = getTestConnectAssistanceClient(context);
            if (client != null) {
                try {
                    bundle = client.call("assistant_call", null, null);
                    result = bundle.getBoolean("extra.assistantcall.result", false);
                } catch (Exception ee) {
                    result = false;
                    ee.printStackTrace();
                    Log.e("PlatSdkHelper", "PlatSdkHelper/canConnectAssistance:" + e.toString());
                }
            }
        } finally {
            if (client != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static boolean canConnectAssistanceFile(Context context) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/canConnectAssistanceFile:thread(%s)", Thread.currentThread().getName()));
        if (Build.VERSION.SDK_INT < 21) return false;
        long startTime = System.currentTimeMillis();
        boolean result = true;
        String assistantPkg = Utils.getAssistancePkg(context);
        ContentProviderClient client = getContentProviderClient(context, assistantPkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "canConnectAssistance Assistant file provider isn't defined or published !");
            return false;
        }
        try {
            client.call("test.connect", null, null);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            client = getContentProviderClient(context, assistantPkg);
            try {
                client.call("test.connect", null, null);
            } catch (Exception e1) {
                reportAssistantCrash(context, e1);
                result = false;
                Log.d("PlatSdkHelper", "run: canConnectAssistance error");
            }
        } finally {
            if (client != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    client.release();
                } else {
                    client.close();
                }
            }
        }
        long endTime = System.currentTimeMillis();
        Log.d("PlatSdkHelper", "canConnectAssistance: " + (endTime - startTime));
        return result;
    }

    private static ContentProviderClient getTestConnectAssistanceClient(Context context) {
        ContentProviderClient client;
        String providerAuthority = context.getPackageName() + ":com.galtenor.kxqp.util.master.ConnectAssistanceProvider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            client = context.getContentResolver().acquireUnstableContentProviderClient(providerAuthority);
        } else {
            client = context.getContentResolver().acquireContentProviderClient(providerAuthority);
        }
        return client;
    }

    public static ContentProviderClient getContentProviderClient(Context context, String pkgName) {
        ContentProviderClient client = null;
        String providerAuthority = pkgName + ":com.galtenor.kxqp.demo.FileContentProvider";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                client = context.getContentResolver().acquireUnstableContentProviderClient(providerAuthority);
            } else {
                client = context.getContentResolver().acquireContentProviderClient(providerAuthority);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }

    public static String copyDataFromAssistant(Context context, int vuid,
                                               String packageName, String assistantPkg) {
        return copyDataFromAssistant(context, vuid, packageName, assistantPkg, "method.fp.requestappdata", Utils.getDataDirOfAPk(context, vuid, packageName));
    }

    public static String copyDataFromAssistant(Context context, int vuid,
                                               String packageName, String assistantPkg, String remoteMethod, String destDirPath) {
        return copyDataFromAssistant(context, vuid, packageName, assistantPkg, remoteMethod, destDirPath, -1);
    }


    public static String copyDataFromAssistant(Context context, int vuid,
                                               String packageName, String assistantPkg, String remoteMethod, String destDirPath, int compressLevel) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) packageName assistantPackage remoteMethod destDirPath",
                Thread.currentThread().getName(), packageName, assistantPkg, remoteMethod, destDirPath));
        ContentProviderClient client = getContentProviderClient(context, assistantPkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "copyDataFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }

        Bundle args = new Bundle();
        args.putInt("extra.fp.arg.vuid", vuid);
        args.putString("extra.fp.arg.packagename", packageName);
        args.putInt("extra.fp.arg.compresslevel", compressLevel);
        Bundle result;
        try {
            result = client.call(remoteMethod, null, args);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "call", e);
            return null;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), result));
        String result2 = null;
        if (result != null) {
            String dataZipFilepath = null;
            String permissionPath = null;
            int fileType = result.getInt("key_copy_file_type", 0);
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) fileType(%s)", Thread.currentThread().getName(), fileType));
            if (fileType == 0 || fileType == 4) {
                dataZipFilepath = result.getString("datafile");
                permissionPath = result.getString("permissionfile");
            } else if (fileType == 3) {
                ParcelFileDescriptor parcelFileDescriptor = result.getParcelable("key_copy_file_fd");
                ParcelFileDescriptor permissionParcelFileDescriptor = result.getParcelable("key_copy_permission_file_fd");
                dataZipFilepath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator + "temp_data_from_assistant.zip";
                permissionPath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator + "temp_data_permission_from_assistant.json";
                File file = new File(dataZipFilepath);
                File permissionFile = new File(permissionPath);
                try {
                    b_2.b(file);
                    b_2.b(permissionFile);
                    CopyUtils.copyStreamToFile(new FileInputStream(parcelFileDescriptor.getFileDescriptor()), file);
                    CopyUtils.copyStreamToFile(new FileInputStream(permissionParcelFileDescriptor.getFileDescriptor()), permissionFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PlatSdkHelper", "PlatSdkHelper/copyDataFromAssistant:" + e.toString());
                }
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) dataZipFilepath(%s) permissionPath(%s)", Thread.currentThread().getName(), dataZipFilepath, permissionPath));
            File destDirFile = new File(destDirPath);
            boolean destDirHasFile = destDirFile.exists() && destDirFile.isFile();
            File file = new File(destDirPath + ".org");
            if (destDirHasFile) {
                destDirFile.renameTo(file);
            }
            File parentFile = destDirFile.getParentFile();
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                parentFile.mkdirs();
            }
            if (TextUtils.isEmpty(dataZipFilepath)) {
                return null;
            }
            try {
                ZipUtils.unzip(dataZipFilepath, destDirFile.getAbsolutePath());
                String info = Utils.getAppListFileContent(permissionPath);
                JSONArray jsonArray = new JSONArray(info);
                FileUtil.chmod(destDirFile, jsonArray);
                if (destDirHasFile) {
                    file.delete();
                }
                FileUtil.deleteFile(dataZipFilepath);
                FileUtil.deleteFile(permissionPath);
            } catch (Exception e) {
                e.printStackTrace();
                destDirFile.delete();
                if (destDirHasFile) {
                    file.renameTo(destDirFile);
                }
                Log.e("PlatSdkHelper", "PlatSdkHelper/copyDataFromAssistant:" + e.toString());
            } finally {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    client.release();
                } else {
                    client.close();
                }
            }
            result2 = destDirPath;
        }
        LogUtil2.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) finish", Thread.currentThread().getName()));
        return result2;
    }

    public static String zipAssistantData(Context context, int vuid, String filePath, String destPath, int compressLevel) {
        ContentProviderClient client = getContentProviderClient(context, getAssistantPackageName(context));
        if (client == null) {
            Log.e("PlatSdkHelper", "copyDataFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }

        Bundle args = new Bundle();
        args.putInt("extra.fp.arg.vuid", vuid);
        args.putString("extra.fp.arg.filepath", filePath);
        args.putInt("extra.fp.arg.compresslevel", compressLevel);
        Bundle result;
        try {
            result = client.call("method.fp.requestappdata", null, args);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "call", e);
            return null;
        }
        if (result != null) {
            final int fileType = result.getInt("key_copy_file_type", -1);
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) fileType(%s)", Thread.currentThread().getName(), fileType));
            if (fileType == 0 || fileType == 4) {
                String dataZipFilepath = result.getString("datafile");
                File file = new File(dataZipFilepath);
                File destFile = new File(destPath);
                file.renameTo(destFile);
            } else if (fileType == 3) {
                ParcelFileDescriptor parcelFileDescriptor = result.getParcelable("key_copy_file_fd");
                String dataZipFilepath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator + "temp_data_from_assistant.zip";
                File file = new File(dataZipFilepath);
                try {
                    b_2.b(file);
                    CopyUtils.copyStreamToFile(new FileInputStream(parcelFileDescriptor.getFileDescriptor()), file);
                    file.renameTo(new File(destPath));
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PlatSdkHelper", "PlatSdkHelper/copyDataFromAssistant:" + e.toString());
                }
            }
        }
        return destPath;
    }
}
