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

public class PlatSdkHelper {

    /**
     * Packages that must share one install position, keyed by the name from
     * PluginUtil.getPackageName and mapped to the index passed to it. It is filled once in the
     * static block below, and both together checks iterate its keys.
     */
    public static final Map<String, Integer> mustTogherMap = new HashMap<>(4);
    private static final String TAG = "PlatSdkHelper";
    public final static String ACTION_MOCK_PLUGIN_INSTALL_ERROR = ".action.mock.plugin.install.error";
    public final static String KEY_PLUGIN_NEED_MOCK_INSTALL_ERROR = "plugin_need_mock_install_error";

    private static final List<String> mSpecialAppList = Arrays.asList("com.facebook.katana", "com.facebook.orca",
            "com.facebook.lite", "com.twitter.android", "com.evernote", "com.tencent.mm", "com.tencent.mobileqq");

    //plat sdk 相关 action
    public final static String ACTION_WAIT_ASSISTANCE = ".action.wait.assistance";

    public final static String ACTION_REMOVE_ASSISTANCE = ".action.remove.assistance";

    public final static String ACTION_ADD_ASSISTANCE = ".action.add.assistance";

    public final static String ACTION_NEED_CORRELATION = ".action.need.correlation";

    public final static String ACTION_NEED_CORRELATION_ERROR_BANNER = ".action.need.correlation.error.banner";

    public final static String ACTION_NEED_REINSTALL = ".action.need.reinstall";

    static {
        mustTogherMap.put(PluginUtil.getPackageName(3), 3);
        mustTogherMap.put(PluginUtil.getPackageName(6), 6);
        // The entry for index 4 is added only below API 26. On API 26 and later it is never
        // checked for position and needTogether returns false for it.
        if (Build.VERSION.SDK_INT < 26) {
            mustTogherMap.put(PluginUtil.getPackageName(4), 4);
        }
        mustTogherMap.put(PluginUtil.getPackageName(7), 7);
    }

    /**
     * This is kept apart from mustTogherMap, so its entry never takes part in the together checks
     * in this class.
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

    public static final String METHOD_COPY_APP_DATA = "method.fp.copyappdata";

    public static final String METHOD_COPY_FILE_TO_ASSISTANCE = "method.fp.copy.file.to.assistance";

    public static final String METHOD_TEST_CONNECT = "test.connect";

    public static final String METHOD_STOP_COPY_FILE = "method.stop.copy.file";

    public static final String METHOD_COPY_PACKAGE = "method.fp.copypackage";

    public static final String METHOD_STATISTICS_APP_DATA = "method.fp.statisticsappdata";

    public static final String STATISTICS_ARG_COUNT = "extra.statistics.arg.count";

    public static final String STATISTICS_ARG_SIZE = "extra.statistics.arg.size";

    public static final String METHOD_GET_FILE_SIZE = "method.get.file.size";


    private static final String EXTRA_RESULT_CODE = "extra.result.code";

    private static final String COPY_ARG_FD_APK_ZIP = "extra.fp.arg.fd.apk.zip";

    public static final String COPY_ARG_FD = "extra.fp.arg.fd";

    public static final String COPY_ARG_DATA_FD = "extra.fp.arg.data.fd";

    private static final String COPY_ARG_STORAGE_DATA_FD = "extra.fp.arg.storage.data.fd";

    private static final String COPY_ARG_FD_IS_DIR = "extra.fp.arg.fd.is.dir";

    private static final String COPY_ARG_FD_MD5 = "extra.fp.arg.fd.md5";

    public static final String COPY_ARG_PACKAGENAME = "extra.fp.arg.packagename";

    public static final String COPY_ARG_COMPRESS_LEVEL = "extra.fp.arg.compresslevel";

    public static final String COPY_RESULT_PACKAGEPATH = "extra.fp.result.packagepath";

    public static final String COPY_FILE_RESULT = "extra.fp.result.file.copy";

    public static final String COPY_ARG_VUID = "extra.fp.arg.vuid";

    private static final String COPY_ARG_FILE_PATH = "extra.fp.arg.filepath";

    private static final String COPY_FILE_FAIL_RESULT = "copy.file.fail.result";

    //=======assistant related======

    //=======追加辅助相关-start=====
    public static final String ACTION_INITVIM_COMPLETED = ".action.initvim.completed";

    public static final String ACTION_CHECKING_ASSISTANCE_PERMISSION
                               = ".action.checking_assistance_permission ";




    public static final String CALL_GET_FILE_SIZE_PATH_ARG = "extra.get.file.path.size";

    //=======追加辅助相关-end=====

    //检查辅助版数据目录的一些权限
    public static final String METHOD_CHECK_ANDROID_DATA_PERMISSION = "method.check.android.data.permission";

    public static final String METHOD_CHECK_PERMISSION = "method.check.permission";

    public static final String CALL_PERMISSION_RESULT = "extra.permission.result";

    public static final String CALL_CHECK_PERMISSION_ARG = "extra.check.permission.permission";

    public static final String METHOD_CHECK_URI_PERMISSION = "method.check.uri.permission";

    public static final String CALL_CHECK_PERMISSION_URI_ARG = "extra.check.permission.uri.permission";

    //检查辅助版文件是否存在
    public static final String METHOD_CHECK_ANDROID_DATA_FILE_EXIST = "method.check.android.data.file.exist";

    public static final String CALL_CHECK_ANDROID_DATA_FILE_EXIST = "extra.check.android.data.file.exist";

    public static final String CALL_ANDROID_DATA_FILE_EXIST_RESULT = "extra.android.data.file.exist.result";

    public static final String METHOD_COPY_FILE_USE_DOCUMENT = "method.copy.file.use.document";

    public static final String METHOD_COPY_FILE_INNER_ASSISTANT = "method.copy.file.inner.assistant";

    //========start 获取各种应用信息的参数==========

    /**
     * 获取图标、name信息
     */
    public static final String METHOD_GET_APP_NAME = "method.get.app.name";

