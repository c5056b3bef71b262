package com.galtenor.kxqp.gs_acc.util;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.InstallPositionBeanResult;
import com.galtenor.kxqp.gs_acc.install.CopyApkToAssistantResult;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.ui.data.model.ResponseData;
import com.galtenor.kxqp.util.AssetServiceUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;


public class PlatSdkHelper {

    public static final Map<String, Integer> mustTogherMap = new HashMap<>(4);

    public static final Map<String, Integer> mustInstallToMaster = new HashMap<>(1);
    private static final List<String> mSpecialAppList;
    private static boolean isAssistantAvailable;
    private static String mAssistantPkg;

    public static CopyApkToAssistantResult copyApkToAssistant(Context context, int userid, String pkg, String filepath, boolean useAssistantAbi, int flag, int position) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) packageName(%s) " +
                "filepath(%s) flags(%x) position(%s)", Thread.currentThread().getName(), pkg, filepath, flag, position));
        InstallPositionBeanResult installPositionBeanResult = installPositionAction(pkg, context, flag, filepath, useAssistantAbi);
        CopyApkToAssistantResult copyApkToAssistantResult = new CopyApkToAssistantResult();
        copyApkToAssistantResult.setFilePath(filepath);
        copyApkToAssistantResult.setCode(1);
        File f = new File(filepath);
        final int indexOfPkg = PluginUtil.getIndexOfPkg(pkg);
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
        boolean assistantAvailable = isAssistantAvailable(context);
        if (mustInstallToMaster.containsKey(pkg)) {
            Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: mustInstallToMaster " + pkg);
            position = 0;
        }
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) isInstall32Position(%s) " +
                        "position(%s) assistantAvailable(%s)", Thread.currentThread().getName(),
                installPositionBeanResult.isInstall32, position, assistantAvailable));
        File file = new File(filepath);
        final int fileArchType = getApkArchType(context, filepath);
        AppExtraBean appExtra = Utils.getAppExtraInfo(context, pkg, userid);

        boolean needInstallTo64Assitant = toInstallTo64Assistant(context, appExtra, fileArchType, pkg, position, assistantAvailable, installPositionBeanResult);

        if (needInstallTo64Assitant) {
            Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) filepath(%s) ",
                    Thread.currentThread().getName(), filepath));
            ApkRepairHelper.getInstance().init(context);

            int appExtraPositionFlag = appExtra.getPositionFlag();
            if (indexOfPkg == -1 && appExtraPositionFlag != -1 && (appExtraPositionFlag != 0x40000 ||
                    appExtra.getMigrateSource() == 2)) {
                String ret = copyDataToAssistant(context, userid, pkg);
                Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: " + ret);
            }
            Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: 64 " + pkg + "\t" + filepath);
            flag |= 0x40000;
            if (useAssistantAbi && !filepath.contains(getAssistantPackageName(context) + "")) {
                setCanReadOfFile(file);
                Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant:useAssistantAbi: " + filepath);
                ResponseData<String> responseData = copyPackageToAssistant(context, userid, pkg, file);
                Log.d("PlatSdkHelper", String.format("PlatSdkHelper/copyApkToAssistant:thread(%s) responseData(%s)",
                        Thread.currentThread().getName(), responseData));
                if (responseData.code == 1) {
                    copyApkToAssistantResult.setFilePath(responseData.data);
                } else {
                    copyApkToAssistantResult.setCode(responseData.code);
                }
            }
            position = 262144;
        } else {
            final int oldPositionFlag = appExtra.getPositionFlag();
            if (!(assistantAvailable && !installPositionBeanResult.isInstall32 && indexOfPkg == -1 &&
                    needInstallTo32Master(fileArchType, pkg, installPositionBeanResult)
                    && oldPositionFlag != -1
                    && (oldPositionFlag != 0 || appExtra.getMigrateSource() == 2))) {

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
                    if (!(installPositionBeanResult.isInstall32 && position != 0
                            && filepath.contains(Utils.getAssistancePkg(context))
                            && useAssistantAbi)) {
                        position = 0;
                    } else {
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
                            String dest = PathUtil.getApkParentPath(context, pkg);
                            Log.d("PlatSdkHelper", " copyAssistToMainResult dest:" + dest + " pkg:" + pkg + " src:" + src);
                            String copyAssistToMainResult = copyApkFromAssistant(context, userid, pkg, src, dest, getAssistantPackageName(context));
                            Log.d("PlatSdkHelper", " copyAssistToMainResult resultPath:" + copyAssistToMainResult + " pkg:" + pkg);
                            if (!TextUtil.isEmpty(copyAssistToMainResult)) {
                                if (mode == 0) {
                                    copyApkToAssistantResult.setFilePath(dest + File.separator + "base.apk");
                                } else {
                                    copyApkToAssistantResult.setFilePath(dest);
                                }
                                position = 0;
                            } else {
                                copyApkToAssistantResult.setCode(-10);
                                position = 262144;
                                flag |= 0x40000;
                            }
                        } else {
                            position = 262144;
                            flag |= 0x40000;
                        }
                    }
                }
            } else {
                Log.d("PlatSdkHelper", "PlatSdkHelper/copyApkToAssistant: "
                        + copyDataFromAssistant(context, userid, pkg, getAssistantPackageName(context)));
                position = 0;
            }
        }
        copyApkToAssistantResult.setPositionFlag(position);
        copyApkToAssistantResult.setFlag(flag);
        return copyApkToAssistantResult;
    }

    public static boolean toInstallTo64Assistant(Context context, AppExtraBean appExtra, int fileArchType, String pkg, int position, boolean assistantAvailable, InstallPositionBeanResult installPositionBeanResult) {
        return assistantAvailable && position != 0
                && !installPositionBeanResult.isInstall32
                && (ApkUtil.is64BitWithType(fileArchType)
                || ApkUtil.isBoth32And64BitWithType(fileArchType) && appExtra.getPositionFlag() == 262144
                || ApkUtil.isSupport64BitWithType(fileArchType) && installPositionBeanResult.isInstall64
                || ApkUtil.isSupport64BitWithType(fileArchType) && pluginMustInstallTogether64(context, pkg));
    }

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

    public static boolean needInstallTo32Master(int fileArchType, String pkg, InstallPositionBeanResult installPositionBeanResult) {
        boolean needInstallTo32 = ApkUtil.is32BitWithType(fileArchType)
                || ApkUtil.isBoth32And64BitWithType(fileArchType) && !installPositionBeanResult.isInstall64;
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/needInstallTo32Master:thread(%s) needInstallTo32(%s)" +
                        " pkg(%s)", Thread.currentThread().getName(),
                needInstallTo32, pkg));
        return needInstallTo32;
    }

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
                    String[] native_paths = GameUtil.getIntance().getInstalledSplitApkPath(pkg);
                    LogUtil2.d("PlatSdkHelper", "installPositionAction: 32 0 native_path " + native_paths);
                    if (native_paths != null) {
                        boolean is32Position = false;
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
                    if (getApkArchType(context, filepath) == 0) {
                        LogUtil2.d("PlatSdkHelper", "installPositionAction: 32 filepath:" + filepath);
                        installPositionBeanResult.isInstall32 = true;
                    } else {
                        installPositionBeanResult.isInstall32 = false;
                    }
                }
            } else if (mAppExtraBean != null && mAppExtraBean.getServerControlInstallPosition() == 2) {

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

    private static void show64AppIcon(final Context context, boolean useAssistantAbi, final String pkg, String apkPath, CopyApkToAssistantResult copyApkToAssistantResult) {
        Log.d("PlatSdkHelper", String.format("PlatSdkHelper/show64AppIcon:thread(%s) packageName(%s) apkPath(%s)",
                Thread.currentThread().getName(), pkg, apkPath));
        if (PluginUtil.getIndexOfPkg(pkg) == -1) {
            final ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
            apkRepairHelper.init(context);
            if (!useAssistantAbi) {
                try {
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

    public static void setCanReadOfFile(File f) {
        if (f == null || !f.exists()) {
            Log.e("PlatSdkHelper", "setCanReadOfFile: null" + f);
            return;
        }
        f.setReadable(true, false);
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
            contentProviderClient = getContentProviderClient(context, assistancePkg);
            if (contentProviderClient == null) {
                return -1;
            }
        }
        try {
            Bundle bundle = null;
            try {
                bundle = contentProviderClient.call("restore_assistance_app_data", null, null);
            } catch (Exception e) {
                reportAssistantCrash(context, e);
                bundle = contentProviderClient.call("restore_assistance_app_data", null, null);
            }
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
                    boolean standby = jsonObj.optBoolean("standby", true);
                    AppExtraBean appExtra = Utils.getAppExtraInfo(context, pkg, uid);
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
                    AssetServiceUtils.startService(context, service);
                    LogUtil2.d("PlatSdkHelper", "restoreAssistanceApp: " + jsonObj);
                }
                contentProviderClient.call("clear_data", null, null);
            }
        } catch (Exception e) {
            reportAssistantCrash(context, e);
            e.printStackTrace();
        } finally {
            if (Build.VERSION.SDK_INT >= 24) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
        }
        return 0;
    }

}
