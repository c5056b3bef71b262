package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Bundle;
import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.InstallPositionBeanResult;
import com.galtenor.kxqp.gs_acc.install.CopyApkToAssistantResult;
import com.galtenor.kxqp.ui.data.model.ResponseData;
import com.galtenor.kxqp.util.AssetServiceUtils;
import java.io.File;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONObject;
import android.os.ParcelFileDescriptor;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.PackageManagerHelper;
import org.apache.commons.io.FileUtils;
import android.content.pm.ApplicationInfo;
import com.galtenor.kxqp.gs_acc.compat.AndroidSdkCompat;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import com.galtenor.kxqp.gs_acc.bean.FileCountInfo;
import android.net.Uri;
import java.util.regex.Pattern;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.cyreno.bytedancebi.bean.BiEventVmCrash;


/**
 * Every member except afterInitVm is static; afterInitVm itself only runs the static probe and
 * sends a broadcast.
 */
public class PlatSdkHelper {

    /**
     * Maps package names from PluginUtil.getPackageName(n) to their index n for the group whose
     * install positions must agree; isValidToghter, isValidTogetherList and
     * pluginMustInstallTogether64 walk it. The static block below fills it with four entries below
     * API 26 and three from API 26 on. It is a public mutable HashMap, so its iteration order is
     * not defined, which is why isValidToghter builds its own ordered key list.
     */
    public static final Map<String, Integer> mustTogherMap = new HashMap<>(4);
    private static final String TAG = "PlatSdkHelper";
    public final static String ACTION_MOCK_PLUGIN_INSTALL_ERROR = ".action.mock.plugin.install.error";
    public final static String KEY_PLUGIN_NEED_MOCK_INSTALL_ERROR = "plugin_need_mock_install_error";

    /**
     * Packages for which copyApkToAssistant still returns code -4 when a 64-bit APK cannot go to
     * the assistant, but skips show64AppIcon, so no app entry or repair is done for them there.
     */
    private static final List<String> mSpecialAppList = Arrays.asList("com.facebook.katana", "com.facebook.orca",
            "com.facebook.lite", "com.twitter.android", "com.evernote", "com.tencent.mm", "com.tencent.mobileqq");

    //plat sdk 相关 action
    public final static String ACTION_WAIT_ASSISTANCE = ".action.wait.assistance";

    /**
     * These action strings are suffixes: where this class sends an action of this form it prefixes
     * the caller's own package name, as afterInitVm does for the initvim action.
     */
    public final static String ACTION_REMOVE_ASSISTANCE = ".action.remove.assistance";

    public final static String ACTION_ADD_ASSISTANCE = ".action.add.assistance";

    public final static String ACTION_NEED_CORRELATION = ".action.need.correlation";

    public final static String ACTION_NEED_CORRELATION_ERROR_BANNER = ".action.need.correlation.error.banner";

    public final static String ACTION_NEED_REINSTALL = ".action.need.reinstall";

    static {
        // Index 4 is only registered below API 26 (Android 8.0), so on newer devices the group has
        // three packages and the together-checks compare one position fewer.
        mustTogherMap.put(PluginUtil.getPackageName(3), 3);
        mustTogherMap.put(PluginUtil.getPackageName(6), 6);
        if (Build.VERSION.SDK_INT < 26) {
            mustTogherMap.put(PluginUtil.getPackageName(4), 4);
        }
        mustTogherMap.put(PluginUtil.getPackageName(7), 7);
    }

    /**
     * Packages listed here are forced to position 0 in copyApkToAssistant, which makes
     * toInstallTo64Assistant false for them because that check requires a non-zero position.
     */
    public static final Map<String, Integer> mustInstallToMaster = new HashMap<>(1);

    public final static String KEY_INSTALL_POSITION = "position";

    static {
        mustInstallToMaster.put(PluginUtil.getPackageName(8), 8);
    }

    //=======assistant related======

    public static final String ASSISTANT_FILE_PROVIDER_AUTHORITY = "com.galtenor.kxqp.demo.FileContentProvider";

    /**
     * 辅助版绑定文件provider
     */
    public static final String METHOD_REQUEST_APP_DATA = "method.fp.requestappdata";

    /**
     * Method names passed to ContentProviderClient.call on the assistant's file provider. Most
     * methods below pass the same strings as literals instead of these constants, so a value
     * changed here must also be changed at each call site to keep both ends matching.
     */
    public static final String METHOD_COPY_APP_DATA = "method.fp.copyappdata";

    public static final String METHOD_COPY_FILE_TO_ASSISTANCE = "method.fp.copy.file.to.assistance";

    public static final String METHOD_TEST_CONNECT = "test.connect";

    public static final String METHOD_STOP_COPY_FILE = "method.stop.copy.file";

    public static final String METHOD_COPY_PACKAGE = "method.fp.copypackage";

    public static final String METHOD_STATISTICS_APP_DATA = "method.fp.statisticsappdata";

    /**
     * Keys of the size and file count that getAssistantDataFileInfo reads back from the statistics
     * call; absent keys give 0.
     */
    public static final String STATISTICS_ARG_COUNT = "extra.statistics.arg.count";

    public static final String STATISTICS_ARG_SIZE = "extra.statistics.arg.size";

    public static final String METHOD_GET_FILE_SIZE = "method.get.file.size";


    /**
     * Result code key; getPackageInfoFromAssistant and copyFileInnerAssistant treat the value 1 as
     * success, while the other readers fetch it and ignore it.
     */
    private static final String EXTRA_RESULT_CODE = "extra.result.code";

    private static final String COPY_ARG_FD_APK_ZIP = "extra.fp.arg.fd.apk.zip";

    /**
     * Bundle key for a read-only ParcelFileDescriptor of the source file, used when the assistant
     * cannot be handed a plain path (transfer type 3).
     */
    public static final String COPY_ARG_FD = "extra.fp.arg.fd";

    public static final String COPY_ARG_DATA_FD = "extra.fp.arg.data.fd";

    private static final String COPY_ARG_STORAGE_DATA_FD = "extra.fp.arg.storage.data.fd";

    /**
     * Set to true by copyPackageToAssistant for every directory source, whether the directory is
     * sent as a path or as a zip.
     */
    private static final String COPY_ARG_FD_IS_DIR = "extra.fp.arg.fd.is.dir";

    /**
     * MD5 of the source, computed with FileUtil.computeFileMd5 in copyFileToAssistant and sent
     * next to the path or the descriptor.
     */
    private static final String COPY_ARG_FD_MD5 = "extra.fp.arg.fd.md5";

    public static final String COPY_ARG_PACKAGENAME = "extra.fp.arg.packagename";

    /**
     * Compression level forwarded to the assistant by copyDataFromAssistant and zipAssistantData;
     * the shorter copyDataFromAssistant overloads pass -1.
     */
    public static final String COPY_ARG_COMPRESS_LEVEL = "extra.fp.arg.compresslevel";

    /**
     * Key under which the assistant returns the destination path of a copied package or data zip.
     * copyPackageToAssistant treats a missing value as failure, and copyDataToAssistant deletes
     * the local data only when the value contains the assistant package name.
     */
    public static final String COPY_RESULT_PACKAGEPATH = "extra.fp.result.packagepath";

    /**
     * Int result code of a single-file copy; copyFileToAssistant returns it unchanged and reads 0
     * when the key is absent.
     */
    public static final String COPY_FILE_RESULT = "extra.fp.result.file.copy";

    public static final String COPY_ARG_VUID = "extra.fp.arg.vuid";

    private static final String COPY_ARG_FILE_PATH = "extra.fp.arg.filepath";

    /**
     * Failure message returned by the assistant; copyPackageToAssistant shows it as a long toast
     * when no destination path comes back.
     */
    private static final String COPY_FILE_FAIL_RESULT = "copy.file.fail.result";

    //=======assistant related======

    //=======追加辅助相关-start=====
    public static final String ACTION_INITVIM_COMPLETED = ".action.initvim.completed";

    /**
     * The value ends with a space, and checkAssistantAvailable sends the same literal with the
     * trailing space, so a receiver must register the exact text including it.
     */
    public static final String ACTION_CHECKING_ASSISTANCE_PERMISSION
                               = ".action.checking_assistance_permission ";




    public static final String CALL_GET_FILE_SIZE_PATH_ARG = "extra.get.file.path.size";

    //=======追加辅助相关-end=====

    //检查辅助版数据目录的一些权限
    public static final String METHOD_CHECK_ANDROID_DATA_PERMISSION = "method.check.android.data.permission";

    /**
     * Permission checks: checkPermissionOfAssistance sends a permission name and reads an int
     * where 0 means granted, checkUriPermission does the same for a URI string, and
     * haveAndroidDataPermission reads "code" and "have_permission" from its own call.
     */
    public static final String METHOD_CHECK_PERMISSION = "method.check.permission";

    public static final String CALL_PERMISSION_RESULT = "extra.permission.result";

    public static final String CALL_CHECK_PERMISSION_ARG = "extra.check.permission.permission";

    public static final String METHOD_CHECK_URI_PERMISSION = "method.check.uri.permission";

    public static final String CALL_CHECK_PERMISSION_URI_ARG = "extra.check.permission.uri.permission";

    //检查辅助版文件是否存在
    public static final String METHOD_CHECK_ANDROID_DATA_FILE_EXIST = "method.check.android.data.file.exist";

    /**
     * Request and reply keys of checkAllAndroidDataFileExist: a string list goes out, and the list
     * of entries the assistant reports as missing comes back.
     */
    public static final String CALL_CHECK_ANDROID_DATA_FILE_EXIST = "extra.check.android.data.file.exist";

    public static final String CALL_ANDROID_DATA_FILE_EXIST_RESULT = "extra.android.data.file.exist.result";

    public static final String METHOD_COPY_FILE_USE_DOCUMENT = "method.copy.file.use.document";

    /**
     * Used by copyFileInnerAssistant, which copies between two paths that are both on the
     * assistant side.
     */
    public static final String METHOD_COPY_FILE_INNER_ASSISTANT = "method.copy.file.inner.assistant";

    //========start 获取各种应用信息的参数==========

    /**
     * 获取图标、name信息
     */
    public static final String METHOD_GET_APP_NAME = "method.get.app.name";

    /**
     * Queries the assistant answers about files only it can read: icon bytes, PackageInfo, a JSON
     * file description, signature JSON and the arch type int. Each is requested with "file_path"
     * and user id 0.
     */
    public static final String METHOD_GET_ICON_BITMAP = "method.get.icon.bitmap";

    public static final String METHOD_GET_PACKAGE_INFO = "method.get.package.info";

    public static final String METHOD_GET_FILE_INFO = "method.get.file.info";

    public static final String METHOD_GET_APK_SIGN = "method.get.apk.sign";

    public static final String METHOD_GET_APK_ARCH_TYPE = "method.get.apk.arch.type";


    //========end 获取各种应用信息的参数==========

    //========start 复制辅助版游戏数据或者应用数据到主版==========

    public static final String METHOD_DELETE_FILE_FROM_ASSSIT = "method_delete_file_from_assist";
    /**
     * Methods that move game or app data and APKs from the assistant back to the main app, and
     * that clean up on the assistant side afterwards.
     */
    public static final String METHOD_LIST_FILES_FROM_ASSSIT = "method_list_files_from_assist";
    public static final String METHOD_REMOVE_OLD_APK = "method_remove_old_apk";
    public static final String METHOD_GET_FILE_MD5 = "method.get.file.md5";
    public static final String METHOD_COPY_FILE_FROM_ASSIST_TO_MAIN = "method_copy_file_from_assist_to_main";
    public static final String METHOD_COPY_APK_FROM_ASSIST_TO_MAIN = "method_copy_apk_from_assist_to_main";

    /**
     * Keys for the source and destination paths; the source goes out in the request and the
     * destination is read from the reply.
     */
    public static final String COPY_ARG_COPY_FILE_ASSIST_TO_MAIN_PATH_SRC = "copy_arg_copy_file_assist_to_main_path_src";
    public static final String COPY_ARG_COPY_FILE_ASSIST_TO_MAIN_PATH_DEST = "copy_arg_copy_file_assist_to_main_path_dest";
    public static final String COPY_ARG_COPY_APK_ASSIST_TO_MAIN_PATH_SRC = "copy_arg_copy_apk_assist_to_main_path_src";
    public static final String COPY_ARG_COPY_APK_ASSIST_TO_MAIN_PATH_DEST = "copy_arg_copy_apk_assist_to_main_path_dest";

    /**
     * Keys for the data zip path and the permission JSON path that travel with transfer types 0
     * and 4, where each side reads the other's files by path.
     */
    public static final String COPY_ARG_DATA_FILE = "datafile";
    public static final String COPY_ARG_PERMISSION_FILE = "permissionfile";
    //========end 复制辅助版游戏数据或者应用数据到主版==========

    public static final String DELETE_ARG_PACKAGENAME = "extra.del.arg.packagename";
    /**
     * Package and path of a deletion; clearOldApk may send an empty path here.
     */
    public static final String DELETE_ARG_CURRENTPATH = "extra.del.arg.path";

    public static final String KEY_FILEPATH = "filepath";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_CHECK_RESULT = "checkResult";

    //========start 清理app数据==========
    public static final String METHOD_CLEAR_APP_DATA = "clear_data";
    /**
     * clear_data is called by restoreAssistanceApp after the restore list is processed and by
     * copyApkFromAssistant after a successful unzip, so the assistant drops what it handed over.
     */
    public static final String METHOD_RESTORE_ASSISTANCE_APP_DATA = "restore_assistance_app_data";
    //========end 清理app数据==========

    public final static int INSTALL_DEFAULT_POSITION = -1;
    /**
     * INSTALL_DEFAULT_POSITION (-1) means no recorded position, and both together-checks skip such
     * packages. INSTALL_GMS_POSITION is only the starting value of gsmPosition in isValidToghter
     * and is overwritten before it is compared.
     */
    public final static int INSTALL_GMS_POSITION = 1;


    /**
     * Position 0 installs on the main side; copyApkToAssistant returns it for every route that
     * does not end in the assistant.
     */
    public final static int INSTALL_32_POSITION = 0;


    /**
     * 262144 is 0x40000, the same value copyApkToAssistant ORs into the install flags whenever it
     * picks the assistant or reports a 64-bit APK it cannot place.
     */
    public final static int INSTALL_64_POSITION = 262144;

    public final static int INSTALL_64_ERROR_PERMISSION = -1;

    public final static String SP_MOCK = "mock";
    public static final String KEY_MOCK_PERMISSION = "mock_permission";

    public final static int INSTALLFORCEDEFAULT = 0;

    public final static int INSTALLFORCE32 = 1;
    public final static int INSTALLFORCE64 = 2;

    public final static String METHOD_SMS_PERMISSION = "method.sms.permission";

    /**
     * Extra name under which installApkToLocalInAssistant passes its bundle (APK path, package and
     * name) to the assistant's launch intent; that method uses the literal.
     */
    public final static String LAUNCH_BUNDLE_ASSISTANT = "request";

    public final static int COPY_ASSISTANT_TO_MAIN_SUCCESS = 1;
    public final static int COPY_ASSISTANT_TO_MAIN_FAIL = 2;

    /**
     * Assistant package name cached by setCanReadOfFile on first use. It is only filled while
     * null, so if the assistant info is missing at that moment the empty string stays cached and
     * later calls never grant write access.
     */
    private static String mAssistantPkg;
    public final static String CLEAR_ARG_GAME_PKG = "clear_arg_game_pkg";

    public static final String METHOD_CLEAR_GAME_DATA = "method_clear_game_data";