    public static final String METHOD_GET_ICON_BITMAP = "method.get.icon.bitmap";

    public static final String METHOD_GET_PACKAGE_INFO = "method.get.package.info";

    public static final String METHOD_GET_FILE_INFO = "method.get.file.info";

    public static final String METHOD_GET_APK_SIGN = "method.get.apk.sign";

    public static final String METHOD_GET_APK_ARCH_TYPE = "method.get.apk.arch.type";


    //========end 获取各种应用信息的参数==========

    //========start 复制辅助版游戏数据或者应用数据到主版==========

    public static final String METHOD_DELETE_FILE_FROM_ASSSIT = "method_delete_file_from_assist";
    public static final String METHOD_LIST_FILES_FROM_ASSSIT = "method_list_files_from_assist";
    public static final String METHOD_REMOVE_OLD_APK = "method_remove_old_apk";
    public static final String METHOD_GET_FILE_MD5 = "method.get.file.md5";
    public static final String METHOD_COPY_FILE_FROM_ASSIST_TO_MAIN = "method_copy_file_from_assist_to_main";
    public static final String METHOD_COPY_APK_FROM_ASSIST_TO_MAIN = "method_copy_apk_from_assist_to_main";

    public static final String COPY_ARG_COPY_FILE_ASSIST_TO_MAIN_PATH_SRC = "copy_arg_copy_file_assist_to_main_path_src";
    public static final String COPY_ARG_COPY_FILE_ASSIST_TO_MAIN_PATH_DEST = "copy_arg_copy_file_assist_to_main_path_dest";
    public static final String COPY_ARG_COPY_APK_ASSIST_TO_MAIN_PATH_SRC = "copy_arg_copy_apk_assist_to_main_path_src";
    public static final String COPY_ARG_COPY_APK_ASSIST_TO_MAIN_PATH_DEST = "copy_arg_copy_apk_assist_to_main_path_dest";

    public static final String COPY_ARG_DATA_FILE = "datafile";
    public static final String COPY_ARG_PERMISSION_FILE = "permissionfile";
    //========end 复制辅助版游戏数据或者应用数据到主版==========

    public static final String DELETE_ARG_PACKAGENAME = "extra.del.arg.packagename";
    public static final String DELETE_ARG_CURRENTPATH = "extra.del.arg.path";

    public static final String KEY_FILEPATH = "filepath";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_CHECK_RESULT = "checkResult";

    //========start 清理app数据==========
    public static final String METHOD_CLEAR_APP_DATA = "clear_data";
    public static final String METHOD_RESTORE_ASSISTANCE_APP_DATA = "restore_assistance_app_data";
    //========end 清理app数据==========

