/*
 * Static helpers for an app that places game packages either in itself or in a separate assistant
 * app, depending on the host's CPU architecture and stored per-package data. The path helpers
 * build "gameplugins" directories under this app's data or external storage, or under the
 * assistant's by rewriting this app's package name inside the path. Per-package install data comes
 * from AppRepository as AppExtraBean records. app_position.json under ApkRepairHelper's root is
 * read through a static cache keyed by absolute path, and is rewritten by writing a ".tem" file
 * and renaming it over the original. Static fields such as the content cache, the removal flag and
 * the own-signature string are shared by every caller in the process.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.ResponseData;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";
    private static final boolean DEBUG = false;
    /*标记是否正在移除辅助引擎*/
    private static boolean isRemoveAssistance = false;

    public static final int ASSISTANCE_MINVER = 383;

    public static boolean is64bitPkg(String appPkg){
        return ApkUtil.isSupport64Bit(appPkg);
    }

    public static boolean isOnly64bitPkg(String appPkg){
        return ApkUtil.is64Bit(appPkg);
    }
    /**
     * 获取Apk在数据目录中的路径
     * @param context
     * @param packageName 引擎软件包名，是软件不是APK
     * @param uid 0 | data/gameplugins/packageName
     * @return
     */
    public static String getDataDirOfAPk(Context context, int uid, String packageName){
        // "gameplugins" is appended straight onto GSUtil.getDataPkgPath with no separator added
        // here, and the result has no trailing separator. uid 0 gives <dataPath>gameplugins/<pkg>,
        // while uid 10 gives <dataPath>gameplugins/10/<pkg>.
        String assistanceDataDir = GSUtil.getDataPkgPath(context
        )
                + "gameplugins" + File.separator;
        if (uid == 0) {
            assistanceDataDir += packageName;
        } else {
            assistanceDataDir += uid + File.separator + packageName;
        }
        return assistanceDataDir;
    }
    public static String getAssistanceDataDirOfAPk(Context context, String packageName){
        String path = GSUtil.getDataPkgPath(context);
        ArchCompatManager mgr = ArchCompatManager.getInstance(context);
        // replaceAll reads this app's package name as a regular expression, so its dots match any
        // character. Every match in the path is swapped for the assistant package name, which
        // points at the assistant's data tree. Unlike getDataDirOfAPk, this path has no uid level.
        String assistanceDataDir = path
                .replaceAll(context.getPackageName(), mgr.getAssistantPackageName())
                + "gameplugins" + File.separator + packageName;
        LogUtil2.d(TAG, "getAssistanceDataDirOfAPk assistanceDataDir: " + assistanceDataDir
                + " pkg:" + packageName);
        return assistanceDataDir;
    }
    /**
     * 获取Apk在外部SD卡中的路径
     * @param context
     * @param uid 0 | userid
     * @param packageName 引擎软件包名，是软件不是APK
     * @return
     */
    public static String getExternalStorageDataDirOfAPk(Context context, int uid, String packageName){
        String assistanceExternalDataDir = null;
        // Returns null when external storage is not mounted or when getExternalFilesDir gives
        // null.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                return null;
            }
            // getExternalFilesDir(null) is the app's "files" folder under external storage, so its
            // parent is the app's own external directory. "gameplugins" is placed beside "files".
            String path = externalFilesDir.getParent();
            String appDir = path + File.separator + "gameplugins" + File.separator;
            assistanceExternalDataDir = appDir ;
            if (uid == 0) {
                assistanceExternalDataDir += packageName;
            } else {
                assistanceExternalDataDir += uid + File.separator + packageName;
            }
        }
        return assistanceExternalDataDir;
    }
    public static String getAssistanceExternalStorageDataDirOfAPk(Context context, String packageName){
        String assistanceExternalDataDir = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                return null;
            }
            String path = externalFilesDir.getParent();
            ArchCompatManager mgr = ArchCompatManager.getInstance(context);
            // Uses the same package-name replacement as getAssistanceDataDirOfAPk. getParent has
            // no trailing separator, so one is added here before "gameplugins".
            String newPath = path.replaceAll(context.getPackageName(), mgr.getAssistantPackageName()) + File.separator;
            String appDir = newPath + "gameplugins" + File.separator;
            assistanceExternalDataDir = appDir + packageName;
            LogUtil2.d(TAG,"getAssistanceExternalStorageDataDirOfAPk assistanceExternalDataDir path: " + path + " pkg:" + packageName +
                    " newPath:" + newPath + " assistanceExternalDataDir:" + assistanceExternalDataDir);
        }
        // Logs even when the result is null because storage is unmounted.
        LogUtil2.d(TAG, "getAssistanceExternalStorageDataDirOfAPk assistanceExternalDataDir: "
                + assistanceExternalDataDir + " pkg:" + packageName);
        return assistanceExternalDataDir;
    }

    /**
     * 是否是从64位迁移过来的
     *
     * @param context
     * @param packageName
     * @param uid
     * @return
     */
    public static boolean isMigratedFrom64(Context context, String packageName, int uid) {
        // getAppExtraInfo never returns null, so the migrate source can be read directly. A
        // package with no record gets a fresh bean, and that bean's default decides the answer.
        AppExtraBean extraBean = getAppExtraInfo(context, packageName, uid);
        return extraBean.getMigrateSource() == 2;
    }

    public static boolean isValiadInstalledApp(Context context, String pkg, int uid) {
        boolean valid = true;
        AppExtraBean bean = getAppExtraInfo(context, pkg, uid);
        LogUtil2.d(TAG, String.format("Utils/isValiadInstalledApp:thread(%s) packageName(%s) getPositionFlag(%s) getInstallPath(%s) isInstallState(%s)",
                Thread.currentThread().getName(),pkg, bean.getPositionFlag(), bean.getInstallPath(),bean.isInstallState()));
        // The result is false only when all four hold: the flag is 262144, the install path is
        // non-empty, that path does not exist on disk, and the bean says the app is installed.
        // Every other combination, including a missing record, leaves valid true.
        if(bean.getPositionFlag() == 262144
                && !TextUtils.isEmpty(bean.getInstallPath())){
            if(!new File(bean.getInstallPath()).exists()&&bean.isInstallState()){
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 从appextra中获取相应信息
     * @param context
     * @param packageName
     * @param uid
     * @return
     */
    @Deprecated
    public static AppExtraBean getAppExtraInfo(Context context, String packageName, int uid) {
        // Falls back to a new AppExtraBean for the package when the repository has none, so
        // callers never need a null check.
        final AppExtraBean bean = AppRepository.getInstance(context).getAppExtra(packageName);
        if (bean == null) {
            return new AppExtraBean(packageName);
        }
        return bean;
    }

    /**
     * Cache of whole-file contents keyed by absolute path, shared by every caller. Only
     * getAppListFileContent fills it, and only for ".json" paths.
     */
    public static Map<String, FileInfo> fileContentMap = new HashMap<>(5);
    public static class FileInfo{
        public String content;
        public long length;
        public long lastModifer;
        public boolean exists;
    }
    /**
     * Returns the cached content when the file's lastModified and length both equal the recorded
     * values. Otherwise it rereads the file as UTF-8 and refreshes the entry. It is synchronized
     * on the class, which is the same lock removeAppExtraInfo holds while it reads and rewrites
     * the file.
     */
    public static synchronized String getAppListFileContent(String path){
        String modeleJson = "";
        File dataFile = new File(path);
        if(!DEBUG && dataFile.exists() || DEBUG && dataFile.exists() == true) {
            FileInfo info = fileContentMap.get(dataFile.getAbsolutePath());
            if(info != null){
                if(dataFile.lastModified() == info.lastModifer && dataFile.length() == info.length){
                    Log.d(TAG, "getAppListFileContent: " + dataFile.lastModified() + "\t" + info.lastModifer
                            + "\t" + (dataFile.lastModified() == info.lastModifer));
                    LogUtil2.d(TAG, "getAppListFileContent: " + dataFile.getAbsolutePath() + "\t" + dataFile.length()
                            + "\t" + info.length);
                    return info.content;
                } else {
                    LogUtil2.d(TAG, "getAppListFileContent: update " + dataFile.lastModified() + "\t" + info.lastModifer
                            + "\t" + (dataFile.lastModified() == info.lastModifer));
                }
            }
            if(info == null){
                info = new FileInfo();
            }
            try {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                // readLine drops line terminators, so lines are joined with no newline between
                // them. A file "{\n}\n" becomes "{}".
                for(String s = null; (s = br.readLine()) != null;) {
                    modeleJson += s;
                }
                isr.close();
            } catch (Exception e) {
                Log.d(TAG, "getAppListFileContent: Exception = " + modeleJson);
                e.printStackTrace();
            }

            // Length and modification time are taken after the read and stored with the content,
            // so the next call can compare against them.
            if (dataFile.getAbsolutePath().endsWith(".json") && info != null) {
                info.content = modeleJson;
                info.length = dataFile.length();
                info.lastModifer = dataFile.lastModified();
                fileContentMap.put(dataFile.getAbsolutePath(), info);
            }
        } else{
            // A missing file evicts its cache entry, so a file recreated later is read fresh.
            fileContentMap.remove(dataFile.getAbsolutePath());
        }
        // An empty file and a missing file both give null.
        return modeleJson.length() == 0 ? null : modeleJson;
    }

    /**
     * 从app_position.json中移除app信息，此方法不判断是否安装在辅助引擎
     * @param context
     * @param pkg
     * @param uid
     */
    public static synchronized void removeAppExtraInfo(Context context, String pkg, int uid) {
        // init is called with the context before getRootPath is used to locate app_position.json.
        ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
        apkRepairHelper.init(context);
        String appposFile = apkRepairHelper.getRootPath() + "game_res/3rd/config/app_position.json";
        String tmpAppposFile = appposFile + ".tem";

        String modeleJson = getAppListFileContent(appposFile);
        try {
            // When the file is missing or empty, modeleJson is null, and "" + null is the text
            // "null". That text does not parse as a JSON object, so the JSONException path is
            // taken and nothing is written.
            JSONObject modelePack = new JSONObject("" + modeleJson);

            // Entries are keyed as package plus "_" plus uid, for example "com.example.game_0".
            // Removing an absent key leaves the object unchanged.
            String key = pkg + "_" + uid;
            modelePack.remove(key);

            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            BufferedWriter bw = null;
            File module = new File(tmpAppposFile);
            try {
                // A leftover temp file is deleted first, so the new contents never mix with old
                // bytes. The parent directory is created only when the temp file is absent.
                if (!module.exists()) {
                    module.getParentFile().mkdirs();
                } else {
                    module.delete();
                }
                module.createNewFile();
                fos = new FileOutputStream(module);
                osw = new OutputStreamWriter(fos, "UTF-8");
                bw = new BufferedWriter(osw);
                String output = modelePack.toString();
                bw.write(output);
                bw.close();
                // The target is replaced only by this rename, so the old file stays until the temp
                // file is fully written and closed. The renamed file carries the temp file's
                // length and time, so getAppListFileContent will normally see a change and reread
                // it.
                new File(tmpAppposFile).renameTo(new File(appposFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a 64-bit host, an app counts as in the assistant when its position flag is 0. On other
     * hosts the flag must be 262144. A package with no stored record is never reported as in the
     * assistant.
     */
    public static boolean isInAssistance(Context context, String packageName, int uid) {
        boolean isInAssistance = false;
        AppExtraBean bean = AppRepository.getInstance(context).getAppExtra(packageName);
        if (bean != null) {
            int positionFlag = bean.getPositionFlag();
            ArchCompatManager mgr = ArchCompatManager.getInstance(context);
            if (mgr.is64Bit() ) {
                isInAssistance = positionFlag == 0;
            } else {
                isInAssistance = positionFlag == 262144;
            }
        }
        return isInAssistance;
    }

    /**
     * 是否应该安装到辅助引擎：官方服已安装到辅助引擎中 或 应该安装到辅助引擎的app
     * @param context
     * @param packageName 主控的包名
     * @return
     */
    public static boolean isNeedInstallToAssistantApp(Context context,
                                                      String packageName) {
        //根据appextra判断
        AppExtraBean bean = AppRepository.getInstance(context).getAppExtra(packageName);
        // On a non-64-bit host, the result is true when the cpu value is 2, or when it is 0 and
        // the server-controlled position is 2. On a 64-bit host, the result is true for cpu 1,
        // follows the server position for cpu 0, and is false otherwise. For example, a 64-bit
        // host with cpu 0 and server position 1 gives true, while server position 2 gives false.
        if(bean != null){//有AppExtraBean数据
            int archType = bean.getCpu();
            ArchCompatManager mgr = ArchCompatManager.getInstance(context);
            if(!mgr.is64Bit()){
                return archType == 2
                        || (archType == 2 || archType == 0) && bean.getServerControlInstallPosition() == 2;
            } else {
                if(archType == 1){
                    return true;
                } else if(archType == 0){//根据服务器控制数据来决定是否安装到辅助引擎或主引擎
                    return bean.getServerControlInstallPosition() == 1;
                } else {
                    return false;
                }
            }
        }
        //无AppExtraBean数据
        return false;
    }

    /**
     * Writes to path + ".tem" and then renames it onto path, as removeAppExtraInfo does. Returns
     * false when creating or writing the temp file throws.
     */
    public static boolean writeDataToFile(String path, String content) {
        String tmpAppposFile = path + ".tem";
        File module = new File(tmpAppposFile);
        try {
            if (!module.exists()) {
                module.getParentFile().mkdirs();
            } else {
                module.delete();
            }
            module.createNewFile();
            FileOutputStream fos = new FileOutputStream(module);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(content);
            bw.close();
            new File(tmpAppposFile).renameTo(new File(path));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将各级路径名从8859_1转为GB2312后得到实际文件，必要时创建上级目录
     * @param baseDir
     * @param absFileName
     * @return
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        // Every segment except the last is treated as a directory, and the last as the file name.
        // Each segment's characters are turned back into bytes as ISO-8859-1 and decoded as
        // GB2312, which recovers names whose GB2312 bytes had been read as Latin-1. A name with no
        // "/" returns baseDir itself rather than a file inside it.
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
            }
            Log.d(TAG, "1ret = " + ret);
            // Only the parent directories are created. The returned file itself is not.
            if (!ret.exists()) {
                ret.mkdirs();
            }
            String substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
                Log.d(TAG, "substr = " + substr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            File file = new File(ret, substr);
            Log.d(TAG, "2ret = " + file);
            return file;
        }
        return ret;
    }

    public static void removeAssistanInfo(Context context, boolean noRemove) {
        // Guards against a second call while one is running: that call returns at once and does
        // nothing. The flag is cleared at the end of the loop.
        if (isRemoveAssistance) {
            return;
        }
        isRemoveAssistance = true;
        ArrayList<String> pkgNamesFromModuleInfo = null;
        ArchCompatManager mgr = ArchCompatManager.getInstance(context);
        // Selects the same position flag that isInAssistance treats as "in the assistant" for this
        // host: 0 on 64-bit and 262144 otherwise.
        if (mgr.is64Bit()) {
            pkgNamesFromModuleInfo = getPkgsByPostionFragFromExtra(context, 0);
        } else {
            pkgNamesFromModuleInfo = getPkgsByPostionFragFromExtra(context, 262144);
        }
        ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
        apkRepairHelper.init(context);
        // Each entry is a key from app_position.json, passed to AppExtraBean and read back as
        // package and uid to find the stored record.
        for (String s : pkgNamesFromModuleInfo) {
            AppExtraBean bean = new AppExtraBean(s);
            AppExtraBean storedBean = getAppExtraInfo(context, bean.getPackageName(), bean.getUid());
            // With noRemove, each app is only marked as not installed and saved. Because install
            // state is now false, updateAppExtraInfo does not probe its CPU type.
            if (noRemove) {
                storedBean.setInstallState(false);
                updateAppExtraInfo(context, storedBean);
            } else {
                // Otherwise, each valid record is reported through uploadAPPRemove with code 15
                // and then removed through ApkRepairHelper. In both branches, the package's ignore
                // entry in ResponseData is then dropped.
                if (storedBean.isValid()) {
                    Log.d(TAG, "run: " + storedBean);
                    GSUtil.uploadAPPRemove(context.getApplicationContext(),
                            storedBean.getPackageName(), 15);
                    apkRepairHelper.removeApp(storedBean.getPackageName(), storedBean.getUid());
                }
            }
            ResponseData.removeIgnoreByPkg(context, storedBean.getPackageName());
        }
        isRemoveAssistance = false;
    }
    /**
     * 通过app_position.json获取安装位置标识是position的包名字符串<p/>
     * 例如：262144
     *
     * @param context
     * @param position
     * @return
     */
    public static ArrayList<String> getPkgsByPostionFragFromExtra(Context context, int position) {
        // A missing or empty file is treated as an empty object, which gives an empty list. The
        // list holds raw keys in package_uid form, not bare package names.
        ArrayList<String> result = new ArrayList<>();
        ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
        apkRepairHelper.init(context);
        String appposFile = apkRepairHelper.getRootPath() + "game_res/3rd/config/app_position.json";
        String modeleJson = getAppListFileContent(appposFile);
        try {
            JSONObject jObject = null;
            if (!TextUtils.isEmpty(modeleJson)) {
                jObject = new JSONObject("" + modeleJson);
            } else {
                jObject = new JSONObject();
            }
            Iterator keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                AppExtraBean bean = new AppExtraBean(key);
                AppExtraBean storedBean = getAppExtraInfo(context, bean.getPackageName(), bean.getUid());
                Log.d(TAG, "getPkgsByPostionFragFromExtra: " + key + "\t" + storedBean);
                // The match uses the flag from the AppRepository record, not any value stored in
                // the JSON entry itself.
                if (storedBean.getPositionFlag() == position) {
                    result.add(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新appextra数据，位数未知且已安装时先尝试获取位数
     * @param context
     * @param bean
     */
    public static void updateAppExtraInfo(Context context, AppExtraBean bean) {
        // A CPU value of -1 on an installed app is filled in by probing the install path before
        // saving. This changes the caller's bean in place.
        if (bean.getCpu() == -1 && bean.isInstallState()) {
            //未知位数【尝试获取】
            bean.setCpu(PlatSdkHelper.getApkArchType(context, bean.getInstallPath()));
        }
        AppRepository.getInstance(context).updateAppExtraInfo(bean);
    }

    /**
     * Zeroes both last-fetch times. The cached sign and master-package strings keep their values.
     */
    public static void resetAssistanCache(){
        sLastGetAssistanceMasterpkg = 0;
        sLastGetAssistanceSign = 0;
    }
    public static String sAssistanceSign = null;
    public static long sLastGetAssistanceSign = 0;
    public static  String sAssistanceMasterpkg = null;
    public static long sLastGetAssistanceMasterpkg = 0;

    public static boolean existAssistant(Context context){
        return AssistantAppManager.getInstance(context).isAssistantAppInstalled();
    }

    /**
     * 获取辅助引擎的包名
     * @param context
     * @return
     */
    public static String getAssistancePkg(Context context) {
        return ArchCompatManager.getInstance(context).getAssistantPackageName();
    }

    public static int sVersionCode = 0;

    private static String mOwnSignStr;

    /**
     * Returns the first signature of the named package as a character string. Any exception,
     * including a null PackageInfo or an empty signature array, ends in null.
     */
    public static String getSignStr(Context context, String sign ) {
        try {
            PackageInfo pkgInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(sign, PackageManager.GET_SIGNATURES);
            final String str = pkgInfo.signatures[0].toCharsString();
            LogUtil2.d(TAG, "getSignStr\t" + sign + "\t" + str);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSignStrOfOwn(Context context) {
        // The own signature is cached in a static field. A null or empty result is retried on the
        // next call.
        if(TextUtils.isEmpty(mOwnSignStr)) {
            mOwnSignStr = getSignStr(context, context.getPackageName());
        }
        return mOwnSignStr;
    }

    public static boolean lastAssistanceState(Context context) {
        // Reads the "exist" flag that setLastAssistanceState writes to the same "assistance"
        // preferences, defaulting to false.
        return context.getSharedPreferences("assistance", Context.MODE_MULTI_PROCESS|Context.MODE_MULTI_PROCESS).getBoolean("exist", false);
    }

    public static void setLastAssistanceState(Context context, boolean state) {
        // commit writes synchronously, so the value is on disk when this returns.
        context.getSharedPreferences("assistance", Context.MODE_MULTI_PROCESS).edit().putBoolean("exist", state).commit();
    }

    public static Drawable getApkIcon(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            // getPackageArchiveInfo does not point the ApplicationInfo at the archive. Setting
            // both source paths lets loadIcon read the icon from the APK file.
            applicationInfo.sourceDir = path;
            applicationInfo.publicSourceDir = path;
            try {
                return applicationInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }
    /**
     *  若appextra记录为已安装且安装路径存在，则把安装路径更新到appInfo<p/>
     *
     * @param context
     */
    public static void updateInstallPathToGaltenorAppInfo(Context context, GaltenorAppInfo appInfo) {
        AppExtraBean bean = getAppExtraInfo(context, appInfo.getAppPackageName(), appInfo.getUid());
        // The appInfo path changes only when the record says installed and the stored path exists
        // on disk. Otherwise appInfo keeps its current path.
        if (bean.isInstallState()) {
            //尝试获取
            final String installPath = bean.getInstallPath();
            if (new File(installPath).exists()) {
                appInfo.setPath(installPath);
            } else {
                Log.d(TAG, "updateInstallPathToGaltenorAppInfo: not exists " + installPath);
            }
        }
    }

    /**
     * 计算文件的 MD5 值
     * @param fileName
     * @return
     */
    public static String computeFileMd5(String fileName) {
        // Returns null for an empty or null name, a missing file, or any read or digest error.
        if (fileName == null || fileName.length() == 0) {
            return null;
        }
        String md5 = null;
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        MessageDigest md;
        try {
            byte[] buffer = new byte[1024];
            int len;
            md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] b = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two. Byte
                // 0x0a gives 266, which is "10a" in hex, leaving "0a". The result is 32 lowercase
                // hex characters.
                sb.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a directory that
     * is not empty.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static void updateObbInfo(Context context, File obbFile, String pkg, int uid, String md5, String sha) {
        // Only regular files are recorded. The bean's obb JSON maps the absolute path to an object
        // such as {"lastModified":t,"md5":m,"sha":s}. md5 and sha are stored only when non-null,
        // and the bean is then saved through updateAppExtraInfo.
        if (obbFile.isFile()) {
            long modifyTime = obbFile.lastModified();
            AppExtraBean bean = getAppExtraInfo(context, pkg, uid);
            if (bean.getObbInfoJson() == null) {
                bean.setObbInfoJson(new JSONObject());
            }
            JSONObject obbJson = new JSONObject();
            try {
                obbJson.put("lastModified", modifyTime);
                if (md5 != null) {
                    obbJson.put("md5", md5);
                }
                if (sha != null) {
                    obbJson.put("sha", sha);
                }
                bean.getObbInfoJson().put(obbFile.getAbsolutePath(), obbJson);
                LogUtil2.d(TAG, "updateObbInfo: " + bean.getObbInfoJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateAppExtraInfo(context, bean);
        }
    }
    public static String getObbMd5(Context context, String pkg, String absPath) {
        final File obbFile = new File(absPath);
        // The lookup always uses uid 0.
        final AppExtraBean bean = getAppExtraInfo(context, pkg, 0);
        if (bean.getObbInfoJson() != null) {
            JSONObject obbJson = bean.getObbInfoJson().optJSONObject(absPath);
            if (obbJson != null) {
                long modifyTime = obbJson.optLong("lastModified");
                // A stored hash counts only while the file's current lastModified equals the
                // recorded one. On a mismatch, the entry is dropped from this bean's JSON, but the
                // bean is not saved here. optString gives "" when the entry has no "md5".
                if (obbFile.lastModified() == modifyTime) {
                    return obbJson.optString("md5");
                } else {
                    bean.getObbInfoJson().remove(absPath);
                }
            }
        }
        return null;
    }
    public static String getObbSHA(Context context, String pkg, String absPath) {
        final File obbFile = new File(absPath);
        final AppExtraBean bean = getAppExtraInfo(context, pkg, 0);
        if (bean.getObbInfoJson() != null) {
            JSONObject obbJson = bean.getObbInfoJson().optJSONObject(absPath);
            if (obbJson != null) {
                long modifyTime = obbJson.optLong("lastModified");
                // Works like getObbMd5 but reads "sha". A matching entry without "sha" gives "",
                // and a missing or stale entry gives null.
                if (obbFile.lastModified() == modifyTime) {
                    return obbJson.optString("sha");
                } else {
                    bean.getObbInfoJson().remove(absPath);
                }
            }
        }
        return null;
    }
}
