/*
 * Starts app installs and tracks split installs that are in progress, keyed by package name. A
 * single APK file goes through ApkInstallAction, and this app's own update is handed to the system
 * installer through a view intent. A directory of split APKs is streamed into a PackageInstaller
 * session on a background thread, unless the assistant should install it instead. Two static maps
 * hold the shared state: a per-package "install in progress" flag that blocks a second split
 * install for the same package, and the session id that installSessionExists and getInstallSession
 * later query. Results go to an InstallResultcallBack, and split failures may also raise a toast
 * or a local broadcast.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.kxqp.action.ApkInstallAction;
import com.galtenor.kxqp.download.bean.ApkSource;
import com.galtenor.kxqp.download.bean.DefaultApkSource;
import com.galtenor.kxqp.download.bean.FileDescriptor;
import com.galtenor.kxqp.download.bean.NormalFileDescriptor;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.app.util.SizeFlagHolder;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.bean.InstallResultcallBack;
import com.galtenor.kxqp.gs_acc.manager.InstallSplitManger;
import com.galtenor.kxqp.util.ToastUtil;
import com.galtenor.kxqp.download.ApkFileDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkUpdateUtils {
    public static final String TAG = "ApkUpdateUtils";

    /**
     * Per-package flag for a split install in progress. The map is created lazily by putSplitApk,
     * so it stays null until the first split install, and every reader must handle that.
     */
    private static ConcurrentHashMap<String, Boolean> mSplitHashmap;

    /**
     * PackageInstaller session id that installSplitApk records for each package, but only when the
     * id is positive. removeSplitApk and the stale-session branch of installSessionExists clear
     * it.
     */
    private static Map<String, Integer> mMapSessionId = new ConcurrentHashMap<>();

    /**
     * Stores true, which is exactly what hasSplitApk reports afterwards.
     */
    public static void putSplitApk(String pkg) {
        putSplitApk(pkg, true);
    }

    /**
     * The map is created on the first call. A stored false is read back by hasSplitApk the same
     * way as a missing key.
     */
    public static void putSplitApk(String pkg, boolean state) {
        if (mSplitHashmap == null) {
            mSplitHashmap = new ConcurrentHashMap();
        }
        mSplitHashmap.put(pkg, state);
    }

    /**
     * Returns the stored flag. The result is false when the map was never created, when the key is
     * absent, or when the stored value is false.
     */
    public static boolean hasSplitApk(String pkg) {
        if (mSplitHashmap != null && mSplitHashmap.get(pkg) != null) {
            return mSplitHashmap.get(pkg);
        }
        return false;
    }

    /**
     * Does nothing for an empty package or when the flag map was never created. In that case the
     * session id entry is also left in place. Otherwise both the flag and the session id are
     * removed.
     */
    public static void removeSplitApk(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        if (mSplitHashmap == null) {
            return;
        }
        mSplitHashmap.remove(pkg);
        mMapSessionId.remove(pkg);
    }

    public static boolean download(Context cxt, String downloadurl, boolean batch) {
        return false;
    }

    public static SizeFlagHolder downloadForStatus(Context cxt, String downloadurl, boolean batch) {
        return new SizeFlagHolder(-1L, false);
    }

    /**
     * Opens the system installer on a file path through ACTION_VIEW with the APK MIME type. A
     * missing file is only logged, and no intent is sent.
     */
    public static void startInstallMainApp(Context context, String path) {
        Log.d(TAG, "startInstallV2: filePath " + path);
        Intent intent = new Intent (Intent.ACTION_VIEW);
        // NEW_TASK is required because the context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        File destfile = new File(path);
        if (destfile.exists()) {
            Log.d(TAG, "startInstallV2:file exit ");
            String apkPath = destfile.getAbsolutePath();
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkuri = null;//任意类型文件的URI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //兼容7.0
                    String authority =  context.getPackageName()+".fileProvider";

                    // The authority is "<this app's package>.fileProvider". It must match a
                    // FileProvider declared under that authority, and the file must lie under one
                    // of its shared paths, or getUriForFile throws.
                    apkuri = FileProvider.getUriForFile(context,authority,destfile);//完成Uri转换
                } else {
                    apkuri = Uri.fromFile(destfile);
                }
                // Grants read access so the installer activity can open the content Uri it
                // receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkuri, "application/vnd.android.package-archive");
                Log.e(TAG, "installAPK: "+apkuri );
            } else {
                Uri uri = Uri.parse("file://" + apkPath);
                Log.d(TAG, "apk uri :    " + uri);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            // Failures such as no activity handling the intent are logged and swallowed. The
            // caller gets no signal.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "Failed in startInstallMainApp : " + e.getMessage());
            }
        } else {
            Log.d(TAG, "not find app: " + destfile.getAbsolutePath());
        }
    }

    public static Uri getUri(Context context) {
        return Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + ApkFileDownloadManager.getInstance(context).getAppLabel() + ".apk"));
    }

    /**
     * Parses the archive at path i without installing it. The result is null when the file cannot
     * be parsed.
     */
    private static PackageInfo getApkInfo(Context context, String i) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(i, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }

    /**
     * True only when the archive belongs to this app and its versionCode is strictly greater than
     * the installed one. For example, archive 120 against installed 118 gives true, and 118
     * against 118 gives false. A failed lookup of the installed package is printed and yields
     * false.
     */
    private static boolean compare(PackageInfo info, Context context) {
        if (info == null) {
            return false;
        }
        String packageName = context.getPackageName();
        if (info.packageName.equals(packageName)) {
            try {
                PackageInfo info2 = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(packageName, 0);
                if (info.versionCode > info2.versionCode) {
                    return true;
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取apk文件签名的md5值
     *
     * @param context 上下文
     * @param path    apk路径
     * @return apk文件签名的md5值
     */
    public static String getMD5(Context context, String path) {
        // Stays empty and is returned as is when the MD5 digest is unavailable.
        String md5 = "";
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        try {
            // Only the first signature of the archive is hashed.
            Signature sign = packageInfo.signatures[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sign.toByteArray());
            byte[] bytes = md.digest();
            StringBuffer buffer = new StringBuffer();
            for (int index = 0; index < bytes.length; index++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // which keeps a zero-padded pair. For example, byte 0x0A gives 266, then "10a",
                // then "0a". Byte -1 gives 255+256=511, then "1ff", then "ff". A 16-byte digest
                // yields 32 characters.
                String c = Integer.toString((bytes[index] & 0xFF) + 0x100, 16).substring(1);
                buffer.append(c);
            }
            md5 = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Returns false for an empty or missing path or when parsing the archive throws. A true result
     * only means ApkInstallAction.execute returned without an exception.
     */
    public static boolean startInstall(Context context, String filePath, String pkgName) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return false;
        }
        LogUtil2.d("Install", "startInstall apkPath: " + filePath);
        try {
            PackageManager pm = context.getPackageManager();
            if(pm != null) {
                // The returned info is discarded. Only an exception thrown here stops the install;
                // a null result does not.
                pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "startInstall:  exception" + e.getMessage());
            return false;
        }
        try {
            new ApkInstallAction(pkgName, filePath).execute(context);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Entry point that routes an install. A directory is treated as a set of split APKs and a
     * plain file as a single APK. PlatSdkHelper checks the path, so it may point into the
     * assistant's space rather than the local file system. An empty path, a path that does not
     * resolve, or an empty appName reports false to the callback.
     */
    public static void startInstall(Context context, String filePath, String pkgName, String appName, InstallResultcallBack callBack) {
        LogUtil2.d(TAG, "startInstall  apk enter");
        if (TextUtils.isEmpty(filePath) || !PlatSdkHelper.isPathExists(context, filePath) || TextUtil.isEmpty(appName)) {
            LogUtil2.d(TAG, "startInstall  apk path or appName error");
            if (callBack != null) {
                callBack.onResult(false);
            }
            return;
        }
        if (PlatSdkHelper.isDirectory(context, filePath)) {
            LogUtil2.d(TAG, "startInstall split apk");
            boolean useStreamInstall;
            //安装包在大助手中且需兼容其targetSdk时，由大助手安装
            boolean isAppInAssistant = !new File(filePath).exists() && PlatSdkHelper.isPathInAssistant(context, filePath);
            // A directory counts as being in the assistant only when it does not exist on the
            // local file system.
            if (isAppInAssistant) {
                useStreamInstall = PlatSdkHelper.needCompatibleWithTargetSdkOfAssistantApp(context, 28);
            } else {
                useStreamInstall = false;
            }
            // When the assistant installs the app, its boolean result goes straight to the
            // callback on the calling thread. Otherwise the local session path below runs.
            if (useStreamInstall) {
                boolean result = PlatSdkHelper.installApkToLocalInAssistant(context, filePath, pkgName, appName);
                if (callBack != null) {
                    callBack.onResult(result);
                }
            } else {
                installSplitApk(context, filePath, pkgName, appName, callBack);
            }
        } else {
            LogUtil2.d(TAG, "startInstall single apk");
            installSingleApk(context, filePath, pkgName, appName, callBack);
        }
    }

    /**
     * The callback gets true as soon as execute returns and false if it throws. Both happen on the
     * caller's thread, unlike installSplitApk, which reports on the main thread.
     */
    public static void installSingleApk(Context context, String filePath, String pkgName, String appName, InstallResultcallBack callBack) {
        LogUtil2.d(TAG, "startInstall apkPath: " + filePath);
        try {
            new ApkInstallAction(pkgName, filePath).execute(context);
            if (callBack != null) {
                callBack.onResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onResult(false);
            }
        }
    }

    /**
     * A second request for a package that is still flagged only shows the "please wait" toast and
     * returns without calling the callback. The flag is set and the importing event is posted
     * before the background work starts. After a successful commit the flag stays set until
     * removeSplitApk or installSessionExists clears it.
     */
    public static void installSplitApk(Context context, String filePath, String pkgName, String appName, InstallResultcallBack callBack) {
        LogUtil2.d(TAG, "startInstallSplitApp enter");
        if (hasSplitApk(pkgName)) {
            MainThreadToast.showToast(context, String.format(ConvertSource.getString(context, "app_installing_doing_wait"), appName), Toast.LENGTH_SHORT);
            return;
        }
        putSplitApk(pkgName);
        LiveDataBus.get().with("EVENT_SPLIT_APK_IMPORTING").postValue(pkgName);
        ThreadPool.computation(
                () -> {
                    LogUtil2.d(TAG, "installSplitApk enter 0");
                    // Staging directory "<external path><pkg>/split". It is created when absent;
                    // otherwise its direct children are deleted, but nested directories are not
                    // cleared.
                    String splitPath = PathUtil.getExternalPath(context) + pkgName + "/split";
                    File splitApkFile = new File(splitPath);
                    if (!splitApkFile.exists()) {
                        splitApkFile.mkdirs();
                    } else {
                        File[] subFiles = splitApkFile.listFiles();
                        if (subFiles != null) {
                            for (File f : subFiles) {
                                f.delete();
                            }
                        }
                    }
                    File filtPathFile = new File(filePath);
                    File[] subFiles = filtPathFile.listFiles();
                    List<String> sourcePathList = new ArrayList<>();
                    List<String> pathList = new ArrayList<>();
                    if (subFiles != null) {
                        for (File sub : subFiles) {
                            LogUtil2.d(TAG, "installSplitApk filePath:" + sub.getAbsolutePath());

                            // Only regular files ending in ".apk" directly inside filePath are
                            // collected. Subdirectories are ignored.
                            if (sub.isFile() && sub.getAbsolutePath().endsWith(".apk")) {
                                String path1 = sub.getAbsolutePath();
                                LogUtil2.d(TAG, "installSplitApk is split source apk filePath:" + path1);
                                sourcePathList.add(path1);

                                String path = sub.getAbsolutePath();
                                LogUtil2.d(TAG, "installSplitApk is split apk target filePath:" + path);
                                pathList.add(path);
                            }
                        }
                    }
                    // Both lists are filled from the same files, so their sizes are always equal.
                    // The test amounts to "at least one APK was found".
                    if (sourcePathList.size() > 0 && pathList.size() > 0 && sourcePathList.size() == pathList.size()) {
                        // Registers the app with InstallSplitManger and shows the start toast on
                        // the main thread before any bytes are written.
                        ThreadPool.mainThread(
                                () -> {
                                    InstallSplitManger.getInstance().putApp(pkgName, appName);
                                    Toast.makeText(context, String.format(ConvertSource.getString(context, "app_installing_start_doing"),
                                            appName), Toast.LENGTH_LONG).show();
                                });
                        PackageInstaller.Session session = null;
                        try {
                            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                            params.setInstallLocation(PackageInfo.INSTALL_LOCATION_AUTO);
                            // Only a positive session id is recorded, so the later lookups never
                            // query an id of zero or less.
                            int sessionID = packageInstaller.createSession(params);
                            if (sessionID > 0) {
                                mMapSessionId.put(pkgName, sessionID);
                            }
                            LogUtil2.d(TAG, "installSplitApk is split apk sessionID:" + sessionID);
                            session = packageInstaller.openSession(sessionID);
                            List<FileDescriptor> descriptorFiles = new ArrayList<>(pathList.size());
                            for (String path : pathList) {
                                File target = new File(path);
                                descriptorFiles.add(new NormalFileDescriptor(target));
                            }
                            ApkSource apkSource = new DefaultApkSource(descriptorFiles);
                            // Each APK is written into the session under its own name and declared
                            // length. fsync runs before the streams close so the bytes are on disk
                            // before commit. try-with-resources closes both streams for every APK,
                            // even on error.
                            while (apkSource.nextApk()) {
                                try (InputStream inputStream = apkSource.openApkInputStream();
                                     OutputStream outputStream = session.openWrite(apkSource.getApkName(),
                                             0, apkSource.getApkLength());) {
                                    IOUtils.copyStream(inputStream, outputStream);
                                    session.fsync(outputStream);
                                }
                            }

                            LogUtil2.d(TAG, "installSplitApk startInstallSplitApp send service");
                            // The commit outcome is delivered later to the explicit
                            // CustomIntentService component through this PendingIntent. commit
                            // returns at once, so the callback's true means the session was
                            // committed, not that the app is installed.
                            Intent intent = new Intent();
                            intent.setAction("com.mibelor.gspace.export.split.apk.and.install.action");
                            intent.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.gs_acc.service.CustomIntentService"));
                            session.commit(PendingIntent.getService(context, 0, intent, 0).getIntentSender());
                            ThreadPool.mainThread(
                                    () -> {
                                        if (callBack != null) {
                                            callBack.onResult(true);
                                        }
                                    });
                        } catch (Exception e) {
                            // Any failure while creating, writing or committing lands here. The
                            // flag and session id are cleared, and the importing event is posted
                            // again so observers can refresh.
                            Log.w(TAG, e);
                            removeSplitApk(pkgName);
                            // clear the mSplitHashMap
                            LiveDataBus.get().with("EVENT_SPLIT_APK_IMPORTING").postValue(pkgName);
                            ThreadPool.mainThread(
                                    () -> {
                                        if(callBack != null) {
                                            callBack.onResult(false);
                                        }
                                        // Undoes the InstallSplitManger registration made before
                                        // writing, and stores a preference flag in
                                        // "sp_total_info".
                                        InstallSplitManger.getInstance().removeApp(pkgName);
                                        //关闭状态栏通知装机的通知
                                        SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
                                        spUtils.putBoolean("sp_key_close_miui_notice", true);

                                        String s = e.getMessage();
                                        LogUtil2.d(TAG, "installSplitApk errMsg = " + s);
                                        // An IOException whose message contains "allocate" in any
                                        // case is reported through a local broadcast. The
                                        // broadcast uses action
                                        // "<package>SPLIT_REQUEST_RECEIVER_CALLBACK" and a bundle
                                        // with pkg, appName and status 6. Every other failure
                                        // shows the failure toast instead.
                                        if (e instanceof  IOException && s != null && s.toLowerCase().contains("allocate")) {
                                            Intent intentCallBackApk = new Intent();
                                            intentCallBackApk.setAction(context.getPackageName() + "SPLIT_REQUEST_RECEIVER_CALLBACK");
                                            Bundle b = new Bundle();
                                            b.putString("pkg", pkgName);
                                            b.putString("appName", appName);
                                            b.putInt("status", 6);
                                            intentCallBackApk.putExtra("bundle", b);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentCallBackApk);
                                            removeSplitApk(pkgName);
                                            // clear the mSplitHashMap
                                            LiveDataBus.get().with("EVENT_SPLIT_APK_IMPORTING").postValue(pkgName);
                                        } else{
                                            ToastUtil.showToast(context, String.format(ConvertSource.getString(context, "app_installing_failure"), appName));
                                        }
                                    }
                            );
                        } finally {
                            // Closing releases this process's handle on the session on both the
                            // success and the failure path. It does not abandon a committed
                            // session.
                            if (session != null) {
                                session.close();
                            }
                        }
                    }
                });
    }

    /**
     * True only when state is 10 and msg.obj is a Bundle whose short "b64" is not 1. A missing key
     * defaults to 0, which counts as a main update, and any other obj gives false.
     */
    public static boolean isMainUpdate(Message msg, int state) {
        if (state == 10) {
            boolean isMainUpdate = false;
            //判断是否为主包更新
            if (msg != null && msg.obj != null && msg.obj instanceof Bundle) {
                Bundle data = (Bundle) msg.obj;
                short is_b64 = data.getShort("b64", (short) 0);
                isMainUpdate = is_b64 != 1;//1为b64，0为主包
                LogUtil2.e(TAG, "isB64Update is_Main_update: " + isMainUpdate);
            }
            return isMainUpdate;
        } else {
            return false;
        }
    }

    /**
     * A recorded session counts as live when it is active, or when its progress is strictly
     * between 0.80 and 1.0. For example, 0.9 while inactive gives true, while 1.0 or 0.5 while
     * inactive gives false. A session that is not live, or that no longer exists, has its id, flag
     * and InstallSplitManger entry removed.
     */
    public static boolean installSessionExists(Context context, String pkgName) {
        Integer session = mMapSessionId.get(pkgName);
        LogUtil2.d(TAG, "installSessionExists pkg: " + pkgName + ", session = " + session + ", context = " + context);
        if (session != null) {
            PackageInstaller.SessionInfo si = null;
            if (session > 0) {
                si = context.getPackageManager().getPackageInstaller().getSessionInfo(session);

                LogUtil2.d(TAG, "installSessionExists pkg: " + pkgName + ", session = " + session + ", si = " + si);

                if (si != null) {
                    LogUtil2.d(TAG, "installSessionExists pkg: " + pkgName + ", getProgress = " + si.getProgress() + ", isActive = " + si.isActive());
                }

                // && binds tighter than ||, so the progress range is a single alternative to
                // isActive.
                if (si != null && (si.isActive() || si.getProgress() > 0.80F && si.getProgress() < 1.0F)) {
                    LogUtil2.d(TAG, "installSessionExists pkg: " + pkgName + ", session = " + session + ", isActive = " + si.isActive() + ", getProgress = " + si.getProgress());
                    return true;
                }
            }

            LogUtil2.d(TAG, "installSessionExists remove pkg: " + pkgName);
            mMapSessionId.remove(pkgName);
            mSplitHashmap.remove(pkgName);
            InstallSplitManger.getInstance().removeApp(pkgName);
        }

        // The result is false both when no session id is recorded and after a stale entry was
        // cleared above.
        return false;
    }

    /**
     * Applies the same liveness test as installSessionExists but changes no state. It returns the
     * session info, or null when no id is recorded, the session is gone, or it is not live.
     */
    public static PackageInstaller.SessionInfo getInstallSession(Context context, String pkgName) {
        Integer session = mMapSessionId.get(pkgName);
        PackageInstaller.SessionInfo si = null;

        LogUtil2.d(TAG, "getInstallSession pkg: " + pkgName + ", session = " + session + ", context = " + context);

        if (session != null && session > 0) {
            si = context.getPackageManager().getPackageInstaller().getSessionInfo(session);

            LogUtil2.d(TAG, "getInstallSession pkg: " + pkgName + ", session = " + session + ", si = " + si);

            if (si != null && (si.isActive() || si.getProgress() > 0.80F && si.getProgress() < 1.0F)) {
                LogUtil2.d(TAG, "installSessionExists pkg: " + pkgName + ", session = " + session + ", isActive = " + si.isActive() + ", getProgress = " + si.getProgress());
                return si;
            }
        }

        return null;
    }
}