    public final static int INSTALL_DEFAULT_POSITION = -1;
    public final static int INSTALL_GMS_POSITION = 1;


    public final static int INSTALL_32_POSITION = 0;


    /**
     * 262144 is 0x40000, and the position logs in this class print it as 40000 because they use
     * %x.
     */
    public final static int INSTALL_64_POSITION = 262144;

    /**
     * This has the same value as INSTALL_DEFAULT_POSITION, so a comparison against either one
     * matches both.
     */
    public final static int INSTALL_64_ERROR_PERMISSION = -1;

    public final static String SP_MOCK = "mock";
    public static final String KEY_MOCK_PERMISSION = "mock_permission";

    public final static int INSTALLFORCEDEFAULT = 0;

    public final static int INSTALLFORCE32 = 1;
    public final static int INSTALLFORCE64 = 2;

    public final static String METHOD_SMS_PERMISSION = "method.sms.permission";

    public final static String LAUNCH_BUNDLE_ASSISTANT = "request";

    public final static int COPY_ASSISTANT_TO_MAIN_SUCCESS = 1;
    public final static int COPY_ASSISTANT_TO_MAIN_FAIL = 2;

    private static String mAssistantPkg;
    public final static String CLEAR_ARG_GAME_PKG = "clear_arg_game_pkg";

    public static final String METHOD_CLEAR_GAME_DATA = "method_clear_game_data";

    public static final String METHOD_OPEN_OR_CLOSE_LOG_FROM_MAIN_PAGE = "method_open_or_close_debug_log_from_main_page";
    public static final String OPEN_OR_CLOSE_LOG_FROM_MAIN_PAGE_KEY = "open_or_close_log_from_main_page_key";

    public static long lastForceTime = 0L;
    private static boolean isAssistantAvailable = false;
    private static ReadWriteLock sAssistantAvaliableLock = new ReentrantReadWriteLock();
    private static Lock sReadLock = sAssistantAvaliableLock.readLock();
    private static Lock sWriteLock = sAssistantAvaliableLock.writeLock();
    private static boolean checkingAsssitance = false;

    public static boolean cannotInstallAssistanceToApk(Context context) {
        // True only when the assistant is installed but not reported available.
        return Utils.existAssistant(context) && !isAssistantAvailable(context);
    }

