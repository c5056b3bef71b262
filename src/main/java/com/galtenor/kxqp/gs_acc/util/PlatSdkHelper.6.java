package com.galtenor.kxqp.gs_acc.util;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.ui.data.model.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.json.JSONArray;

/**
 * Wraps calls into the assistant package's content provider. Each method gets its own client and
 * closes it when done, and none of them throws when the provider is missing or a call fails.
 */
public class PlatSdkHelper {

    /**
     * Asks the assistant to clear data for gamePkg. If the provider is missing this returns
     * without doing anything, and call failures are reported and logged.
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
            // ContentProviderClient.close() only exists from API 24, so older releases go through
            // release().
            if(Build.VERSION.SDK_INT >= 24){
                client.close();
            }else {
                client.release();
            }
        }
    }

    /**
     * Asks the assistant to remove an install of apkPackageName at installPath. Empty package or
     * path is a no-op.
     */
    public static void clearOldApk(Context context, String apkPackageName, String installPath, int vuid) {
        if (TextUtils.isEmpty(apkPackageName) || TextUtils.isEmpty(installPath)) {
            return;
        }

        AppExtraBean appInfo = Utils.getAppExtraInfo(context, apkPackageName, vuid);
        // If the app's recorded install path for this vuid equals installPath, that path is the
        // current install, so nothing is removed.
        if (appInfo != null && TextUtils.equals(appInfo.getInstallPath(), installPath)) {
            Log.d("PlatSdkHelper", "clearOldApk:error " + appInfo.getInstallPath() + installPath);
            return;
        }

        // The path is forwarded only when it matches the root path pattern. Otherwise an empty
        // path is sent with the package and vuid.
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
     * Starts HandleActivity in the assistant package with the action "<assistant
     * pkg>.action.kill". Any failure to start it is swallowed.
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
     * True when the apk at pathFile is readable here. If it is missing locally, the assistant may
     * be asked instead. A null pathFile never counts as present here.
     */
    public static boolean existApk(Context context, File pathFile) {
        boolean existFile = pathFile != null && pathFile.exists();
        if (existFile) {
            // a directory counts as the apk through its base.apk
            if (pathFile.isDirectory()) {
                File[] subFiles = pathFile.listFiles();
                int subLength = subFiles == null ? 0 : subFiles.length;
                // If no base.apk is found, the directory itself is what gets the readability
                // check.
                for (int r = 0; r < subLength; r++) {
                    if (subFiles[r].isFile() && TextUtils.equals("base.apk", subFiles[r].getName())) {
                        pathFile = subFiles[r];
                        break;
                    }
                }
            }
            // This is readability, not just existence, so a file without read access counts as
            // missing.
            existFile = pathFile.canRead();
        } else {
            String pathInActual = pathFile == null ? null : pathFile.getAbsolutePath();
            // The assistant is only asked when the path lies in its storage and the P
            // compatibility check holds. In every other case a missing file stays false.
            if (PlatSdkHelper.isPathInAssistant(context, pathInActual) && PlatSdkHelper.needCompatibleWithTargetSdkOfAssistantApp(
                    context, Build.VERSION_CODES.P)) {
                existFile = PlatSdkHelper.isFileExistsInAssistant(context, pathInActual);
                LogUtil2.d("PlatSdkHelper", "existApk in assistant existFile: " + existFile + ", path = " + pathInActual);
            }
        }
        return existFile;
    }

    /**
     * Fails open. It returns true below API 21, when the provider is missing, when the result
     * lacks the key, and when both the normal and the test-connect client fail.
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
            // A second attempt goes through the test-connect client after the first call throws.
            // In the finally block, client then refers to this one.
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
            if(Build.VERSION.SDK_INT >= 24 && client != null){
                client.close();
            }
        }
    }

    /**
     * Fails open. A missing provider, a null result, a missing result key or a thrown call all
     * return true. 0 in "extra.permission.result" means granted, the same value as
     * PackageManager.PERMISSION_GRANTED.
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
                        // The default of 0 makes an absent key count as granted.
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
     * Unlike checkPermissionOfAssistance, this fails closed. A missing provider, a null result, an
     * absent key (default -1) or a thrown call all return false. Only 0 returns true.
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
     * Returns the list the assistant gives back under "extra.android.data.file.exist.result". It
     * is never null: any failure or missing value yields an empty list.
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
     * Tells the assistant to stop copying. localPluginCopy picks the copy type through
     * "key_copy_file_type". The result is ignored.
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
     * Lists files at filePath inside the assistant, always for vuid 0. Returns null when the
     * provider is missing, the result or its "data" is empty, or the call or JSON parsing throws.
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
            // JSON parse errors land here as well, so they are reported as assistant crashes too.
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
     * True if any one test puts the game in the assistant. These are the server install position
     * or, failing that, the cpu field (1 on a 64-bit host, 2 on a 32-bit host), an apk whose
     * bitness differs from the host, or Utils.isInAssistance for vuid 0. A null context or empty
     * pkg gives false.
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
            // Short-circuits, so Utils.isInAssistance only runs when the local checks are false.
            inAssistance = isAssistant || is32BitApk || Utils.isInAssistance(context, pkg, 0);
        }
        return inAssistance;
    }

    /**
     * Returns pluginPath unchanged, or mapped into the assistant when the game runs there. An
     * empty path gives null.
     */
    public static String getFilePathInRunningHost(Context context, String pkg, String pluginPath) {
        if (TextUtils.isEmpty(pluginPath)) {
            Log.e("PlatSdkHelper", "getPluginPath invalid path " + pluginPath);
            return null;
        }
        return isGameInAssistant(context,pkg) ? getFilePathInAssistant(context, pluginPath) : pluginPath;
    }

    public static String getFilePathInAssistant(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            Log.e("PlatSdkHelper", "getFilePathInAssistant invalid path " + path);
            return null;
        }
        String assistPkg = PlatSdkHelper.getAssistantPackageName(context);
        LogUtil2.d("PlatSdkHelper", "getFilePathInAssistant assistPkg = " + assistPkg);
        if (!TextUtils.isEmpty(assistPkg)) {
            // String.replace swaps every occurrence of this app's package name. For example
            // "/data/data/host/files/p.apk" becomes "/data/data/assist/files/p.apk" when the
            // package is "host" and the assistant is "assist". If the assistant package is empty,
            // the path comes back unchanged.
            path = path.replace(context.getPackageName(), assistPkg);
        }
        return path;
    }

    /**
     * Copies the current plugin into the assistant for vuid 0. With no stored
     * "current_plugin_path" the mapped path is null and nothing happens.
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
        // Only code 1 counts as a successful copy. After it, the "sp_flow_plugin_version" entries
        // are removed for every game that runs in the assistant.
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

}
