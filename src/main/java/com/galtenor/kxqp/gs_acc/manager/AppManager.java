/*
 * Cleans up after an app install. It deletes older APK copies, OBB files older than the ones in
 * use, and the free-install record for the package. removeUnuseObbs takes the main and patch OBB
 * versions recorded in InitialData and gives up when both are zero. It also gives up when a
 * device-installed package has a versionCode lower than either recorded version. Otherwise it
 * scans the package's OBB directory and collects files older than the recorded versions. It then
 * deletes, through PlatSdk, only those below a cutoff version. AppManager is a lazily created
 * singleton holding the application context.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.database.FreeInstallGameInfo;
import com.galtenor.kxqp.gs_acc.util.PathUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppManager {

    private static volatile AppManager sInstance;
    private static final String TAG = "AppManager";
    private Context context;

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is used, and
     * later context arguments are ignored.
     */
    public static AppManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private AppManager(Context context) {
        this.context = context;
    }

    /**
     * Acts only for a non-null appInfo that has its APK installed and has not lost its OBB.
     * Anything else, null included, is only logged. The cleanup uses the context passed here, not
     * the stored field.
     */
    public void whenInstalled(Context context, GaltenorAppInfo appInfo,String action) {
        if(appInfo != null && appInfo.haveApkInstalled() && !appInfo.loseObb()){
            Log.d(TAG, "AppManager/whenInstalled: " + appInfo.getAppPackageName() + "\t" + appInfo.getVersionCode() + "\t" + action);
            String apkPath = appInfo.getPath();
            PathUtil.removeOldApk(context,appInfo.getAppPackageName(),apkPath);
            removeUnuseObbs(context,appInfo.getAppPackageName(),appInfo.getVersionCode());
            FreeInstallGameInfo.unInstall(context,appInfo.getAppPackageName(),appInfo.getUid()+"");
            return;
        }
        Log.e(TAG, "whenInstalled: no installed "+appInfo+"\t"+action);
    }

    private void removeUnuseObbs(Context context, String packageName, long versionCode) {
        // The versionCode argument is used only for this guard and the log line below; the OBB
        // cutoff comes from the recorded versions.
        if(versionCode <= 0){
            return;
        }
        long mainUsingObbVersion = 0;
        long patchUsingObbVersion = 0;
        GaltenorAppInfo galtenorAppInfo = InitialData.getInstance(context).getGaltenorAppInfo(-1,0,packageName);
        Log.d(TAG, "removeUnuseObbs: "+versionCode);
        if(galtenorAppInfo != null){
            mainUsingObbVersion = galtenorAppInfo.mainObbVer;
            patchUsingObbVersion = galtenorAppInfo.patchObbVer;
            Log.d(TAG, "removeUnuseObbs: "+mainUsingObbVersion + "\t" + patchUsingObbVersion);
        }
        // Both recorded versions being zero means no reference point is known, so nothing is
        // deleted.
        if(mainUsingObbVersion == 0 && patchUsingObbVersion == 0){
            Log.e(TAG, "removeUnuseObbs: version maybe error,not remove");
            return;
        }
        //本地安装了native，不处理
        try{
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(packageName, 0);
            if(packageInfo != null){
                // Example: recorded main 120 with an installed package at versionCode 110 returns
                // here, since 120 > 110. Any exception from this lookup is swallowed and the
                // cleanup goes on.
                if(mainUsingObbVersion > packageInfo.versionCode
                        || patchUsingObbVersion > packageInfo.versionCode){
                    Log.d(TAG, "removeUnuseObbs: has native apk , can't judage "+mainUsingObbVersion + "\t" + patchUsingObbVersion+"\t"+packageInfo.versionCode);
                    return;
                }
            }
        }catch (Exception e){

        }
        long delVer =0;
        String obbPath = PathUtil.getObbPath(context, packageName);
        File file = new File(obbPath);
        Set<Long> noUseObbVersionSet = new HashSet<>(5);
        Set<Long> noUseObbVersionSet2 = new HashSet<>(5);
        long mainMinObbVersion = 0;
        long patchMinObbVersion = 0;

        if(file.isDirectory()){
            String[] files = file.list();
            if(files != null){
                // Matches names of the form "main.<version>.<packageName>.obb" or
                // "patch.<version>.<packageName>.obb". Group 1 is the type and group 2 is the
                // version digits.
                Pattern pattern = Pattern.compile("(main|patch)\\.(\\d+)\\." + packageName + "\\.obb");
                for(int i=0;i<files.length;i++) {
                    String fileNameStr = files[i];
                    Matcher matcher = pattern.matcher(fileNameStr);
                    if (matcher.matches() && !TextUtils.isEmpty(matcher.group(2))) {
                        long obbVersionCode = Long.parseLong(matcher.group(2));
                        String obbType = matcher.group(1);
                        if(TextUtils.equals("main",obbType)) {
                            // A type whose recorded version is zero queues nothing. Instead it
                            // tracks the smallest version found on disk, and that value later
                            // stands in as its version.
                            if(mainUsingObbVersion == 0){
                                if(mainMinObbVersion == 0 || obbVersionCode < mainMinObbVersion){
                                    mainMinObbVersion = obbVersionCode;
                                }
                            }else if(mainUsingObbVersion > obbVersionCode){
                                noUseObbVersionSet.add(obbVersionCode);
                            }
                        }else if(TextUtils.equals("patch",obbType)){
                            if(patchUsingObbVersion == 0){
                                if(patchMinObbVersion == 0 || obbVersionCode < patchMinObbVersion){
                                    patchMinObbVersion = obbVersionCode;
                                }
                            }else if(patchUsingObbVersion > obbVersionCode){
                                noUseObbVersionSet2.add(obbVersionCode);
                            }
                        }
                    }
                }
            }
        }

        if(mainMinObbVersion != 0){
            mainUsingObbVersion = mainMinObbVersion;
        }
        if(patchMinObbVersion != 0){
            patchUsingObbVersion = patchMinObbVersion;
        }
        // The cutoff is the smaller of the two versions, or the one that is non-zero when the
        // other is zero. Example: main 120 and patch 115 give delVer 115.
        if(mainUsingObbVersion == 0 && patchUsingObbVersion != 0){
            delVer = patchUsingObbVersion;
        }else if(patchUsingObbVersion == 0 && mainUsingObbVersion != 0){
            delVer = mainUsingObbVersion;
        }else{
            delVer = Math.min(mainUsingObbVersion,patchUsingObbVersion);
        }
        Log.d(TAG, "removeUnuseObbs: "+delVer);

        // Both types are merged into one set, so the same version queued for main and patch leads
        // to one delete call.
        if(!noUseObbVersionSet2.isEmpty()){
            noUseObbVersionSet.addAll(noUseObbVersionSet2);
        }
        if(!noUseObbVersionSet.isEmpty()) {
            for (long noUseObbVersion : noUseObbVersionSet) {
                // Example: main files 110, 118 and 120 with recorded main 120 and patch 115 queue
                // 110 and 118. With delVer 115, only 110 is deleted and 118 stays.
                if(noUseObbVersion < delVer) {
                    Log.d(TAG, "removeUnuseObbs " + packageName + "\t" + noUseObbVersion+"\t"+delVer);
                    PlatSdk.deleteNoUseObb(context, packageName, noUseObbVersion);
                }
            }
        }
    }
}