    /**
     * openAssisantLog sends its boolean under this key to open or close the assistant's debug log.
     */
    public static final String METHOD_OPEN_OR_CLOSE_LOG_FROM_MAIN_PAGE = "method_open_or_close_debug_log_from_main_page";
    public static final String OPEN_OR_CLOSE_LOG_FROM_MAIN_PAGE_KEY = "open_or_close_log_from_main_page_key";

    /**
     * Time of the last forced assistant-info refresh in checkAssistantAvailable; further refreshes
     * are skipped until more than 20000 ms have passed since this value.
     */
    public static long lastForceTime = 0L;
    /**
     * Cached result of the last checkAssistantAvailable probe. Most callers read it through
     * isAssistantAvailable instead of probing, so it stays false until a probe or
     * setAssistantAvailable sets it.
     */
    private static boolean isAssistantAvailable = false;
    /**
     * One read-write lock guards the flag. isAssistantAvailable takes the read side, while
     * setAssistantAvailable and the whole of checkAssistantAvailable take the write side, so
     * readers wait while a probe, including its provider calls, is running.
     */
    private static ReadWriteLock sAssistantAvaliableLock = new ReentrantReadWriteLock();
    private static Lock sReadLock = sAssistantAvaliableLock.readLock();
    private static Lock sWriteLock = sAssistantAvaliableLock.writeLock();
    /**
     * True only while checkAssistantAvailable runs its forced refresh; it is set and cleared under
     * the write lock, but isCheckingAsssitance reads it directly.
     */
    private static boolean checkingAsssitance = false;

    /**
     * Reads the cached flag only: true when Utils reports the assistant is installed but the last
     * probe did not find it reachable.
     */
    public static boolean cannotInstallAssistanceToApk(Context context) {
        return Utils.existAssistant(context) && !isAssistantAvailable(context);
    }