    /**
     * Checks that the apps which must run together share one install position,
     * repairing stored positions that no longer match the install path.
     */
    public static boolean isValidToghter(Context context) {
        // On a 64-bit build every group counts as valid, and no stored position is read or
        // repaired.
        if (ArchCompatManager.getInstance(context).is64Bit()) {
            return true;
        }
        // GMS is moved to the front so its position, recomputed from the APK, becomes the
        // reference the other packages must match. The rest follow HashMap iteration order.
        Set<String> keySet = mustTogherMap.keySet();
        List<String> nKeySet = new ArrayList<>();
        for (String key : keySet) {
            if (TextUtils.equals(key, "com.google.android.gms")) {
                nKeySet.add(0, key);
            } else {
                nKeySet.add(key);
            }
        }
        int i = 0;
        int firstPkgInAssistance = -1;
        int positionFlag = INSTALL_DEFAULT_POSITION;
        Iterator<String> iterator = nKeySet.iterator();
        boolean assistantAppInstalled = Utils.existAssistant(context);
        Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                " assistantAppInstalled(%s)", Thread.currentThread().getName(), assistantAppInstalled));
        int gsmPosition = PlatSdkHelper.INSTALL_GMS_POSITION;
        while (iterator.hasNext()) {
            String key = iterator.next();
            AppExtraBean appExtra = Utils.getAppExtraInfo(context, key, 0);
            positionFlag = appExtra.getPositionFlag();
            Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                            " pkg(%s) positionFlag(%x)",
                    Thread.currentThread().getName(), key, positionFlag));
            // A package with the default position neither sets the reference nor breaks it.
            if (positionFlag == PlatSdkHelper.INSTALL_DEFAULT_POSITION) {
                continue;
            }
            String path = appExtra.getInstallPath();
            // An empty install path ends the whole check with true, even if a later package would
            // mismatch. isValidTogetherList skips such a package instead.
            if (TextUtils.isEmpty(path)) {
                return true;
            }
            if (positionFlag != INSTALL_DEFAULT_POSITION && "com.google.android.gms".equals(key)) {
                if (ArchCompatManager.getInstance(context).is64Bit()) {
                    gsmPosition = isSupport64Bit(context, path) ? PlatSdkHelper.INSTALL_64_POSITION : PlatSdkHelper.INSTALL_32_POSITION;
                    isPathInAssistant(context, path);
                } else {
                    // Outside a 64-bit build, GMS belongs at the 32-bit position when its APK
                    // supports 32-bit, and at the 64-bit position otherwise.
                    gsmPosition = isSupport32Bit(context, path) ? PlatSdkHelper.INSTALL_32_POSITION : PlatSdkHelper.INSTALL_64_POSITION;
                }
                Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                                " gsmPosition(%x) positionFlag(%x)",
                        Thread.currentThread().getName(), gsmPosition, positionFlag));
                // The corrected flag is persisted, so later reads of this package's extra info see
                // the repaired value.
                if (gsmPosition != positionFlag) {
                    positionFlag = gsmPosition;
                    appExtra.setPositionFlag(positionFlag);
                    Utils.updateAppExtraInfo(context, appExtra);
                }
            } else if (positionFlag != INSTALL_DEFAULT_POSITION
                    && PlatSdk.getInstance().getPackageInfo(appExtra.getPackageName(), appExtra.getUid()) != null) {
                // This runs only for packages PlatSdk still returns package info for. The install
                // path decides the flag. On a 32-bit build a path outside the assistant means 0
                // and a path inside means 262144. On a 64-bit build it is the reverse. Flags other
                // than these two values are left as stored.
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
                Log.d(TAG, String.format("PlatSdkHelper/isValidToghter:thread(%s)" +
                                " needUpdate(%s), pkg(%s) set 32 flag",
                        Thread.currentThread().getName(), needUpdate, key, positionFlag));
            }
            LogUtil.d(TAG, String.format("PlatSdkHelper/isValidToghter:i(%d) pkg(%s) positionFlag(%x), firstPkgInAssistance(%x)",
                    i, key, positionFlag, firstPkgInAssistance));
            if (positionFlag == PlatSdkHelper.INSTALL_DEFAULT_POSITION) {
                continue;
            }
            // i counts only packages that set the reference. The first non-default position
            // becomes the reference, and the first later package that differs returns false at
            // once. Example: GMS at 0 and the next package at 262144 gives false.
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
     * Returns every package whose position differs from the first non-default one, repairing
     * stored flags along the way. There is no 64-bit shortcut and GMS is not moved first, so the
     * reference is whichever package the HashMap yields first, and that package is never in the
     * result.
     */
    public static List<String> isValidTogetherList(Context context) {

        List<String> notMatchsList = new ArrayList<>();
        Set<String> keySet = mustTogherMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        boolean existAssitance = Utils.existAssistant(context);
        // With fewer than two configured packages nothing can mismatch, so the empty list is
        // returned.
        if (keySet.size() < 2) {
            return notMatchsList;
        }
        String pkg = null;
        int positionFlag = INSTALL_DEFAULT_POSITION;
        int firstPkgInAssistance = INSTALL_DEFAULT_POSITION;
        int i = 0;

        while (iterator.hasNext()) {
            pkg = iterator.next();
            AppExtraBean appExtra = Utils.getAppExtraInfo(context, pkg, 0);
            positionFlag = appExtra.getPositionFlag();
            String path = appExtra.getInstallPath();
            // A package without an install path is skipped and does not end the scan.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            Log.d(TAG, "isValidTogetherList: " + pkg + "\t" + positionFlag + ", exitAssistan = "
                    + existAssitance + ", path = "
                    + appExtra.getInstallPath() + " " + appExtra);
            // GMS is repaired whether or not the assistant is installed.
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

                // Other packages are repaired only when no assistant is installed. Otherwise their
                // stored flags are compared as they are.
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
            // Example: positions A=0, B=262144, C=0 in iteration order give [B]. With A=262144
            // instead, the result is [C].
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

    public static boolean needTogether(String pkg) {
        // Membership only, so the result depends on the API level at class load for the index-4
        // package.
        return mustTogherMap.containsKey(pkg);
    }

}