    /**
     * Checks that the apps which must run together share one install position,
     * repairing stored positions that no longer match the install path.
     */
    public static boolean isValidToghter(Context context) {
        // A 64-bit main process reports the group as valid at once, without reading any records.
        if (ArchCompatManager.getInstance(context).is64Bit()) {
            return true;
        }
        // The key set comes from a HashMap, so the package compared by name below is moved to the
        // front. Its position, recomputed from its APK, then becomes the reference that every
        // later package must match.
        Set<String> keySet = mustTogherMap.keySet();
        List<String> nKeySet = new ArrayList<>();
        for (String key : keySet) {
            if (TextUtils.equals(key, "com.google.android.gms")) {
                nKeySet.add(0, key);
            } else {
                nKeySet.add(key);
            }
        }
        // i counts packages with a recorded position, firstPkgInAssistance takes the first such
        // position, and positionFlag holds the value of the current package.
        int i = 0;
        int firstPkgInAssistance = -1;
        int positionFlag = INSTALL_DEFAULT_POSITION;
        Iterator<String> iterator = nKeySet.iterator();
        // Only logged here; the check itself does not depend on whether the assistant is
        // installed.
        boolean assistantAppInstalled = Utils.existAssistant(context);
        Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                " assistantAppInstalled(%s)", Thread.currentThread().getName(), assistantAppInstalled));
        int gsmPosition = PlatSdkHelper.INSTALL_GMS_POSITION;
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Records are read for user 0 only.
            AppExtraBean appExtra = Utils.getAppExtraInfo(context, key, 0);
            positionFlag = appExtra.getPositionFlag();
            Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                            " pkg(%s) positionFlag(%x)",
                    Thread.currentThread().getName(), key, positionFlag));
            // A package without a recorded position is neither repaired nor compared.
            if (positionFlag == PlatSdkHelper.INSTALL_DEFAULT_POSITION) {
                continue;
            }
            String path = appExtra.getInstallPath();
            // An empty install path on a recorded package ends the whole check with true, so the
            // packages after it are not compared.
            if (TextUtils.isEmpty(path)) {
                return true;
            }
            // For the front package the position is derived from its APK. In a 32-bit process, an
            // APK that supports 32-bit (type 1 or 0) maps to 0 and anything else maps to 262144.
            // For example, a stored 262144 with a type 1 APK is rewritten to 0 and saved before
            // the comparison.
            if (positionFlag != INSTALL_DEFAULT_POSITION && "com.google.android.gms".equals(key)) {
                if (ArchCompatManager.getInstance(context).is64Bit()) {
                    gsmPosition = isSupport64Bit(context, path) ? PlatSdkHelper.INSTALL_64_POSITION : PlatSdkHelper.INSTALL_32_POSITION;
                    isPathInAssistant(context, path);
                } else {
                    gsmPosition = isSupport32Bit(context, path) ? PlatSdkHelper.INSTALL_32_POSITION : PlatSdkHelper.INSTALL_64_POSITION;
                }
                Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                                " gsmPosition(%x) positionFlag(%x)",
                        Thread.currentThread().getName(), gsmPosition, positionFlag));
                if (gsmPosition != positionFlag) {
                    positionFlag = gsmPosition;
                    appExtra.setPositionFlag(positionFlag);
                    Utils.updateAppExtraInfo(context, appExtra);
                }
            } else if (positionFlag != INSTALL_DEFAULT_POSITION
                    && PlatSdk.getInstance().getPackageInfo(appExtra.getPackageName(), appExtra.getUid()) != null) {
                // Other packages are repaired only when PlatSdk returns package info for their
                // uid, and the repair depends on where the APK lies; needUpdate records whether
                // the stored flag changed.
                boolean needUpdate = false;
                //重装64位， 根据是否在辅助版来修改
                if (ArchCompatManager.getInstance(context).is64Bit()) {
                    if (isPathInAssistant(context, path)) {
                        if (positionFlag == PlatSdkHelper.INSTALL_64_POSITION) {
                            needUpdate = true;
                            positionFlag = INSTALL_32_POSITION;
                        }
                    } else if (positionFlag == PlatSdkHelper.INSTALL_32_POSITION){
                        needUpdate = true;
                        positionFlag = INSTALL_64_POSITION;
                    }
                } else { //32位修改为非辅助版简单点
                    // In a 32-bit process, an APK outside the assistant stored as 262144 is set to
                    // 0, and one inside the assistant stored as 0 is set to 262144. A flag already
                    // consistent with the path is left as it is.
                    if (!isPathInAssistant(context, path)) {
                        if (positionFlag == PlatSdkHelper.INSTALL_64_POSITION) {
                            needUpdate = true;
                            positionFlag = INSTALL_32_POSITION;
                        }
                    } else if (positionFlag == PlatSdkHelper.INSTALL_32_POSITION){
                        needUpdate = true;
                        positionFlag = INSTALL_64_POSITION;
                    }
                }
                // The corrected flag is written back, so later checks and installs read the
                // repaired value.
                if (needUpdate) {
                    appExtra.setPositionFlag(positionFlag);
                    Utils.updateAppExtraInfo(context, appExtra);
                }
                Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                                " needUpdate(%s), pkg(%s) set 32 flag",
                        Thread.currentThread().getName(), needUpdate, key, positionFlag));
            }
            LogUtil.d(TAG, String.format("PlatSdkHelper/isValidToghter:i(%d) pkg(%s) positionFlag(%x), firstPkgInAssistance(%x)",
                    i, key, positionFlag, firstPkgInAssistance));
            if (positionFlag == PlatSdkHelper.INSTALL_DEFAULT_POSITION) {
                continue;
            }
            // The first package with a position sets the reference, and the first later one that
            // differs makes the method return false at once.
            if (i == 0) {
                firstPkgInAssistance = positionFlag;
                i++;
            } else {
                if (firstPkgInAssistance != positionFlag) {
                    Log.e(TAG, String.format("PlatSdkHelper/isValidToghter:not first and invalid install position i(%d)" +
                            " pkg(%s) positionFlag(%x), firstPkgInAssistance(%x)", i, key, positionFlag, firstPkgInAssistance));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the packages whose position differs from the first recorded one, after the same
     * repairs as isValidToghter, and does not stop at the first mismatch. Unlike isValidToghter it
     * also runs in 64-bit processes and does not reorder the keys. It only skips packages with an
     * empty path, and it repairs the other packages only while the assistant is not installed. An
     * empty list means no mismatch, or fewer than two group members.
     */
    public static List<String> isValidTogetherList(Context context) {

        List<String> notMatchsList = new ArrayList<>();
        Set<String> keySet = mustTogherMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        // Read once before the loop; it decides below whether the other packages may be repaired.
        boolean existAssitance = Utils.existAssistant(context);
        // With fewer than two group members there is nothing to compare.
        if (keySet.size() < 2) {
            return notMatchsList;
        }
        String pkg = null;
        int positionFlag = INSTALL_DEFAULT_POSITION;
        int firstPkgInAssistance = INSTALL_DEFAULT_POSITION;
        int i = 0;

        while (iterator.hasNext()) {
            pkg = iterator.next();
            // User 0 records, as in isValidToghter.
            AppExtraBean appExtra = Utils.getAppExtraInfo(context, pkg, 0);
            positionFlag = appExtra.getPositionFlag();
            String path = appExtra.getInstallPath();
            // Unlike isValidToghter, a package with no path is skipped rather than ending the
            // check.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            Log.d(TAG, "isValidTogetherList: " + pkg + "\t" + positionFlag + ", exitAssistan = "
                    + existAssitance + ", path = "
                    + appExtra.getInstallPath() + " " + appExtra);
            // Position derived from the APK for the package compared by name. In a 64-bit process
            // an APK that supports 64-bit (type 2 or 0) maps to 262144 and otherwise to 0; in a
            // 32-bit process the mapping is mirrored. A differing stored value is replaced and
            // saved.
            if (positionFlag != INSTALL_DEFAULT_POSITION && "com.google.android.gms".equals(pkg)) {
                int gsmPositionFlag;
                if (ArchCompatManager.getInstance(context).is64Bit()) {
                    gsmPositionFlag = isSupport64Bit(context, path) ? PlatSdkHelper.INSTALL_64_POSITION : PlatSdkHelper.INSTALL_32_POSITION;
                } else {
                    gsmPositionFlag = isSupport32Bit(context, path) ? PlatSdkHelper.INSTALL_32_POSITION : PlatSdkHelper.INSTALL_64_POSITION;
                }
                Log.d(TAG, String.format("PlatSdkHelper/isValidTogetherList:thread(%s)" +
                                " gsmPosition(%x) positionFlag(%x)",
                        Thread.currentThread().getName(), gsmPositionFlag, positionFlag));
                if (gsmPositionFlag != positionFlag) {
                    positionFlag = gsmPositionFlag;
                    appExtra.setPositionFlag(positionFlag);
                    Utils.updateAppExtraInfo(context, appExtra);
                }
                Log.d(TAG, "isValidTogetherList: " + gsmPositionFlag +"\t" + positionFlag);
            } else if (positionFlag != INSTALL_DEFAULT_POSITION && !existAssitance
                    && PlatSdk.getInstance().getPackageInfo(appExtra.getPackageName(), appExtra.getUid()) != null) {

                // Repair only happens while the assistant is not installed and PlatSdk knows the
                // package for its uid.
                boolean needUpdate = false;

                //重装64位， 根据是否在辅助版来修改
                if (ArchCompatManager.getInstance(context).is64Bit()) {
                    // In a 64-bit process an APK path inside the assistant means the 32-bit side,
                    // so 262144 becomes 0, and a path outside it stored as 0 becomes 262144. For
                    // example, a record at 0 whose APK lies under the main app's own directories
                    // is rewritten to 262144.
                    if (isPathInAssistant(context, path)) {
                        if (positionFlag == PlatSdkHelper.INSTALL_64_POSITION) {
                            needUpdate = true;
                            positionFlag = INSTALL_32_POSITION;
                        }
                    } else if (positionFlag == PlatSdkHelper.INSTALL_32_POSITION){
                        needUpdate = true;
                        positionFlag = INSTALL_64_POSITION;
                    }
                } else { //32位修改为非辅助版简单点
                    // In a 32-bit process the mapping is mirrored: outside the assistant means 0,
                    // inside means 262144.
                    if (!isPathInAssistant(context, path)) {
                        if (positionFlag == PlatSdkHelper.INSTALL_64_POSITION) {
                            needUpdate = true;
                            positionFlag = INSTALL_32_POSITION;
                        }
                    } else if (positionFlag == PlatSdkHelper.INSTALL_32_POSITION){
                        needUpdate = true;
                        positionFlag = INSTALL_64_POSITION;
                    }
                }

                if (needUpdate) {
                    appExtra.setPositionFlag(positionFlag);
                    Utils.updateAppExtraInfo(context, appExtra);
                }
                Log.e(TAG, "isValidTogetherList: " + "repair "+ appExtra.getPackageName() + ", needUpdate = " +needUpdate +", positionFlag = " + positionFlag + ", uid = " + appExtra.getUid());
            }
            Log.d(TAG, "isValidTogetherList: " + pkg + "\t" + positionFlag);
            // The first recorded position is the reference and is never replaced; for positions 0,
            // 262144, 0 in iteration order only the second package is listed. HashMap order
            // decides which package comes first, so the list can change when the key set changes.
            if (positionFlag != INSTALL_DEFAULT_POSITION) {
                if (i == 0) {
                    firstPkgInAssistance = positionFlag;
                    i++;
                } else {
                    if (firstPkgInAssistance != positionFlag) {
                        Log.e(TAG, "isValidTogetherList:not together reinstall  " + pkg);
                        notMatchsList.add(pkg);
                    }
                }
            }
        }
        return notMatchsList;
    }

    /**
     * Membership test against the together group only; positions are not read.
     */
    public static boolean needTogether(String pkg) {
        return mustTogherMap.containsKey(pkg);
    }




    /**
     * Decides whether the APK at filepath installs in the assistant (position 262144) or on the
     * main side (position 0), moving the APK and app data between the two when needed. It returns
     * the chosen position, the possibly extended install flags, the APK path to use and a code.
     * Code 1 means success, -4 a 64-bit APK that cannot go to the assistant, and -10 a failed APK
     * copy back from the assistant; other values come from copyPackageToAssistant. The data moves
     * depend on the stored position in the user's record.
     */
    public static CopyApkToAssistantResult copyApkToAssistant(Context context, int userid, String pkg, String filepath, boolean useAssistantAbi, int flag, int position) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) packageName(%s) " +
                "filepath(%s) flags(%x) position(%s)", Thread.currentThread().getName(), pkg, filepath, flag, position));
        // Computed first from the record's server-controlled position; its isInstall32 and
        // isInstall64 flags then steer every branch below.
        InstallPositionBeanResult installPositionBeanResult = installPositionAction(pkg, context, flag, filepath, useAssistantAbi);
        CopyApkToAssistantResult copyApkToAssistantResult = new CopyApkToAssistantResult();
        copyApkToAssistantResult.setFilePath(filepath);
        // Starts as success with the original path; only the branches below replace the path or
        // change the code.
        copyApkToAssistantResult.setCode(1);
        File f = new File(filepath);
        // An index of -1 from PluginUtil.getIndexOfPkg marks a package outside PluginUtil's list;
        // only such packages get their data migrated below.
        final int indexOfPkg = PluginUtil.getIndexOfPkg(pkg);
        // The source is opened up before any transfer. A file goes through setCanReadOfFile; a
        // directory gets setCanReadOfFile plus world-execute, and world read/write on its direct
        // children only, so nested subdirectories keep their modes.
        if (f.exists()) {
            if (f.isFile()) {
                setCanReadOfFile(f);
            } else if (f.isDirectory()) {
                setCanReadOfFile(f);
                f.setExecutable(true, false);
                File[] files = f.listFiles();
                if (files != null) {
                    for (File cf : files) {
                        cf.setReadable(true, false);
                        cf.setWritable(true, false);
                    }
                }
            }
        }
        // Uses the cached flag from the last probe; nothing is probed here.
        boolean assistantAvailable = isAssistantAvailable(context);
        // Forcing position 0 rules out the assistant branch, because toInstallTo64Assistant
        // requires a non-zero position.
        if (mustInstallToMaster.containsKey(pkg)) {
            Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: mustInstallToMaster " + pkg);
            position = 0;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) isInstall32Position(%s) " +
                        "position(%s) assistantAvailable(%s)", Thread.currentThread().getName(),
                installPositionBeanResult.isInstall32, position, assistantAvailable));
        File file = new File(filepath);
        // The arch type may come from the assistant when the path exists only there; 0 is returned
        // both for APKs with both ABIs and for paths it cannot resolve.
        final int fileArchType = getApkArchType(context, filepath);
        // Record for the given user; its stored position decides below whether data has to move.
        AppExtraBean appExtra = Utils.getAppExtraInfo(context, pkg, userid);

        // True only when the assistant is available, the position is not 0, the server did not
        // force 32-bit, and the APK is or may be 64-bit; see toInstallTo64Assistant.
        boolean needInstallTo64Assitant = toInstallTo64Assistant(context, appExtra, fileArchType, pkg, position, assistantAvailable, installPositionBeanResult);

        if (needInstallTo64Assitant) {
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) filepath(%s) ",
                    Thread.currentThread().getName(), filepath));
            ApkRepairHelper.getInstance().init(context);

            int appExtraPositionFlag = appExtra.getPositionFlag();
            // Data moves to the assistant only for packages outside PluginUtil's list that already
            // have a position and are not already at 0x40000, unless their migrate source is 2. A
            // newly installed package (position -1) is not migrated. The path returned by
            // copyDataToAssistant is only logged.
            if (indexOfPkg == -1 && appExtraPositionFlag != -1 && (appExtraPositionFlag != 0x40000 ||
                    appExtra.getMigrateSource() == 2)) {
                String ret = copyDataToAssistant(context, userid, pkg);
                Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: " + ret);
            }
            Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: 64 " + pkg + "\t" + filepath);
            // 0x40000 is the same value as INSTALL_64_POSITION.
            flag |= 0x40000;
            // The APK itself is copied only when useAssistantAbi is set and the path does not
            // already contain the assistant package name; the string concatenation turns a null
            // name into the text "null".
            if (useAssistantAbi && !filepath.contains(getAssistantPackageName(context) + "")) {
                setCanReadOfFile(file);
                Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant:useAssistantAbi: " + filepath);
                ResponseData<String> responseData = copyPackageToAssistant(context, userid, pkg, file);
                Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) responseData(%s)",
                        Thread.currentThread().getName(), responseData));
                // On success the assistant's copy replaces the path; otherwise its code is
                // returned, while position and flag still point to the assistant.
                if (responseData.code == 1) {
                    copyApkToAssistantResult.setFilePath(responseData.data);
                } else {
                    copyApkToAssistantResult.setCode(responseData.code);
                }
            }
            position = 262144;
        } else {
            final int oldPositionFlag = appExtra.getPositionFlag();
            // The condition inside the negation selects an app moving back from the assistant.
            // That needs the assistant available, no server-forced 32-bit, a package outside
            // PluginUtil's list, an APK that needs the 32-bit main side, and a stored position
            // that is recorded and not already 0 unless the migrate source is 2. That case pulls
            // the data back in the final else and installs at 0; every other case falls into this
            // block.
            if (!(assistantAvailable && !installPositionBeanResult.isInstall32 && indexOfPkg == -1 &&
                    needInstallTo32Master(fileArchType, pkg, installPositionBeanResult)
                    && oldPositionFlag != -1
                    && (oldPositionFlag != 0 || appExtra.getMigrateSource() == 2))) {

                // A 64-bit APK reaching this point means the assistant route was refused, for
                // example because the assistant is unavailable or the position was forced to 0.
                // The result carries code -4, position 0 and the 0x40000 flag.
                if (needInstallTo64Assistant(context, fileArchType, pkg, installPositionBeanResult)) {
                    final boolean isContains = mSpecialAppList.contains(pkg);
                    Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: pkg = " + pkg
                            + ", isContains = " + isContains);
                    if (!isContains) {
                        show64AppIcon(context, !useAssistantAbi, pkg, filepath, copyApkToAssistantResult);
                    }
                    copyApkToAssistantResult.setCode(-4);
                    flag |= 0x40000;
                    Log.e("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: assistant no find and " + pkg + " is 64");
                    position = 0;
                } else {
                    // The APK is pulled back from the assistant only when the server forced
                    // 32-bit, the position is not 0, the path contains the assistant package and
                    // useAssistantAbi is set. All other cases simply install at 0.
                    if (!(installPositionBeanResult.isInstall32 && position != 0
                            && filepath.contains(Utils.getAssistancePkg(context))
                            && useAssistantAbi)) {
                        position = 0;
                    } else {
                        // The data comes back first, then the APK. A single APK file is copied
                        // through its parent directory (mode 0) and a split directory as itself
                        // (mode 1).
                        if (assistantAvailable) {
                            Log.d("PlatSdkHelper", "PlatSdkHelper/copyDataFromAssistant: "
                                    + copyDataFromAssistant(context, userid, pkg, getAssistantPackageName(context)));
                            setCanReadOfFile(file);
                            Log.d("PlatSdkHelper", "PlatSdkHelper/copyAssistantToMain:useAssistantAbi: " + filepath);
                            String src = null;
                            int mode = 0;
                            if (file.isDirectory()) {
                                src = file.getAbsolutePath();
                                mode = 1;
                            } else {
                                src = file.getParent();
                                mode = 0;
                            }
                            // Target directory on the main side for this package's APK, from
                            // PathUtil.
                            String dest = PathUtil.getApkParentPath(context, pkg);
                            Log.d("PlatSdkHelper", " copyAssistToMainResult dest:" + dest + " pkg:" + pkg + " src:" + src);
                            String copyAssistToMainResult = copyApkFromAssistant(context, userid, pkg, src, dest, getAssistantPackageName(context));
                            Log.d("PlatSdkHelper", " copyAssistToMainResult resultPath:" + copyAssistToMainResult + " pkg:" + pkg);
                            // copyApkFromAssistant returns null only when no client is available
                            // or its call throws; otherwise it returns dest. In mode 0 the result
                            // path is dest plus base.apk, so a source .../pkg-1/base.apk ends up
                            // as dest/base.apk.
                            if (!TextUtil.isEmpty(copyAssistToMainResult)) {
                                if (mode == 0) {
                                    copyApkToAssistantResult.setFilePath(dest + File.separator + "base.apk");
                                } else {
                                    copyApkToAssistantResult.setFilePath(dest);
                                }
                                position = 0;
                            } else {
                                // When the copy back fails, the app stays in the assistant with
                                // code -10.
                                copyApkToAssistantResult.setCode(-10);
                                position = 262144;
                                flag |= 0x40000;
                            }
                        } else {
                            // Without an available assistant the APK stays where it is and the
                            // install targets the assistant, with the code still 1.
                            position = 262144;
                            flag |= 0x40000;
                        }
                    }
                }
            } else {
                // App moving from the assistant to the main side: only its data is copied back,
                // and the APK at filepath installs at 0.
                Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: "
                        + copyDataFromAssistant(context, userid, pkg, getAssistantPackageName(context)));
                position = 0;
            }
        }
        // Position and flags from the chosen branch, which the caller installs with.
        copyApkToAssistantResult.setPositionFlag(position);
        copyApkToAssistantResult.setFlag(flag);
        return copyApkToAssistantResult;
    }

    /**
     * The assistant route needs the assistant available, a position other than 0 and no
     * server-forced 32-bit. It also needs one of four APK cases: 64-bit only; both ABIs with a
     * stored position of 262144; 64-bit support with a server-forced 64-bit; or 64-bit support
     * while another group member already sits at 262144. For example, a both-ABI APK whose record
     * is 0 and has no server flag stays on the main side.
     */
    public static boolean toInstallTo64Assistant(Context context, AppExtraBean appExtra, int fileArchType, String pkg, int position, boolean assistantAvailable, InstallPositionBeanResult installPositionBeanResult) {
        return assistantAvailable && position != 0
                && !installPositionBeanResult.isInstall32
                && (ApkUtil.is64BitWithType(fileArchType)
                || ApkUtil.isBoth32And64BitWithType(fileArchType) && appExtra.getPositionFlag() == 262144
                || ApkUtil.isSupport64BitWithType(fileArchType) && installPositionBeanResult.isInstall64
                || ApkUtil.isSupport64BitWithType(fileArchType) && pluginMustInstallTogether64(context, pkg));
    }

    /**
     * True as soon as another package of the together group has a stored user-0 position of
     * 262144; the package itself is skipped. A null package, or one outside the group, gives false
     * without reading any records.
     */
    public static boolean pluginMustInstallTogether64(Context context, String pkg) {
        boolean result = false;
        if (pkg != null && mustTogherMap.containsKey(pkg)) {
            Set<Map.Entry<String, Integer>> entrySet = mustTogherMap.entrySet();

            Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> next = iterator.next();
                String key = next.getKey();
                LogUtil2.d("PlatSdkHelper", "pluginMustInstallTogether64:  key:" + key);
                if (TextUtils.equals(pkg, key)) {
                    continue;
                }
                AppExtraBean appExtraBean = Utils.getAppExtraInfo(context, key, 0);
                LogUtil2.d("PlatSdkHelper", "pluginMustInstallTogether64:  key:" + key + " appExtraBean:" + appExtraBean);
                if (appExtraBean.getPositionFlag() == 262144) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * True for a 32-bit-only APK, or for a both-ABI APK unless the server forced 64-bit.
     */
    public static boolean needInstallTo32Master(int fileArchType, String pkg, InstallPositionBeanResult installPositionBeanResult) {
        boolean needInstallTo32 = ApkUtil.is32BitWithType(fileArchType)
                || ApkUtil.isBoth32And64BitWithType(fileArchType) && !installPositionBeanResult.isInstall64;
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/needInstallTo32Master:thread(%s) needInstallTo32(%s)" +
                        " pkg(%s)", Thread.currentThread().getName(),
                needInstallTo32, pkg));
        return needInstallTo32;
    }

    /**
     * Process type 0 with arch type 2 returns false before the usual rule; arch type 2 is the
     * value is64Bit in this class reads as 64-bit only. Otherwise the result is true for a
     * 64-bit-only APK, or for a both-ABI APK the server forced to 64-bit.
     */
    public static boolean needInstallTo64Assistant(Context context, int fileArchType, String pkg, InstallPositionBeanResult installPositionBeanResult) {

        if (ArchCompatManager.getInstance(context).getProcessType() == 0 && fileArchType == 2) {
            return false;
        }
        boolean needInstallTo64 = ApkUtil.is64BitWithType(fileArchType)
                || ApkUtil.isBoth32And64BitWithType(fileArchType) && installPositionBeanResult.isInstall64;
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/needInstallTo64Assistant:thread(%s) needInstallTo64(%s)" +
                        " pkg(%s)", Thread.currentThread().getName(),
                needInstallTo64, pkg));
        return needInstallTo64;
    }

    /**
     * Turns the record's server-controlled position into the isInstall32 flag (value 1) or the
     * isInstall64 flag (value 2). Either is set only when the checked APK has arch type 0, the
     * value that marks both ABIs. PluginUtil packages, an empty name, a missing record or any
     * other value leave both flags false, and filePath is set on every return.
     */
    private static InstallPositionBeanResult installPositionAction(String pkg, Context context, int flag, String filepath, boolean useAssistantAbi) {
        InstallPositionBeanResult installPositionBeanResult = new InstallPositionBeanResult();
        int indexOfPkg = PluginUtil.getIndexOfPkg(pkg);
        if (indexOfPkg == -1 && !TextUtils.isEmpty(pkg)) {
            AppRepository instance = AppRepository.getInstance(context);
            AppExtraBean mAppExtraBean = instance.getAppExtra(pkg);
            LogUtil2.d("PlatSdkHelper", "installPositionAction: appExtraBean:" + mAppExtraBean);
            if (mAppExtraBean != null && mAppExtraBean.getServerControlInstallPosition() == 1) {
                LogUtil2.d("PlatSdkHelper", "installPositionAction: 32 appExtraBean:1 " + mAppExtraBean);
                if (!useAssistantAbi) {
                    // Without useAssistantAbi, the currently installed APK paths are checked
                    // instead of the new file.
                    String[] native_paths = GameUtil.getIntance().getInstalledSplitApkPath(pkg);
                    LogUtil2.d("PlatSdkHelper", "installPositionAction: 32 0 native_path " + native_paths);
                    if (native_paths != null) {
                        boolean is32Position = false;
                        // With several split paths the directory of the first one is checked, so
                        // the whole split set is examined; a single path is checked as it is.
                        if (native_paths.length > 1) {
                            File native_path = new File(native_paths[0]);
                            is32Position = getApkArchType(context, native_path.getParent()) == 0;
                        } else {
                            is32Position = getApkArchType(context, native_paths[0]) == 0;
                        }

                        if (is32Position) {
                            LogUtil2.d("PlatSdkHelper", "installPositionAction:  32 add filepath:" + filepath);
                            installPositionBeanResult.isInstall32 = true;
                        } else {
                            installPositionBeanResult.isInstall32 = false;
                        }
                    } else {
                        installPositionBeanResult.isInstall32 = false;
                    }
                } else {
                    // With useAssistantAbi the incoming file itself is checked.
                    if (getApkArchType(context, filepath) == 0) {
                        LogUtil2.d("PlatSdkHelper", "installPositionAction: 32 filepath:" + filepath);
                        installPositionBeanResult.isInstall32 = true;
                    } else {
                        installPositionBeanResult.isInstall32 = false;
                    }
                }
            } else if (mAppExtraBean != null && mAppExtraBean.getServerControlInstallPosition() == 2) {

                // Same lookup for value 2, setting isInstall64 instead.
                if (!useAssistantAbi) {
                    String[] native_paths = GameUtil.getIntance().getInstalledSplitApkPath(pkg);
                    LogUtil2.d("PlatSdkHelper", "installPositionAction: 64 0 native_path " + native_paths);
                    if (native_paths != null) {
                        boolean is64Position = false;
                        if (native_paths.length > 1) {
                            File native_path = new File(native_paths[0]);
                            is64Position = getApkArchType(context, native_path.getParent()) == 0;
                        } else {
                            is64Position = getApkArchType(context, native_paths[0]) == 0;
                        }

                        if (is64Position) {
                            LogUtil2.d("PlatSdkHelper", "installPositionAction:  64 add filepath:" + filepath);
                            installPositionBeanResult.isInstall64 = true;
                        } else {
                            installPositionBeanResult.isInstall64 = false;
                        }
                    } else {
                        installPositionBeanResult.isInstall64 = false;
                    }
                } else {
                    if (getApkArchType(context, filepath) == 0) {
                        LogUtil2.d("PlatSdkHelper", "installPositionAction:  64 filepath:" + filepath);
                        installPositionBeanResult.isInstall64 = true;
                    } else {
                        installPositionBeanResult.isInstall64 = false;
                    }
                }
            }
        }
        installPositionBeanResult.filePath = filepath;
        return installPositionBeanResult;
    }

    /**
     * Handles packages outside PluginUtil's list. Without useAssistantAbi it resolves the APK path
     * through ApkUtil.checkApkIsCopy, builds an app entry from it, adds or updates that entry in
     * the app database and points the result at the path. With useAssistantAbi it hands the
     * package to ApkRepairHelper.handlePackage instead. copyApkToAssistant passes the inverse of
     * its own useAssistantAbi here.
     */
    private static void show64AppIcon(final Context context, boolean useAssistantAbi, final String pkg, String apkPath, CopyApkToAssistantResult copyApkToAssistantResult) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/show64AppIcon:thread(%s) packageName(%s) apkPath(%s)",
                Thread.currentThread().getName(), pkg, apkPath));
        if (PluginUtil.getIndexOfPkg(pkg) == -1) {
            final ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
            apkRepairHelper.init(context);
            if (!useAssistantAbi) {
                try {
                    // On IOException the original path is kept and used for the entry.
                    apkPath = ApkUtil.checkApkIsCopy(context, apkPath, pkg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PlatSdkHelper", "PlatSdkHelper/show64AppIcon:" + e.toString());
                }
                final GaltenorAppInfo finalAppInfo = ConvertUtils.gameDetailToGaltenorAppInfo(context,
                        ConvertUtils.SearchedGameToGameDetail(GSUtil.getSearchedGame(context, pkg, apkPath, apkRepairHelper)));
                finalAppInfo.setDownloadStatus(1);
                finalAppInfo.setGameType("" + 1);
                final String finalApkPath = apkPath;
                LogUtil2.d("PlatSdkHelper", String.format("PlatSdkHelper/show64AppIcon:thread(%s) appInfo(%s)",
                        Thread.currentThread().getName(), finalAppInfo));
                // The lookup and the add or update run in one database transaction, so an existing
                // entry only gets its type and path refreshed instead of a second entry being
                // added.
                AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        GaltenorAppInfo app = AppRepository.getInstance(context).getApp(pkg);
                        if (app != null) {
                            app.setGameType(String.valueOf(1));
                            app.setPath(finalApkPath);
                            AppRepository.getInstance(context).updateApp(app);
                        } else {
                            AppRepository.getInstance(context).addApp(finalAppInfo);
                        }
                    }
                });
                copyApkToAssistantResult.setFilePath(apkPath);
            } else {
                apkRepairHelper.handlePackage(pkg, 0);
            }
        } else {
            Log.d("PlatSdkHelper", "show64AppIcon: no need 64 icon " + pkg);
        }
    }

    /**
     * Makes f world-readable, and also world-writable when its path contains the assistant package
     * name. It then gives each parent directory world-execute, plus world-write in the writable
     * case. For example, /data/user/0/x/files/a.apk opens files, x and 0 and stops at /data/user.
     * A null or missing file is only logged.
     */
    public static void setCanReadOfFile(File f) {
        if (f == null || !f.exists()) {
            Log.e("PlatSdkHelper", "setCanReadOfFile: null" + f);
            return;
        }
        f.setReadable(true, false);
        // The assistant package is looked up once and cached; see mAssistantPkg.
        if (mAssistantPkg == null) {
            Bundle assistantInfo = PluginManagerWrapper.getInstance().getAssistantInfo();
            mAssistantPkg = assistantInfo != null ? assistantInfo.getString("assistant.pkg") : "";
        }
        boolean canWrite = false;
        if (!TextUtils.isEmpty(mAssistantPkg)) {
            String absolutePath = f.getAbsolutePath();
            if (absolutePath != null && absolutePath.contains(mAssistantPkg)) {
                f.setWritable(true, false);
                canWrite = true;
            }
        }
        // Open up the parent directories, stopping at "/", "/data", "/data/data", "/data/app" or "/data/user"
        f = f.getParentFile();
        while (f != null && f.exists()) {
            String fPath = f.getAbsolutePath();
            // String.matches needs the whole path to match, so /data/user/0 is not a stop while
            // /data/user is.
            boolean bq = fPath.matches("/(data(/data|/app|/user)?)?");
            if (bq) {
                break;
            }
            f.setExecutable(true, false);
            if (canWrite) {
                f.setWritable(true, false);
            }
            f = f.getParentFile();
            if (f == null) {
                break;
            }
        }
    }

    /**
     * Asks the assistant which apps it wants restored and starts the main app's install service
     * for each one that is neither a PluginUtil package nor already installed at the same path. It
     * then tells the assistant to clear the handed-over data. Returns -1 when the cached flag is
     * false or no client can be got after two tries, and 0 otherwise, even when the call or
     * parsing failed.
     */
    public static int restoreAssistanceApp(Context context) {
        boolean assistantAvailable = isAssistantAvailable(context);
        if (!assistantAvailable) {
            Log.d("PlatSdkHelper", "restoreAssistanceApp: provider error");
            return -1;
        }
        String assistancePkg = getAssistantPackageName(context);
        ContentProviderClient contentProviderClient = getContentProviderClient(context, assistancePkg);
        if (contentProviderClient == null) {
            Log.e("PlatSdkHelper", "restoreAssistanceApp Assistant file provider isn't defined or published !");
            // A second attempt is made immediately; null again ends with -1.
            contentProviderClient = getContentProviderClient(context, assistancePkg);
            if (contentProviderClient == null) {
                return -1;
            }
        }
        try {
            Bundle bundle = null;
            try {
                // A failed call is reported and retried once on the same client; a second failure
                // goes to the outer catch.
                bundle = contentProviderClient.call("restore_assistance_app_data", null, null);
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                bundle = contentProviderClient.call("restore_assistance_app_data", null, null);
            }
            // A null reply makes getString throw, which the outer catch reports like any other
            // failure.
            String data = bundle.getString("data");
            if (!TextUtil.isEmpty(data)) {
                JSONArray jsonArray = new JSONArray(data);
                String pkg = "";
                String apkPath = "";
                int uid = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
                    apkRepairHelper.init(context);
                    pkg = jsonObj.optString("pkg");
                    uid = jsonObj.optInt("uid");
                    apkPath = jsonObj.optString("path");
                    // Entries without a standby value count as standby and get install type 1;
                    // false gives 5.
                    boolean standby = jsonObj.optBoolean("standby", true);
                    AppExtraBean appExtra = Utils.getAppExtraInfo(context, pkg, uid);
                    // Skipped are PluginUtil packages and apps whose record is installed with
                    // exactly this path.
                    if (PluginUtil.getIndexOfPkg(pkg) != -1 ||
                            appExtra.isInstallState() && TextUtils.equals(apkPath, appExtra.getInstallPath())) {
                        Log.d("PlatSdkHelper", "restoreAssistanceApp: jump " + pkg + "\t" + apkPath);
                        continue;
                    }


                    Intent service = new Intent("com.galtenor.kxqp.action.installDownApps");
                    service.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.SmtServService"));
                    Bundle bundleData = new Bundle();
                    bundleData.putString("pkg", pkg);
                    bundleData.putString("apkPath", apkPath);
                    bundleData.putInt("installType", standby ? 1 : 5);
                    bundleData.putInt("sourceType", 0);
                    service.putExtra("bundle", bundleData);
                    AssetServiceUtils.startServiceSafely(context, service);
                    LogUtil2.d("PlatSdkHelper", "restoreAssistanceApp: " + jsonObj);
                }
                // clear_data runs only after a non-empty list was processed; an empty reply leaves
                // the assistant's data in place.
                contentProviderClient.call("clear_data", null, null);
            }
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            e.printStackTrace();
        } finally {
            // ContentProviderClient.close exists from API 24; older releases use release.
            if (Build.VERSION.SDK_INT >= 24) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
        }
        return 0;
    }


    /**
     * Copies an APK file or split-APK directory into the assistant. It returns code 1 with the
     * assistant-side path, -9 when no client or no reply is available, and -5 when preparing the
     * request fails or no path comes back. The transfer goes by plain path (type 1 file, type 2
     * directory) only when the source is outside the main app's data directory, the device is
     * below API 30, the assistant's versionCode is above 540 and no target-SDK compatibility is
     * needed. Otherwise a file goes by read-only descriptor (type 3) and a directory is zipped and
     * sent as a descriptor.
     */
    public static ResponseData<String> copyPackageToAssistant(Context context, int vuid, String packageName, File srcFile) {
        Log.e("PlatSdkHelper",
                String.format("PlatSdkHelper/copyPackageToAssistant:thread(%s) packageName(%s) srcFile(%s)",
                        Thread.currentThread().getName(), packageName, srcFile.getAbsolutePath()));
        ResponseData<String> result = new ResponseData<>();
        // ApkUtil.checkApk runs on the source before anything is sent.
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
            // A source already under the assistant's package path is returned as success without a
            // call.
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
                    // The plain-path route makes the file reachable for the assistant first.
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
                // Same route choice as for a single file.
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
                    // Zips the whole directory, base.apk and its splits, into the path built
                    // above, next to the external data directory.
                    ZipUtils.zip(srcFile.getAbsolutePath(), zipPath);
                    ApkUtil.setAccessPermission(context, new File(zipPath));
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(zipPath),
                            ParcelFileDescriptor.MODE_READ_ONLY);
                    bundle.putString("extra.fp.arg.fd.apk.zip", zipPath);
                    bundle.putParcelable("key_split_apk_zip_file_descriptor", descriptor);
                }
            }
            // Sent with every request; a source that is neither a file nor a directory is sent
            // with only these two values.
            bundle.putInt("extra.fp.arg.vuid", vuid);
            bundle.putString("extra.fp.arg.packagename", packageName);
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "PlatSdkHelper/copyPackageToAssistant:" + e.toString());
            GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, GSUtil.getErrorMsg(e), 8);
            result.code = -5;
            if (!TextUtils.isEmpty(zipPath)) {
                FileUtils.deleteQuietly(new File(zipPath));
            }
            return result;
        }
        Bundle copyResult;
        try {
            // After a failed first call the error is reported and one retry runs on a freshly
            // acquired client, which its own finally closes. The original client and any temp zip
            // are released in the outer finally on every path.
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
                FileUtils.deleteQuietly(new File(zipPath));
            }
        }
        // Both calls failed or returned nothing.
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
            // Starts as success and is lowered below only when no path came back.
            result.code = 1;
            result.data = destPath;
            // No path is a failure (-5): the upload records the assistant's message, and the user
            // sees that message as a toast.
            if (destPath == null) {
                Log.d("PlatSdkHelper",
                        String.format("PlatSdkHelper/copyPackageToAssistant:thread(%s) copyArgs(%s)",
                                Thread.currentThread().getName(), bundle));
                GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, failMessage, 11);
                result.code = -5;
                MainThreadToast.showToast(context, failMessage, Toast.LENGTH_LONG);
            } else if (!new File(destPath).canRead() && !new File(destPath).isDirectory()) {
                GSUtil.uploadInstallFail(context, packageName, srcFile.getAbsolutePath(), -1, failMessage, 12);
            } else {
                File destFile = new File(destPath);
                LogUtil2.d("PlatSdkHelper",
                        "PlatSdkHelper/copyPackageToAssistant final can read dstFile exits = " + destFile.exists()
                                + " (" + destFile.canRead() + "-" + destFile.canWrite() + "-" + destFile.canExecute()
                                + "),path: " + destFile.getAbsolutePath());
                // A readable result gets its own modes and its parents' modes opened up, so later
                // installs can read it.
                setCanReadOfFile(destFile);
            }
        }
        return result;
    }

    /**
     * Copies one regular file to targetPath inside the assistant and returns the assistant's int
     * result, with data set to targetPath. Codes set here are -9 for no client or no reply, -5 for
     * a preparation failure and -1 when the source is not a regular file. The route rule matches
     * copyPackageToAssistant: a plain path (type 1) or a read-only descriptor (type 3), each sent
     * with the target path, the source MD5 and vuid.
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
                // Directories and missing paths are refused with -1, and no call is made.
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
            // A preparation failure still releases the client before returning.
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
        Bundle copyResult = null;
        try {
            // One retry on a fresh client after a failed call, as in copyPackageToAssistant; a
            // null retry client returns -9 while the finally below still closes the first client.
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
        // getInt gives 0 when the reply lacks the key, so only the assistant's value decides
        // success; resetPluginInAssistant treats 1 as success.
        result.code = copyResult.getInt("extra.fp.result.file.copy");
        result.data = targetPath;
        Log.e("PlatSdkHelper",
                String.format("PlatSdkHelper/copyFileToAssistant:thread(%s) srcPath(%s) targetPath(%s) message(%s)",
                        Thread.currentThread().getName(), srcPath, targetPath, "copy result:" + result.code));
        return result;
    }

    /**
     * Asks the assistant whether it can access its Android data directory. The code stays -1 and
     * data stays null when there is no client, a failure or no reply; otherwise both come from the
     * reply.
     */
    public static ResponseData<Boolean> haveAndroidDataPermission(Context context) {
        ResponseData<Boolean> result = new ResponseData<>();
        result.code = -1;
        ContentProviderClient contentProviderClient = getContentProviderClient(context,
                getAssistantPackageName(context));
        if (contentProviderClient == null) {
            return result;
        }
        try {
            Bundle bundle = contentProviderClient.call("method.check.android.data.permission", null, null);
            if (bundle != null) {
                result.code = bundle.getInt("code");
                result.data = bundle.getBoolean("have_permission");
            }
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            e.printStackTrace();
        } finally {
            closeClient(contentProviderClient);
        }
        return result;
    }

    /**
     * True when the path contains the main app's data directory (the parent of getFilesDir) or
     * /data/data/<own package>. Such paths are private to the main app, so the copy methods send a
     * descriptor instead of the path.
     */
    private static boolean isApkPathUnderInternalDataDir(Context context, String path) {
        String parent = context.getFilesDir().getParent();
        String legacyDataDir = "/data/data/" + context.getPackageName();
        return path.contains(parent) || path.contains(legacyDataDir);
    }

    /**
     * Tells the assistant to open or close its debug log. The package name comes from
     * ArchCompatManager here, unlike most methods, which use getAssistantPackageName. The reply is
     * only logged.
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
     * True when the assistant's versionCode is 540 or lower; any exception, such as a missing
     * PackageInfo, gives false.
     */
    private static boolean needCompatAssistantApp(Context context) {
        try {
            if (PackageManagerHelper.getInstance(context)
                    .getPackageInfoIfAllowed(ArchCompatManager.getInstance(context).getAssistantPackageName(), 0).versionCode <= 540) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Assistant's targetSdkVersion, or 0 when its package info cannot be read.
     */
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

    /**
     * False whenever the device API level is below targetSdk; otherwise true when the assistant
     * targets at least targetSdk or AndroidSdkCompat asks for R compatibility. For targetSdk 28 on
     * an API 27 device the answer is false without reading anything; on API 29 with an assistant
     * targeting 28 it is true. The path helpers use this to decide whether a file missing locally
     * should be looked up through the assistant.
     */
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

    /**
     * Uses the package's data directory and the copyappdata method.
     */
    public static String copyDataToAssistant(Context context,
                                             int vuid, String packageName) {
        return copyDataToAssistant(context, vuid, packageName, Utils.getDataDirOfAPk(context, vuid, packageName), "method.fp.copyappdata");
    }

    /**
     * Moves a data directory into the assistant. It zips the directory next to the external data
     * directory, stores its permission JSON and sends both, by path (type 4) or by descriptors
     * (type 3). It returns the path the assistant reports, or null. When that path contains the
     * assistant package name, the temporary zip, the JSON and the local data directory are
     * deleted, so a success leaves no local copy.
     */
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
        // No data directory means nothing to move, so null is returned.
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            Log.d("PlatSdkHelper", "copyDataToAssistant: null data");
            closeClient(client);
            return null;
        }
        File externalDir = new File(Utils.getExternalStorageDataDirOfAPk(context, vuid, packageName));
        File externalPackageUidFile = new File(externalDir.getAbsolutePath() + ".zip");
        File tempPermissionFile = new File(externalDir.getAbsolutePath(), ".permission.json");

        // Leftovers from an earlier run are removed so the zip and JSON are rebuilt from scratch.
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

        // The modes of the data tree are saved as JSON so the receiving side can reapply them, as
        // copyDataFromAssistant does with FileUtil.chmod in the opposite direction.
        JSONArray dataJson = FileUtil.getPermission(dataDir);
        Utils.writeDataToFile(tempPermissionFile.getAbsolutePath(), dataJson.toString());
        try {
            // A failed zip is only logged; the existence check below then returns null.
            ZipUtils.zip(dataDirPath, externalPackageUidFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!externalPackageUidFile.exists() || !externalPackageUidFile.isFile()) {
            Log.d("PlatSdkHelper", "copyDataToAssistant: null data");
            closeClient(client);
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
        // Descriptors are needed from API 30 on, or when the assistant needs compatibility at API
        // 28.
        boolean needCompatible = needCompatibleWithTargetSdkOfAssistantApp(context, Build.VERSION_CODES.P);
        boolean needCopyByFd = Build.VERSION.SDK_INT >= 30 || needCompatible;
        // type 4: the assistant reads the files by path; type 3: through file descriptors
        if (!needCopyByFd) {
            args.putInt("key_copy_file_type", 4);
        } else {
            ParcelFileDescriptor fd = null;
            ParcelFileDescriptor permissionFd = null;
            try {
                // If opening fails the descriptors stay null, but the request is still sent as
                // type 3.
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
            // A failed call is reported and leaves result null, so null is returned once the
            // client is closed.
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
            // Only a returned path inside the assistant counts as success for cleanup; any other
            // path is returned without deleting anything.
            if (!TextUtils.isEmpty(destDataFile) && destDataFile.contains(assistantPkg)) {
                tempPermissionFile.delete();
                externalPackageUidFile.delete();
                Utils.deleteFile(dataDir);
            }
            return destDataFile;
        }
        return null;
    }

    /**
     * Probes the main app's own ConnectAssistanceProvider with assistant_call and returns its
     * boolean, or false when the value is absent. A failure closes the client and retries once
     * with a new one. The finally closes whichever client is current and ignores errors from
     * closing. Always false below API 21.
     */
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
            closeClient(client);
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

    /**
     * Probes the assistant's file provider with test.connect and returns false when there is no
     * client, or when the retry after a failed first call also fails. A null client on the retry
     * makes the call throw inside the inner try, which also yields false. The reply content is not
     * checked.
     */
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
            closeClient(client);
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

    /**
     * Client for the main app's own ConnectAssistanceProvider, whose authority is the caller's
     * package name, a colon and the provider class name. An unstable client is used from API 16,
     * so a dying provider process does not take this process down with it.
     */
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

    /**
     * Client for the assistant's file provider at the authority
     * <pkgName>:com.galtenor.kxqp.demo.FileContentProvider, or null when it is not published or
     * acquiring throws. The caller owns the returned client and must close it.
     */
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

    /**
     * Closes with close from API 24 and release before; the client must not be null.
     */
    private static void closeClient(ContentProviderClient client) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            client.close();
        } else {
            client.release();
        }
    }

    /**
     * Pulls the package's data into its data directory with the requestappdata method.
     */
    public static String copyDataFromAssistant(Context context, int vuid,
                                               String packageName, String assistantPkg) {
        return copyDataFromAssistant(context, vuid, packageName, assistantPkg, "method.fp.requestappdata", Utils.getDataDirOfAPk(context, vuid, packageName));
    }

    /**
     * compressLevel -1 is forwarded unchanged.
     */
    public static String copyDataFromAssistant(Context context, int vuid,
                                               String packageName, String assistantPkg, String remoteMethod, String destDirPath) {
        return copyDataFromAssistant(context, vuid, packageName, assistantPkg, remoteMethod, destDirPath, -1);
    }


    /**
     * Asks the assistant for a package's data zip and permission JSON, unpacks the zip into
     * destDirPath and reapplies the saved modes with FileUtil.chmod. Returns null when there is no
     * client, the call throws or no zip path is known. Otherwise it returns destDirPath, even when
     * unpacking failed and was rolled back. Type 0 or 4 replies carry paths; type 3 replies carry
     * descriptors, which are first copied into the external cache.
     */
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
            closeClient(client);
            return null;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), result));
        String copiedDirPath = null;
        if (result != null) {
            String dataZipFilepath = null;
            String permissionPath = null;
            // Type 0 is also the default when the reply has no type, so such replies are read as
            // path replies.
            int fileType = result.getInt("key_copy_file_type", 0);
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) fileType(%s)", Thread.currentThread().getName(), fileType));
            if (fileType == 0 || fileType == 4) {
                dataZipFilepath = result.getString("datafile");
                permissionPath = result.getString("permissionfile");
            } else if (fileType == 3) {
                ParcelFileDescriptor parcelFileDescriptor = result.getParcelable("key_copy_file_fd");
                ParcelFileDescriptor permissionParcelFileDescriptor = result.getParcelable("key_copy_permission_file_fd");
                // Fixed temp names under the external cache; they are deleted before each copy and
                // again after a successful unpack.
                dataZipFilepath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator + "temp_data_from_assistant.zip";
                permissionPath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator + "temp_data_permission_from_assistant.json";
                File file = new File(dataZipFilepath);
                File permissionFile = new File(permissionPath);
                try {
                    FileUtils.deleteQuietly(file);
                    FileUtils.deleteQuietly(permissionFile);
                    CopyUtils.copyStreamToFile(new FileInputStream(parcelFileDescriptor.getFileDescriptor()), file);
                    CopyUtils.copyStreamToFile(new FileInputStream(permissionParcelFileDescriptor.getFileDescriptor()), permissionFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PlatSdkHelper", "PlatSdkHelper/copyDataFromAssistant:" + e.toString());
                }
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) dataZipFilepath(%s) permissionPath(%s)", Thread.currentThread().getName(), dataZipFilepath, permissionPath));
            File destDirFile = new File(destDirPath);
            // If destDirPath is a regular file it is kept as <path>.org. For /x/data the file
            // becomes /x/data.org; a successful unpack deletes the backup, and a failure deletes
            // the new output and renames the backup back.
            boolean destDirHasFile = destDirFile.exists() && destDirFile.isFile();
            File file = new File(destDirPath + ".org");
            if (destDirHasFile) {
                destDirFile.renameTo(file);
            }
            File parentFile = destDirFile.getParentFile();
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                parentFile.mkdirs();
            }
            // No zip path from either reply type means nothing to unpack, so null is returned.
            if (TextUtils.isEmpty(dataZipFilepath)) {
                closeClient(client);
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
                // Temp files are removed only after both the unpack and the chmod succeed.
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
                // The client is closed here for the reply path; the other exits close it before
                // returning.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    client.release();
                } else {
                    client.close();
                }
            }
            copiedDirPath = destDirPath;
        } else {
            closeClient(client);
        }
        LogUtil2.d("PlatSdkHelper", String.format("PlatSdkHelper/copyDataFromAssistant:thread(%s) finish", Thread.currentThread().getName()));
        return copiedDirPath;
    }

    /**
     * Asks the assistant to zip the data at filePath and moves the zip to destPath by renaming.
     * Returns null only when there is no client or the call throws, and destPath otherwise,
     * including when the reply is null. The type defaults to -1 here, so a reply without a type
     * takes neither branch.
     */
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
        } finally {
            closeClient(client);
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
                    FileUtils.deleteQuietly(file);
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


    /**
     * Returns the size and file count the assistant reports for filePath. Returns null when the
     * assistant package is empty, there is no client, the call fails or no reply comes back;
     * missing keys give a size and count of 0.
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
     * Pulls an APK set from the assistant. The request carries src, and the reply carries a zip
     * and a permission JSON, by path for type 0 or 4 and by descriptors for type 3. Both are
     * unpacked into dest with the modes reapplied, and then clear_data tells the assistant to drop
     * them. Returns null only when there is no client or the first call throws; otherwise the
     * absolute dest path, also when the reply is null or unpacking failed.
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
            closeClient(assistantFileProvider);
            return null;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), copyResult));
        File dataDirFile = new File(dest);
        if (copyResult != null) {
            int copyFileType = copyResult.getInt("key_copy_file_type", 0);
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) fileType(%s)", Thread.currentThread().getName(), copyFileType));
            String dataZipFilepath = null;
            String permissionPath = null;
            if (copyFileType == 0 || copyFileType == 4) {
                // For path replies the zip path comes from the destination-path key, not from
                // datafile.
                dataZipFilepath = copyResult.getString("copy_arg_copy_apk_assist_to_main_path_dest");
                permissionPath = copyResult.getString("permissionfile");
            } else if (copyFileType == 3){
                // The assistant hands over file descriptors; copy them into the external cache first
                ParcelFileDescriptor fd = copyResult.getParcelable("key_copy_file_fd");
                ParcelFileDescriptor permissionFd = copyResult.getParcelable("key_copy_permission_file_fd");
                dataZipFilepath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator
                        + "temp_apk_from_assistant.zip";
                permissionPath = context.getExternalCacheDir() + File.separator + "copyFromAssistant" + File.separator
                        + "temp_permission_from_assistant.json";
                File zipFile = new File(dataZipFilepath);
                File pFile = new File(permissionPath);
                try {
                    FileUtils.deleteQuietly(zipFile);
                    FileUtils.deleteQuietly(pFile);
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

                // clear_data is sent with the same arguments only after the unzip and the chmod
                // both succeed.
                assistantFileProvider.call("clear_data", null, argBundle);
            } catch (Exception e) {
                // On failure dest is deleted and the error reported; the path is still returned
                // below.
                dataDirFile.delete();
                reportAssistantCrash(context, e);
                e.printStackTrace();
                Log.e("PlatSdkHelper", "copyDataFromAssistant: e" + e.getMessage());
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    assistantFileProvider.close();
                } else {
                    assistantFileProvider.release();
                }
            }
        } else {
            closeClient(assistantFileProvider);
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkFromAssistant:thread(%s) dataDirFile(%s)", Thread.currentThread().getName(), dataDirFile));
        return dataDirFile.getAbsolutePath();
    }

    /**
     * Copies one file from the assistant to dest and then asks the assistant to delete its own
     * copy. Types 0, 4 and 1 return a readable path, which is copied with FileUtils.copyFile after
     * creating dest's parent. Type 3 returns a descriptor that is streamed straight into dest.
     * Returns null only when there is no client or the call throws; otherwise the absolute dest
     * path, whether or not the copy worked.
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
            closeClient(assistantFileProvider);
            return null;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) copyResult(%s)", Thread.currentThread().getName(), copyResult));
        File dataDirFile = new File(dest);
        if (copyResult != null) {
            int copyFileType = copyResult.getInt("key_copy_file_type", 0);
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) fileType(%s)", Thread.currentThread().getName(), copyFileType));
            String dataFilePath = null;
            if (copyFileType == 0 || copyFileType == 4 || copyFileType == 1) {
                dataFilePath = copyResult.getString("copy_arg_copy_file_assist_to_main_path_dest");
                try {
                    File dataFile = new File(dest);
                    File dataParent = dataFile.getParentFile();
                    if(!dataParent.exists()){
                        dataParent.mkdirs();
                    }
                    FileUtils.copyFile(new File(dataFilePath), new File(dest));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (copyFileType == 3){
                ParcelFileDescriptor fd = copyResult.getParcelable("key_copy_file_fd");
                dataFilePath = copyResult.getString("copy_arg_copy_file_assist_to_main_path_dest");
                File tempFile = new File(dest);
                try {
                    FileUtils.deleteQuietly(tempFile);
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
        } else {
            closeClient(assistantFileProvider);
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyFileFromAssistant:thread(%s) dataDirFile(%s)", Thread.currentThread().getName(), dataDirFile));
        return dataDirFile.getAbsolutePath();
    }

    /**
     * Asks the assistant to delete src for the given package and user; failures are reported and
     * logged only.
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
     * Assistant package from PluginManagerWrapper's assistant info ("assistant.pkg"), or null when
     * there is no info; the Context is not consulted.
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
     * Returns the cached flag under the read lock without probing; the Context is not consulted.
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

    /**
     * Overrides the cached flag under the write lock, without probing.
     */
    public static void setAssistantAvailable(boolean available) {
        sWriteLock.lock();
        try {
            isAssistantAvailable = available;
        } finally {
            sWriteLock.unlock();
        }
    }

    /**
     * Read without the lock; true only while a forced refresh is in progress.
     */
    public static boolean isCheckingAsssitance() {
        return checkingAsssitance;
    }

    /**
     * With needEnsure false it returns the cached flag; otherwise it probes. Below API 21, or
     * without GameUtil.isPtLoaded, the flag becomes false. With a package and a uid of at least 0
     * in the assistant info, it tries the file provider. If that fails and the main app's own
     * ConnectAssistanceProvider answers, it forces an info refresh at most once per 20 s and
     * counts a valid package and uid as available. The result is stored, and the write lock is
     * held throughout, so isAssistantAvailable callers block during the provider calls.
     */
    public static boolean checkAssistantAvailable(Context context, boolean needEnsure) {
        LogUtil2.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s)", Thread.currentThread().getName()));
        sWriteLock.lock();
        try {
            boolean result = false;
            if (!needEnsure) {
                return isAssistantAvailable;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !GameUtil.isPtLoaded()) {
                isAssistantAvailable = false;
                return false;
            }

            String pkg = null;
            int uid = -1;
            Bundle info = PluginManagerWrapper.getInstance().getAssistantInfo();
            if (info != null) {
                pkg = info.getString("assistant.pkg");
                uid = info.getInt("assistant.uid");
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) assistantInfo(%s)", Thread.currentThread().getName(), info));

            // A package and a uid of at least 0 are both required before the provider is tried;
            // otherwise result stays false.
            if (!TextUtils.isEmpty(pkg) && uid >= 0) {
                result = canConnectAssistanceFile(context);
            }
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) result(%s)", Thread.currentThread().getName(), result));

            if (!result) {
                boolean canConnect = canConnectAssistance(context);
                Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) canConnectAssistance(%s)", Thread.currentThread().getName(), canConnect));
                if (canConnect) {
                    // Force a refresh of the assistant info at most once every 20 seconds
                    if (System.currentTimeMillis() -lastForceTime > 20000) {
                        // If the last forced refresh was 15 s ago the refresh is skipped and
                        // result stays false; if it was 25 s ago the refresh runs and stores the
                        // new time.
                        checkingAsssitance = true;
                        context.sendBroadcast(new Intent(context.getPackageName() + ".action.checking_assistance_permission "));
                        Log.d("PlatSdkHelper", "isAssistantAvailable: force");
                        // The argument 1 selects the forced lookup, where the plain call above
                        // read the current info.
                        Bundle info1 = PluginManagerWrapper.getInstance().getAssistantInfo(1);
                        lastForceTime = System.currentTimeMillis();
                        Log.d("PlatSdkHelper", "isAssistantAvailable: force " + info1);
                        String pkg1 = info1 != null ? info1.getString("assistant.pkg") : null;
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
            // Every path with needEnsure true and a supported platform ends by storing result.
            isAssistantAvailable = result;
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/checkAssistantAvailable:thread(%s) isAssistantAvailable(%s)", Thread.currentThread().getName(), isAssistantAvailable));
            return result;
        } finally {
            sWriteLock.unlock();
        }
    }

    /**
     * The probe runs before the broadcast, so receivers of the initvim action already see the
     * updated flag.
     */
    public void afterInitVm(Context context) {
        checkAssistantAvailable(context, true);
        Intent broadcastIntent = new Intent(context.getPackageName() + ".action.initvim.completed");
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Starts the assistant's HandleActivity with the action <assistant>.action.remove and the pkgs
     * text; "all" is true when pkgs is empty. Any exception from starting it is swallowed.
     */
    public static void removeAssistanceInfo(Context context, String pkgs) {
        try {
            String assistPkg = Utils.getAssistancePkg(context);
            Intent intent = new Intent(assistPkg + ".action.remove");
            ComponentName componentName = new ComponentName(assistPkg,
                    "com.galtenor.kxqp.ui.HandleActivity");
            intent.setComponent(componentName);
            intent.putExtra("pkgs", pkgs);
            intent.putExtra("all", TextUtils.isEmpty(pkgs));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the assistant to clear the data of gamePkg; the reply is only logged and failures are
     * reported.
     */
    public static void clearGameDataInAssistancePkg(Context context, String gamePkg) {
        String assistancePkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, assistancePkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "clear game data Assistant file provider isn't defined or published !");
            return;
        }
        Bundle args = new Bundle();
        args.putString("clear_arg_game_pkg", gamePkg);
        try {
            Bundle result = client.call("method_clear_game_data", null, args);
            Log.d("PlatSdkHelper", "clear game data: " + result);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "call", e);
        } finally {
            if(Build.VERSION.SDK_INT >= 24){
                client.close();
            }else {
                client.release();
            }
        }
    }

    /**
     * Asks the assistant to remove a previous APK of the package. Nothing happens when an argument
     * is empty, or when the record for vuid still points at installPath, since that path is the
     * current install.
     */
    public static void clearOldApk(Context context, String apkPackageName, String installPath, int vuid) {
        if (TextUtils.isEmpty(apkPackageName) || TextUtils.isEmpty(installPath)) {
            return;
        }

        AppExtraBean appInfo = Utils.getAppExtraInfo(context, apkPackageName, vuid);
        if (appInfo != null && TextUtils.equals(appInfo.getInstallPath(), installPath)) {
            Log.d("PlatSdkHelper", "clearOldApk:error " + appInfo.getInstallPath() + installPath);
            return;
        }

        // Only a path matching PluginUtil's root pattern is sent for deletion; for any other path
        // an empty string is sent with the package.
        boolean startWithRoot  = Pattern.compile(PluginUtil.getB64RootPathPattern(context)).matcher(installPath).find();
        Log.d("PlatSdkHelper", "removeOldApk clearOldApk: " + startWithRoot);
        String deleteDirPath = installPath;
        if (!startWithRoot) {
            Log.d("PlatSdkHelper", "removeOldApk: " + apkPackageName + " path: " + installPath);
            deleteDirPath = "";
        }

        String assistancePkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, assistancePkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "removeOldApk Assistant file provider isn't defined or published !");
            return;
        }
        Bundle args = new Bundle();
        args.putInt("extra.fp.arg.vuid", vuid);
        args.putString("extra.del.arg.packagename", apkPackageName);
        args.putString("extra.del.arg.path", deleteDirPath);
        try {
            Bundle result = client.call("method_remove_old_apk", null, args);
            Log.d("PlatSdkHelper", "removeOldApk clearOldApk " +
                "removeOldApk: " + result);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "call", e);
        } finally {
            if(Build.VERSION.SDK_INT >= 24){
                client.close();
            }else {
                client.release();
            }
        }
    }

    /**
     * Starts the assistant's HandleActivity with the action <assistant>.action.kill; failures are
     * swallowed.
     */
    public static void killAssistance(Context context) {
        try {
            String assistPkg = Utils.getAssistancePkg(context);
            Intent intent = new Intent(assistPkg + ".action.kill");
            intent.setComponent(new ComponentName(assistPkg,
                "com.galtenor.kxqp.ui.HandleActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a local directory the check uses its base.apk if one exists, otherwise the directory
     * itself, and the answer is whether that is readable. For a path missing locally it asks the
     * assistant when the path lies inside it and compatibility at API 28 is needed; otherwise, and
     * for null, the answer is false. For example, a local directory pkg-1 holding base.apk gives
     * base.apk's canRead.
     */
    public static boolean existApk(Context context, File pathFile) {
        boolean existFile = pathFile != null && pathFile.exists();
        if (existFile) {
            // a directory counts as the apk through its base.apk
            if (pathFile.isDirectory()) {
                File[] subFiles = pathFile.listFiles();
                int subLength = subFiles == null ? 0 : subFiles.length;
                for (int r = 0; r < subLength; r++) {
                    if (subFiles[r].isFile() && TextUtils.equals("base.apk", subFiles[r].getName())) {
                        pathFile = subFiles[r];
                        break;
                    }
                }
            }
            existFile = pathFile.canRead();
        } else {
            String pathInActual = pathFile == null ? null : pathFile.getAbsolutePath();
            if (PlatSdkHelper.isPathInAssistant(context, pathInActual) && PlatSdkHelper.needCompatibleWithTargetSdkOfAssistantApp(
                    context, Build.VERSION_CODES.P)) {
                existFile = PlatSdkHelper.isFileExistsInAssistant(context, pathInActual);
                LogUtil2.d("PlatSdkHelper", "existApk in assistant existFile: " + existFile + ", path = " + pathInActual);
            }
        }
        return existFile;
    }

    /**
     * Asks the assistant for the SMS permission result and returns true whenever no answer can be
     * had: below API 21, with no client, or when both calls fail. The retry after a failure goes
     * to the main app's own ConnectAssistanceProvider, not to the assistant's provider.
     */
    public static boolean isGrantedOfAssistance(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        String assistancePkg = Utils.getAssistancePkg(context);
        ContentProviderClient client = getContentProviderClient(context, assistancePkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "isGrantedOfAssistance Assistant file provider isn't defined or published !");
            return true;
        }
        try {
            if (client != null) {
                Bundle bundle = client.call("method.sms.permission", null, null);
                return bundle.getBoolean("method.sms.permission", true);
            } else {
                return true;
            }
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            // The failed client is closed and replaced before the retry, so the finally closes
            // only the current one.
            closeClient(client);
            client = getTestConnectAssistanceClient(context);
            if (client != null) {
                try {
                    Bundle bundle = client.call("method.sms.permission", null, null);
                    return bundle.getBoolean("method.sms.permission", true);
                } catch (Exception e1) {
                    reportAssistantCrash(context, e1);
                    LogUtil2.d("PlatSdkHelper", "canConnectAssistance: " + e1);
                }
            }
            return true;
        } finally {
            if(client != null){
                closeClient(client);
            }
        }
    }

    /**
     * True when the assistant reports 0 for the permission, and also when the key is absent, there
     * is no client, the call fails or the device is below API 21. Only a non-zero result gives
     * false.
     */
    public static boolean checkPermissionOfAssistance(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        String assistancePkg = Utils.getAssistancePkg(context);
        ContentProviderClient client = getContentProviderClient(context, assistancePkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "checkPermissionOfAssistance Assistant file provider isn't defined or published !");
            return true;
        }

        try {
            if (client != null) {
                Bundle args = new Bundle();
                args.putString("extra.check.permission.permission", permission);
                try {
                    Bundle result = client.call("method.check.permission", null, args);
                    LogUtil2.d("PlatSdkHelper", "call checkPermissionOfAssistance result = " + result);
                    if (result != null) {
                        int permRet = result.getInt("extra.permission.result", 0);
                        LogUtil2.d("PlatSdkHelper", "call checkPermissionOfAssistance permRet = " + permRet);
                        return permRet == 0;
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    reportAssistantCrash(context, e);
                    Log.e("PlatSdkHelper", "call checkPermissionOfAssistance", e);
                } finally {
                    if (Build.VERSION.SDK_INT >= 24)
                        client.close();
                    else
                        client.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Unlike the permission check, this defaults to false: no client, no reply, a missing key
     * (read as -1) or a failure all give false, and only 0 gives true.
     */
    public static boolean checkUriPermission(Context context, Uri uri) {
        String assistancePkg = Utils.getAssistancePkg(context);
        ContentProviderClient client = getContentProviderClient(context, assistancePkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "checkUriPermission Assistant file provider isn't defined or published !");
            return false;
        }

        try {
            Bundle args = new Bundle();
            args.putString("extra.check.permission.uri.permission", uri.toString());
            try {
                Bundle result = client.call("method.check.uri.permission", null, args);
                LogUtil2.d("PlatSdkHelper", "call checkUriPermission result = " + result);
                if (result != null) {
                    int permRet = result.getInt("extra.permission.result", -1);
                    LogUtil2.d("PlatSdkHelper", "call checkUriPermission permRet = " + permRet);
                    return permRet == 0;
                } else {
                    return false;
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "call checkUriPermission", e);
            } finally {
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns the list the assistant sends back for inputList. An empty list comes back both when
     * nothing was reported and on any failure, so callers cannot tell the two apart.
     */
    public static List<String> checkAllAndroidDataFileExist(Context context, ArrayList<String> inputList) {
        String assistancePkg = Utils.getAssistancePkg(context);
        ContentProviderClient client = getContentProviderClient(context, assistancePkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "checkAllAndroidDataFileExist Assistant file provider isn't defined or published !");
            return new ArrayList<>();
        }

        try {
            Bundle args = new Bundle();
            args.putStringArrayList("extra.check.android.data.file.exist", inputList);
            try {
                Bundle result = client.call("method.check.android.data.file.exist", null, args);
                LogUtil2.d("PlatSdkHelper", "call checkSrcValidate result = " + result);
                if (result != null) {
                    ArrayList<String> notExistFilePkgList = result.getStringArrayList("extra.android.data.file.exist.result");
                    if (notExistFilePkgList != null) {
                        return notExistFilePkgList;
                    }
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "call checkUriPermission", e);
            } finally {
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<String>();
    }
    /**
     * Asks the assistant to stop a running copy; localPluginCopy is sent as a boolean under
     * key_copy_file_type, the key the copy requests use for an int type.
     */
    public static void stopCopy(Context context, boolean localPluginCopy) {
        String assistancePkg = Utils.getAssistancePkg(context);
        ContentProviderClient client = getContentProviderClient(context, assistancePkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "stopCopy Assistant file provider isn't defined or published !");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("key_copy_file_type", localPluginCopy);
        try {
            client.call("method.stop.copy.file", null, bundle);
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            e.printStackTrace();
        } finally {
            if(client != null){
                if(Build.VERSION.SDK_INT >= 24){
                    client.close();
                }else {
                    client.release();
                }
            }
        }
    }

    /**
     * Lists the files under filePath on the assistant for user 0 and returns the JSON array from
     * "data". Returns null when there is no client, a failure or an empty reply.
     */
    public static JSONArray listFilesFromAssistant(Context context, String filePath) {
        String assistPkg = PlatSdkHelper.getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, assistPkg);
        if (client == null) {
            Log.e("PlatSdkHelper", "listFilesFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }
        Bundle args = new Bundle();
        args.putInt("extra.fp.arg.vuid", 0);
        args.putString("file_path", filePath);
        JSONArray files = null;
        try {
            Bundle result = client.call("method_list_files_from_assist", null, args);
            if (result != null) {
                String data = result.getString("data");
                if (!TextUtil.isEmpty(data)) {
                    files = new JSONArray(data);
                }
            }
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            Log.e("PlatSdkHelper", "listFilesFromAssistant call exception ", e);
        } finally {
            if (Build.VERSION.SDK_INT >= 24) {
                client.close();
            } else {
                client.release();
            }
        }
        return files;
    }

    /**
     * True when the record's server-controlled position or cpu value names the other architecture
     * than this process (1 in a 64-bit process, 2 in a 32-bit one). Also true when the app's APK
     * is only for the other architecture, or when Utils.isInAssistance says so for user 0. For
     * example, in a 64-bit process an APK of type 1 gives true. A null context or an empty package
     * gives false.
     */
    public static boolean isGameInAssistant(Context context,String pkg){
        boolean inAssistance = false;
        if (context != null && !TextUtils.isEmpty(pkg)) {
            boolean is64Bit = ArchCompatManager.getInstance(context).is64Bit();
            AppExtraBean extraBean = AppRepository.getInstance(context).getAppExtra(pkg);
            GaltenorAppInfo app = AppRepository.getInstance(context).getApp(pkg);
            boolean isAssistant = false;
            if (extraBean != null) {
                isAssistant = (is64Bit && extraBean.getServerControlInstallPosition() == 1)|| (!is64Bit && extraBean.getServerControlInstallPosition() == 2);
                if (!isAssistant) {
                    isAssistant = (is64Bit && extraBean.getCpu() == 1) || (!is64Bit && extraBean.getCpu() == 2);
                }
            }
            boolean is32BitApk = false;
            if (app != null && !TextUtils.isEmpty(app.getPath())) {
                is32BitApk = (is64Bit && PlatSdkHelper.is32Bit(context, app.getPath()))
                    || (!is64Bit && PlatSdkHelper.is64Bit(context, app.getPath()));
            }
            inAssistance = isAssistant || is32BitApk || Utils.isInAssistance(context, pkg, 0);
        }
        return inAssistance;
    }

    /**
     * Returns the assistant-side form of pluginPath for apps running in the assistant and the path
     * unchanged otherwise; null for an empty path.
     */
    public static String getFilePathInRunningHost(Context context, String pkg, String pluginPath) {
        if (TextUtils.isEmpty(pluginPath)) {
            Log.e("PlatSdkHelper", "getPluginPath invalid path " + pluginPath);
            return null;
        }
        return isGameInAssistant(context,pkg) ? getFilePathInAssistant(context, pluginPath) : pluginPath;
    }

    /**
     * Replaces every occurrence of the main app's package name in the path with the assistant's,
     * so /data/user/0/<main>/files/p.apk becomes /data/user/0/<assistant>/files/p.apk. The path is
     * returned unchanged when the assistant package is empty, and null is returned for an empty
     * path or a null context.
     */
    public static String getFilePathInAssistant(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            Log.e("PlatSdkHelper", "getFilePathInAssistant invalid path " + path);
            return null;
        }
        String assistPkg = PlatSdkHelper.getAssistantPackageName(context);
        LogUtil2.d("PlatSdkHelper", "getFilePathInAssistant assistPkg = " + assistPkg);
        if (!TextUtils.isEmpty(assistPkg)) {
            path = path.replace(context.getPackageName(), assistPkg);
        }
        return path;
    }

    /**
     * Copies the current plugin file, named in the feature_all preferences, to the same place
     * inside the assistant. On result 1 it removes from sp_flow_plugin_version the entry of each
     * app that isGameInAssistant reports. An unset plugin path ends early, because
     * getFilePathInAssistant returns null for it.
     */
    public static void resetPluginInAssistant(Context context) {
        SpUtils sp = SpUtils.getInstance(context, "feature_all");
        String pluginPath = sp.getString("current_plugin_path", null);
        String pluginPathInAssist = PlatSdkHelper.getFilePathInAssistant(context, pluginPath);
        if (TextUtils.isEmpty(pluginPathInAssist)) {
            Log.e("PlatSdkHelper", "resetPluginInAssistant invalid path " + pluginPathInAssist);
            return;
        }
        ResponseData responseData = copyFileToAssistant(context, 0, pluginPath,
                pluginPathInAssist);
        LogUtil2.d("PlatSdkHelper", "resetPluginInAssistant pluginPath = " + pluginPathInAssist + ", responseData = " +
                responseData);
        if (responseData != null && responseData.code == 1) {
            SpUtils spUtils = SpUtils.getInstance(context, "sp_flow_plugin_version");
            List<GaltenorAppInfo> appList = AppRepository.getInstance(context).getApps();
            if (appList != null && appList.size() > 0) {
                for (GaltenorAppInfo info : appList) {
                    if (isGameInAssistant(context, info.getAppPackageName())) {
                        LogUtil2.d("PlatSdkHelper", "resetPluginInAssistant remove " + info.getAppPackageName());
                        spUtils.remove(info.getAppPackageName());
                    }
                }
            }
        } else {
            Log.e("PlatSdkHelper", "resetPluginInAssistant: cp to assistant failed responseData = " + responseData);
        }
    }


    /**
     * Wraps the assistant's file info in a Utils.FileInfo, or returns null when there is none; a
     * missing exists or file_size reads as false and 0.
     */
    public static Utils.FileInfo getFileFromAssistant(Context context, String path) {
        LogUtil2.e("PlatSdkHelper", "getFileFromAssistant path = " + path);
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        Utils.FileInfo fileInfo = null;
        try {
            if (jsonResult != null) {
                fileInfo = new Utils.FileInfo();
                fileInfo.exists = jsonResult.optBoolean("exists", false);
                fileInfo.length = jsonResult.optLong("file_size", 0);
                LogUtil2.e("PlatSdkHelper", "getFileFromAssistant result got for path = " + path +
                        ", exists = " + fileInfo.exists + ", fileInfo.length = " + fileInfo.length);
            } else {
                Log.e("PlatSdkHelper", "getFileFromAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileInfo;
    }

    /**
     * False when the assistant gives no info or no exists value.
     */
    public static boolean isFileExistsInAssistant(Context context, String path) {
        boolean exists = false;
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        try {
            if (jsonResult != null) {
                exists = jsonResult.optBoolean("exists", false);
            } else {
                Log.e("PlatSdkHelper", "isFileExistsInAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * file_type 1 means a regular file, as getAssumedFileInfo also writes it.
     */
    public static boolean isFileInAssistant(Context context, String path) {
        boolean isFile = false;
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        try {
            if (jsonResult != null) {
                int fileType = jsonResult.optInt("file_type");
                isFile = fileType == 1;
            } else {
                Log.e("PlatSdkHelper", "isFileInAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFile;
    }

    /**
     * file_type 2 means a directory.
     */
    public static boolean isDirectoryInAssistant(Context context, String path) {
        boolean isDirectory = false;
        JSONObject jsonResult = getFileInfoFromAssistant(context, path);
        try {
            if (jsonResult != null) {
                int fileType = jsonResult.optInt("file_type");
                isDirectory = fileType == 2;
            } else {
                Log.e("PlatSdkHelper", "isDirectoryInAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDirectory;
    }

    /**
     * Asks the assistant to describe path for user 0 and returns the parsed "data" JSON:
     * file_path, exists, file_type, file_size and possibly file_list. Returns null on failure or
     * an empty reply. When no client is available but the assistant is known and installed, a
     * locally assumed description from getAssumedFileInfo is returned instead.
     */
    public static JSONObject getFileInfoFromAssistant(Context context, String path) {
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        JSONObject jsonResult = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.file.info", null, args);
                LogUtil2.d("PlatSdkHelper", "getFileInfoFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    resultBundle.getInt("extra.result.code");
                    String result = resultBundle.getString("data");
                    if (!TextUtil.isEmpty(result)) {
                        jsonResult = new JSONObject(result);
                        jsonResult.optString("file_path");
                        jsonResult.optBoolean("exists", false);
                        jsonResult.optInt("file_type");
                        jsonResult.optLong("file_size");
                    }
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getFileInfoFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getFileInfoFromAssistant Assistant file provider isn't defined or published !");
            Bundle assistantInfo = PluginManagerWrapper.getInstance().getAssistantInfo();
            String assistantPkg = assistantInfo != null ? assistantInfo.getString("assistant.pkg") : null;
            if (!TextUtils.isEmpty(assistantPkg) && Utils.existAssistant(context)) {
                jsonResult = getAssumedFileInfo(context, path);
                Log.e("PlatSdkHelper", "getFileInfoFromAssistant Assistant file provider failed assumed result = " + jsonResult + ", path = " + path);
                return jsonResult;
            }
            return null;
        }

        LogUtil2.d("PlatSdkHelper", "getFileInfoFromAssistant result = " + jsonResult);
        return jsonResult;
    }

    /**
     * Builds the file info locally when the assistant's provider is unavailable.
     * A missing path ending in -1 or -2 is taken as a split APK directory holding base.apk.
     */
    private static JSONObject getAssumedFileInfo(Context context, String path) {
        JSONObject jsonResult = new JSONObject();
        if (TextUtils.isEmpty(path)) {
            Log.e("PlatSdkHelper", "getAssumedFileInfo invalid path =  " + path);
            return jsonResult;
        }
        try {
            jsonResult.put("file_path", path);
            // exists is set to true for every non-empty path, including ones missing locally, so
            // callers of the fallback treat any path as present.
            jsonResult.put("exists", true);
            File file = new File(path);
            if (file.exists()) {
                // A locally visible path gets its real type and length, and for a directory the
                // absolute names of its entries are listed.
                int fileType = file.isDirectory() ? 2 : 1;
                jsonResult.put("file_type", fileType);
                jsonResult.put("file_size", file.length());
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        String[] fileNames = new String[files.length];
                        int fileCount = 0;
                        for (int i = 0; i < files.length; i++) {
                            File item = files[i];
                            if (item != null) {
                                fileNames[fileCount] = item.getAbsolutePath();
                                fileCount++;
                            }
                        }
                        LogUtil2.d("PlatSdkHelper", "getAssumedFileInfo fileNames = " + fileNames.toString());
                        // The Java array is stored as an object, so String.valueOf of this value
                        // yields the array's type-and-hash text rather than the names;
                        // getBaseApkPath recognises that text and falls back to its own -1/-2
                        // rule.
                        jsonResult.put("file_list", fileNames);
                    }
                }
            } else {
                // A locally missing path ending in -1 or -2, with or without a trailing separator,
                // is assumed to be a split directory: /data/app/pkg-1 gives type 2 and the single
                // entry /data/app/pkg-1/base.apk. Any other missing path is assumed to be a file.
                if (path.endsWith("-1") || path.endsWith("-2") ||
                        path.endsWith("-1" + File.separator) || path.endsWith("-2" + File.separator)) {
                    int fileType = 2;
                    jsonResult.put("file_type", fileType);
                    String[] fileNames = { path + File.separator + "base.apk"};
                    LogUtil2.d("PlatSdkHelper", "getAssumedFileInfo split fileNames = " + fileNames);
                    jsonResult.put("file_list", fileNames);
                } else {
                    jsonResult.put("file_type", 1);
                }
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "getAssumedFileInfo exception ", e);
            e.printStackTrace();
        }
        LogUtil2.d("PlatSdkHelper", "getAssumedFileInfo result =  " + jsonResult.toString() + ", path = " + path);
        return jsonResult;
    }

    /**
     * Returns the assistant's signature JSON for path, or null when there is no client, an empty
     * reply or a failure; a null reply bundle makes the read throw and lands in the catch.
     */
    public static JSONObject getApkSignFromAssistant(Context context, String path) {
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        JSONObject jsonResult = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.apk.sign", null, args);
                LogUtil2.d("PlatSdkHelper", "getApkSignFromAssistant resultBundle = " + resultBundle);
                resultBundle.getInt("extra.result.code");
                String result = resultBundle.getString("data");
                if (!TextUtil.isEmpty(result)) {
                    jsonResult = new JSONObject(result);
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getApkSignFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getApkSignFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }

        return jsonResult;
    }

    /**
     * Returns the PackageInfo the assistant parcels for the APK at path with the given flags, only
     * when its result code is 1, and null otherwise.
     */
    public static PackageInfo getPackageInfoFromAssistant(Context context, String path, int flag) {
        LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant path = " + path);
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        PackageInfo pkgInfo = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            args.putInt("package_info_flag", flag);
            try {
                Bundle resultBundle = client.call("method.get.package.info", null, args);
                LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    int resultCode = resultBundle.getInt("extra.result.code");
                    LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant code = " + resultCode);
                    if (resultCode == 1) {
                        pkgInfo = resultBundle.getParcelable("package_info");
                        LogUtil2.d("PlatSdkHelper", "getPackageInfoFromAssistant pkgInfo = " + pkgInfo);
                    }
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getPackageInfoFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getPackageInfoFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }

        return pkgInfo;
    }

    /**
     * Loads an app icon as a Bitmap. When the APK's sourceDir lies under the assistant package and
     * compatibility at API 28 is needed, the bitmap comes from the assistant. Otherwise
     * ApplicationInfo.loadIcon is used: a BitmapDrawable's own bitmap is returned, and other
     * drawables are drawn through BitmapUtil. Null for missing arguments, an empty sourceDir or an
     * OutOfMemoryError while loading.
     */
    public static Bitmap getIconBitmap(Context context, String assistantPath, PackageManager packageManager, ApplicationInfo applicationInfo) {
        if (applicationInfo != null && packageManager != null) {
            if (TextUtils.isEmpty(applicationInfo.sourceDir)) {
                Log.e("PlatSdkHelper", "getIconBitmap sourceDir empty");
                return null;
            }
            if (applicationInfo.sourceDir.contains(ArchCompatManager.getInstance(context).getAssistantPackageName()) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                Bitmap assistantBitmap = getIconBitmapFromAssistant(context, assistantPath, packageManager, applicationInfo);
                LogUtil2.d("PlatSdkHelper", "getIconBitmap asssitant bitmap:" + assistantBitmap);
                return assistantBitmap;
            }
            Drawable icon;
            try {
                icon = applicationInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("PlatSdkHelper", "getIconBitmap error:" + e.toString());
                // After an out-of-memory error a GC is requested and no icon is returned.
                System.gc();
                return null;
            }
            Bitmap finalBitmap = null;
            if (icon != null) {
                if (icon instanceof BitmapDrawable) {
                    finalBitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    finalBitmap = BitmapUtil.getBitmapFromDrawable(icon);
                }
            }
            LogUtil2.d("PlatSdkHelper", "getIconBitmap bitmap:" + finalBitmap);

            return finalBitmap;
        }
        Log.e("PlatSdkHelper", "getIconBitmap invalid parmas pm = " + packageManager + ", applicationInfo =" + applicationInfo);
        return null;
    }

    /**
     * Decodes the icon bytes the assistant returns for path; null when there is no client, no
     * bytes or a failure. The PackageManager and ApplicationInfo are only logged.
     */
    public static Bitmap getIconBitmapFromAssistant(Context context, String path, PackageManager pm, ApplicationInfo applicationInfo) {
        LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant applicationInfo = " + applicationInfo);
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        Bitmap bitmap = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.icon.bitmap", null, args);
                LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    resultBundle.getInt("extra.result.code");
                    byte[] b = resultBundle.getByteArray("icon_bitmap_array");
                    LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant b = " + b);
                    if (b != null && b.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        LogUtil2.d("PlatSdkHelper", "getIconBitmapFromAssistant bitmap = " + bitmap);
                    }
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getIconBitmapFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getIconBitmapFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }
        LogUtil2.e("PlatSdkHelper", "getIconBitmapFromAssistant final bitmap:" + bitmap);
        return bitmap;
    }

    /**
     * Same routing as getIconBitmap, for the label. The label is cast to String, so a CharSequence
     * of another class throws and is caught, giving null like any other error.
     */
    public static String getAppName(Context context, String assistantPath, PackageManager packageManager, ApplicationInfo applicationInfo) {
        if (applicationInfo != null && packageManager != null) {
            if (TextUtils.isEmpty(applicationInfo.sourceDir)) {
                Log.e("PlatSdkHelper", "getAppName sourceDir empty");
                return null;
            }
            if (applicationInfo.sourceDir.contains(ArchCompatManager.getInstance(context).getAssistantPackageName()) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                String mAppName = getAppNameFromAssistant(context, assistantPath, packageManager, applicationInfo);
                LogUtil2.e("PlatSdkHelper", "getAppName asssitant appName:" + mAppName);
                return mAppName;
            }
            String mAppName = null;
            try {
                Object obj = packageManager.getApplicationLabel(applicationInfo);
                if (obj != null) {
                    mAppName = (String) obj;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("PlatSdkHelper", "getAppName error:" + e.toString());
                return null;
            }
            LogUtil2.d("PlatSdkHelper", "getAppName appName:" + mAppName);
            return mAppName;
        }
        Log.e("PlatSdkHelper", "getAppName invalid parmas pm = " + packageManager + ", applicationInfo =" + applicationInfo);
        return null;
    }

    /**
     * Reads the assistant's "game_name" for path; null when there is no client, no reply or a
     * failure.
     */
    public static String getAppNameFromAssistant(Context context, String path, PackageManager pm, ApplicationInfo applicationInfo) {
        LogUtil2.d("PlatSdkHelper", "getAppNameFromAssistant applicationInfo = " + applicationInfo);
        final String pkg = getAssistantPackageName(context);
        ContentProviderClient client = getContentProviderClient(context, pkg);

        String appName = null;
        if (client != null) {
            Bundle args = new Bundle();
            int targetUserId = 0;
            args.putInt("extra.fp.arg.vuid", targetUserId);
            args.putString("file_path", path);
            try {
                Bundle resultBundle = client.call("method.get.app.name", null, args);
                LogUtil2.d("PlatSdkHelper", "getAppNameFromAssistant resultBundle = " + resultBundle);
                if (resultBundle != null) {
                    resultBundle.getInt("extra.result.code");
                    appName = resultBundle.getString("game_name");
                }
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                Log.e("PlatSdkHelper", "getAppNameFromAssistant call exception ", e);
                e.printStackTrace();
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            Log.e("PlatSdkHelper", "getAppNameFromAssistant Assistant file provider isn't defined or published !");
            return null;
        }
        LogUtil2.d("PlatSdkHelper", "getAppNameFromAssistant final appName:" + appName);
        return appName;
    }

    /**
     * Signature string from the apk_sign field, or an empty string when none is available.
     */
    public static String getSignStrFromAssistant(Context context, String path) {
        JSONObject jsonObject = PlatSdkHelper.getApkSignFromAssistant(context, path);
        String sign = "";
        try {
            if (jsonObject != null) {
                LogUtil2.d("PlatSdkHelper", "getSignStrFromAssistant result = " + jsonObject);
                sign = jsonObject.optString("apk_sign");
            } else {
                Log.e("PlatSdkHelper", "getSignStrFromAssistant result is null for path = " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 用于判断文件是否存在，本机无法检测到文件的情况下，再判断先判断是否需要兼容assistant
     */
    public static boolean isPathExists(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean exists = new File(path).exists();
        // The assistant is asked only when the path is missing locally, lies inside the assistant
        // and compatibility at API 28 is needed; otherwise the local answer stands.
        if (!exists && isPathInAssistant(context, path) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
            exists = isFileExistsInAssistant(context, path);
            LogUtil2.d("PlatSdkHelper", "isPathExists in assistant existFile: " + exists + ", path = " + path);
        }
        return exists;
    }

    /**
     * 用于判断路径是否为文件，本机无法检测到文件的情况下，再判断是否需要兼容assistant
     */
    public static boolean isFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isFile = false;
        File file = new File(path);
        if (!file.exists()) {
            if (isPathInAssistant(context, path) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                isFile = isFileInAssistant(context, path);
                LogUtil2.d("PlatSdkHelper", "isFile in assistant isFile: " + isFile + ", path = " + path);
            }
        } else {
            isFile = file.isFile();
        }
        return isFile;
    }

    /**
     * Local answer, replaced by the assistant's when the path is missing locally, lies inside the
     * assistant and compatibility at API 28 is needed.
     */
    public static boolean isDirectory(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        boolean existFile = new File(apkPath).exists();
        boolean isDir = new File(apkPath).isDirectory();
        LogUtil.d("PlatSdkHelper", "isDirectory isDir = " + isDir + ", existFile = " + existFile + ", path = " + apkPath
                + ", parent = " + new File(apkPath).getParent());
        if (!existFile && isPathInAssistant(context, apkPath) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
            isDir = isDirectoryInAssistant(context, apkPath);
            LogUtil.d("PlatSdkHelper", "isDirectory in assistant isDir: " + isDir + ", path = " + apkPath);
        }
        return isDir;
    }

    /**
     * Finds the base.apk inside an APK directory. For paths inside the assistant, when API 28
     * compatibility is needed, it reads the assistant's file_list and takes the first entry ending
     * in base.apk. When no list could be formed it searches the local directory instead and takes
     * the first child whose name ends in base.apk. Returns null when none is found.
     */
    public static String getBaseApkPath(Context context, String apkPathDir) {
        LogUtil.d("PlatSdkHelper", "getBaseApkPath apkPathDir = " + apkPathDir);
        boolean inAssistant = false;
        String apkPath = null;
        try {
            if (isPathInAssistant(context, apkPathDir) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                JSONObject jsonObject = getFileInfoFromAssistant(context, apkPathDir);
                LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant result: " + jsonObject + ", apkPathDir = " + apkPathDir
                        + ", isDirectory = " + new File(apkPathDir).isDirectory());
                if (jsonObject != null) {
                    // file_list is read as text whatever its form; brackets and spaces are
                    // stripped and the rest is split on commas.
                    String fileNames = jsonObject.isNull("file_list") ? null : String.valueOf(jsonObject.opt("file_list"));
                    LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant names: " + fileNames + ", apkPathDir = " + apkPathDir);
                    String[] fileNameArray = null;
                    if (!TextUtils.isEmpty(fileNames)) {
                        fileNames = fileNames.replace("[", "");
                        fileNames = fileNames.replace("]", "");
                        fileNames = fileNames.replaceAll(" ", "");
                        // Text containing java.lang.String is the array form getAssumedFileInfo
                        // stores, which carries no names. In that case a path missing locally and
                        // ending in -1 or -2 is assumed to hold base.apk directly.
                        if (!fileNames.contains("java.lang.String")) {
                            fileNameArray = fileNames.split(",");
                        } else {
                            File file = new File(apkPathDir);
                            if (!file.exists() || !file.isDirectory()) {
                                if (apkPathDir.endsWith("-1")
                                        || apkPathDir.endsWith("-2")
                                        || apkPathDir.endsWith("-1" + File.separator)
                                        || apkPathDir.endsWith("-2" + File.separator)) {
                                    fileNameArray = new String[] {apkPathDir + File.separator + "base.apk"};
                                    LogUtil.d("PlatSdkHelper", "getBaseApkPath assumes fileNames[0] = " + fileNameArray[0]);
                                }
                            }
                        }
                    }
                    LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant fileNames: "
                            + fileNameArray + ", apkPathDir = " + apkPathDir);
                    if (fileNameArray != null) {
                        // The file list came from the assistant, so the local lookup below is skipped
                        inAssistant = true;
                        int length = fileNameArray.length;
                        for (int i = 0; i < length; i++) {
                            String fileName = fileNameArray[i];
                            if (!TextUtils.isEmpty(fileName)) {
                                if (fileName.endsWith("base.apk")) {
                                    LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant found base fileName: "
                                            + fileName + ", apkPathDir = " + apkPathDir);
                                    apkPath = fileName;
                                    break;
                                }
                            }
                        }
                    }
                }
                LogUtil.d("PlatSdkHelper", "getBaseApkPath in assistant apkPathDir = " + apkPathDir + ", apkPath = " + apkPath);
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "getBaseApkPath exception apkPathDir = " + apkPathDir);
            e.printStackTrace();
        }
        // Local search, used when the assistant was not asked or gave no usable list.
        if (!inAssistant) {
            File file = new File(apkPathDir);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    int length = files.length;
                    for (int i = 0; i < length; i++) {
                        File f = files[i];
                        if (f.getName().endsWith("base.apk")) {
                            apkPath = f.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
        }
        LogUtil.d("PlatSdkHelper", "getBaseApkPath final apkPathDir = " + apkPathDir + ", apkPath = " + apkPath);
        return apkPath;
    }

    /**
     * Package name of the APK at apkPath, taken from the assistant for paths inside it that need
     * API 28 compatibility and otherwise from getPackageArchiveInfo. Returns an empty string when
     * neither yields one.
     */
    public static String getPackageName(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return "";
        }
        String pkg = "";
        boolean inAssistant = false;
        if (isPathInAssistant(context, apkPath) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
            inAssistant = true;
            pkg = getPackageNameFromAssistant(context, apkPath);
            LogUtil.d("PlatSdkHelper", "getPackageName in assistant pkg: " + pkg + ", path = " + apkPath);
        }
        if (!inAssistant) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                if (packageInfo != null) {
                    pkg = packageInfo.packageName;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        LogUtil.d("PlatSdkHelper", "getPackageName pkg: " + pkg + ", path = " + apkPath);
        return pkg;
    }

    /**
     * PackageInfo with activities from the assistant; an empty string when it cannot be had.
     */
    public static String getPackageNameFromAssistant(Context context, String path) {
        try {
            PackageInfo packageInfo = getPackageInfoFromAssistant(context, path, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                LogUtil.d("PlatSdkHelper", "getPackageNameFromAssistant packageName = " + packageInfo.packageName + ", path = " + path);
                return packageInfo.packageName;
            } else {
                Log.e("PlatSdkHelper", "getPackageNameFromAssistant failed to get PackageInfo path = " + path);
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "getPackageNameFromAssistant exception path = " + path + ", exception = " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when the path contains the assistant package name as a whole segment between
     * separators: /data/data/<assistant>/x matches, while /data/app/<assistant>-1/base.apk does
     * not. Empty paths and exceptions give false.
     */
    public static boolean isPathInAssistant(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String assistantPackageName = ArchCompatManager.getInstance(context).getAssistantPackageName();
            if (path.contains(File.separator + assistantPackageName + File.separator)) {
                return true;
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "isPathInAssistant: path = " + path + ", exception = " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes a local path directly. A path missing locally is deleted through the assistant only
     * when it lies inside the assistant and API 28 compatibility is needed; otherwise nothing
     * happens.
     */
    public static void deleteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        boolean existFile = new File(path).exists();
        LogUtil.d("PlatSdkHelper", "deleteFile existFile = " + existFile + ", path = " + path);
        if (!existFile) {
            if (isPathInAssistant(context, path) && needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                deleteFileFromAssistant(context, 0, "", path,
                        ArchCompatManager.getInstance(context).getAssistantPackageName());
                LogUtil.d("PlatSdkHelper", "deleteFile in assistant path = " + path);
            }
        } else {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * Asks the assistant to copy a file from one of its paths to another; true only when the
     * reply's result code is 1. Failures are logged but not reported as assistant crashes.
     */
    public static boolean copyFileInnerAssistant(Context context, String copyFilePath, String targetFilePath) {
        if (TextUtils.isEmpty(copyFilePath) || TextUtils.isEmpty(targetFilePath)) {
            return false;
        }
        boolean result = false;
        ContentProviderClient contentProviderClient = getContentProviderClient(context, Utils.getAssistancePkg(context));
        if (contentProviderClient == null) {
            Log.e("PlatSdkHelper", "cpoyFileInnerAssistant Assistant file provider isn't defined or published !");
            return result;
        }
        LogUtil.d("PlatSdkHelper", "cpoyFileInnerAssistant srcPath = " + copyFilePath + ", destPath = " + targetFilePath);
        Bundle pathBundle = new Bundle();
        pathBundle.putString("key_copy_file_path", copyFilePath);
        pathBundle.putString("key_copy_target_file_path", targetFilePath);
        try {
            Bundle b = contentProviderClient.call("method.copy.file.inner.assistant", null, pathBundle);
            if (b != null) {
                int code = b.getInt("extra.result.code");
                if (code == 1) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "cpoyFileInnerAssistant call exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            closeClient(contentProviderClient);
        }
        LogUtil.d("PlatSdkHelper", "cpoyFileInnerAssistant ret = "
                + result + ", srcPath = " + copyFilePath + ", destPath = " + targetFilePath);
        return result;
    }


    /**
     * Starts the assistant's launch activity with a bundle under "request" holding the APK path,
     * package and name; true once startActivity returns. A missing launch intent makes putExtra
     * throw, which gives false.
     */
    public static boolean installApkToLocalInAssistant(Context context, String apkPath, String pkgName, String appName) {
        boolean ret = false;
        try {
            String accelAppPkg = Utils.getAssistancePkg(context);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(accelAppPkg);
            LogUtil.d("PlatSdkHelper", "installApkToLocalInAssistant: " + intent);
            Bundle bundle = new Bundle();
            bundle.putString("key_apk_path", apkPath);
            bundle.putString("key_package_name", pkgName);
            bundle.putString("game_name", appName);
            intent.putExtra("request", bundle);
            context.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            Log.e("PlatSdkHelper", "installApkToLocalInAssistant: apkPath = "
                    + apkPath + ", exception = " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * True when the assistant's versionCode is below 9170; false when its package info is missing
     * or cannot be read.
     */
    public static boolean isAssistantVersionBeforeTarget30(Context context) {
        try {
            String accelAppPkg = ArchCompatManager.getInstance(context).getAssistantPackageName();
            PackageManagerHelper helper = PackageManagerHelper.getInstance(context);
            PackageInfo info = helper.getPackageInfoIfAllowed(accelAppPkg, 0);
            if (info != null) {
                if (info.versionCode < 9170) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only for a non-empty path inside the assistant when the assistant is below that version
     * threshold and AndroidSdkCompat requires API 30 compatibility.
     */
    public static boolean forceUpdateAssistant(Context context, String apkPath) {
        boolean ret = false;
        if (TextUtils.isEmpty(apkPath)) {
            return ret;
        }
        try {
            if (isPathInAssistant(context, apkPath)) {
                ret = isAssistantVersionBeforeTarget30(context)
                        && AndroidSdkCompat.needCompatibleWithTargetSdk(context, 30);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the first app that PluginUtil marks as neither plugin nor abnormal, whose path lies
     * inside the assistant and is not found even through isPathExists. Returns null when the
     * assistant is new enough, API 30 compatibility is not needed, the list is empty or every app
     * is present.
     */
    public static String pkgForceUpdateAssistant(Context context){
        try {
            List<GaltenorAppInfo> apps = AppRepository.getInstance(context).getApps();
            if (apps != null && apps.size() > 0) {
                boolean assistantVersionBeforeTarget30 = isAssistantVersionBeforeTarget30(context);
                boolean needCompatibleWithTargetSdk = AndroidSdkCompat.needCompatibleWithTargetSdk(context, 30);
                if(!(assistantVersionBeforeTarget30 && needCompatibleWithTargetSdk)){
                    return null;
                }
                for (GaltenorAppInfo app : apps) {
                    if (PluginUtil.isPlugin(app.getAppPackageName())) {
                        continue;
                    }
                    if(PluginUtil.isAbnormalApp(app.getAppPackageName())){
                        continue;
                    }
                    if(!isPathInAssistant(context, app.getPath())){
                        continue;
                    }
                    if(!isPathExists(context, app.getPath())){
                        return app.getAppPackageName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Arch type of a local APK from ApkUtil, or from the assistant for a missing path inside it
     * when API 28 compatibility is needed. Every other case, including an empty path, returns 0,
     * which isBoth32And64Bit reads as both ABIs and which isSupport32Bit and isSupport64Bit both
     * accept.
     */
    public static int getApkArchType(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            Log.e("PlatSdkHelper", "getApkArchType invalid path = " + apkPath);
            return 0;
        }
        int type = 0;
        File file = new File(apkPath);
        if (file.exists()) {
            type = ApkUtil.getApkArchType(apkPath);
        } else {
            if (isPathInAssistant(context, apkPath)) {
                if (needCompatibleWithTargetSdkOfAssistantApp(context, 28)) {
                    type = getApkArchTypeFromAssistant(context, apkPath);
                    LogUtil.d("PlatSdkHelper", "getApkArchType in assistant type: " + type + ", path = " + apkPath);
                } else {
                    Log.e("PlatSdkHelper", "getApkArchType not in assistant type: " + type + ", path = " + apkPath);
                }
            }
        }
        return type;
    }

    /**
     * Reads apk_arch_type from the assistant for path and user 0; 0 when there is no client, no
     * reply or a failure.
     */
    public static int getApkArchTypeFromAssistant(Context context, String path) {
        LogUtil.d("PlatSdkHelper", "getApkArchTypeFromAssistant path = " + path);
        ContentProviderClient contentProviderClient =
                getContentProviderClient(context, getAssistantPackageName(context));
        if (contentProviderClient == null) {
            Log.e("PlatSdkHelper", "getApkArchTypeFromAssistant Assistant file provider isn't defined or published !");
            return 0;
        }

        int apkArchType = 0;
        Bundle pathBundle = new Bundle();
        pathBundle.putInt("extra.fp.arg.vuid", 0);
        pathBundle.putString("file_path", path);
        try {
            Bundle b = contentProviderClient.call(
                    "method.get.apk.arch.type",
                    null,
                    pathBundle
            );
            LogUtil.d("PlatSdkHelper", "getApkArchTypeFromAssistant resultBundle = " + b);
            if (b != null) {
                apkArchType = b.getInt("apk_arch_type", 0);
                LogUtil.d("PlatSdkHelper", "getApkArchTypeFromAssistant type = " + apkArchType);
            } else {
                Log.e("PlatSdkHelper", "getApkArchTypeFromAssistant resultBundle is null path = " + path);
            }
        } catch (Exception e) {
            reportAssistantCrash(context , e);
            Log.e("PlatSdkHelper", "getApkArchTypeFromAssistant call exception ", e);
            e.printStackTrace();
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
        }
        return apkArchType;
    }

    /**
     * Value mapping used by these helpers: 1 is 32-bit only, 2 is 64-bit only and 0 is both.
     */
    public static boolean is32Bit(Context context, String path){
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("is32Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 1;
    }

    public static boolean is64Bit(Context context, String path){
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("is64Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 2;
    }

    /**
     * True for type 2 or 0, so an unresolvable path also counts as supporting 64-bit; an empty
     * path gives false.
     */
    public static boolean isSupport64Bit(Context context, String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("isSupport64Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 2 || type == 0;
    }

    /**
     * True for type 1 or 0; an empty path gives false.
     */
    public static boolean isSupport32Bit(Context context, String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("isSupport32Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 1 || type == 0;
    }

    public static boolean isBoth32And64Bit(Context context, String path){
        int type = getApkArchType(context, path);
        LogUtil.d("PlatSdkHelper", String.format("isBoth32And64Bit:thread(%s) apkPath(%s) type(%s)", Thread.currentThread().getName(), path, type));
        return type == 0;
    }

    /**
     * Records a failed assistant call. It is skipped when no assistant package is known; otherwise
     * it uploads a VM crash event and starts the main app's LBService with the appcrash action,
     * the assistant package as source and process, and the throwable. Its own failures are
     * swallowed, so reporting never replaces the caller's error handling.
     */
    private static void reportAssistantCrash(Context context, Throwable throwable) {
        try{
            String accelAppPkg = getAssistantPackageName(context);
            if(TextUtils.isEmpty(accelAppPkg)){
                return;
            }
            BiEventVmCrash biEventVmCrash = new BiEventVmCrash();
            biEventVmCrash.flash_back_source = "客户端辅包";
            BiMainJarUploadHelper.getInstance().uploadVMCrashEvent(biEventVmCrash);

            Intent intent = new Intent(context.getPackageName() + ".action.appcrash");
            intent.setComponent(new ComponentName(context.getPackageName(), "com.android.ggapsvc.LBService"));
            intent.putExtra("pkg", "null");
            intent.putExtra("srcPkg", accelAppPkg);
            intent.putExtra("processName", accelAppPkg);
            intent.putExtra("exception", throwable);
            AssetServiceUtils.startServiceSafely(context, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
