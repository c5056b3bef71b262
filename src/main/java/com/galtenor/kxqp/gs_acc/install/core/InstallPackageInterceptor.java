/*
 * Installs the package and ends the chain: it never calls chain.accept, so no interceptor after it
 * in the list runs, and it returns its own Response. The install target is the apk path for
 * standby requests and the package name otherwise. If the package has no directory under
 * gameplugins, its virtual SD directory is removed first. Apps whose extra info supports changing
 * language get their language settings reset. For three listed packages the target may become a
 * canonical path. The install call is timed, and its result code and duration are stored in the
 * Response.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapperBase;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.io.File;

public class InstallPackageInterceptor implements Interceptor {

    private static final String TAG = "InstallPackageInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Response response = new Response(request);
        Log.d(TAG, "InstallInterceptor/accept() called with: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【"
                + request + "】");
        // Standby requests install from the file path; all other requests pass the package name as
        // the target.
        String targetTmpData = request.apkPath();
        if (!request.standby()) {
            targetTmpData = request.packageName();
        }
        File file = new File(GSUtil.getDataPkgPath(request.context())
                + "/gameplugins/" + request.packageName());
        // A missing gameplugins directory means no earlier plugin data exists, so leftover virtual
        // SD data for the package is cleared; bit 18 (0x40000) also clears game data in the
        // assistance package.
        if (!file.exists()) {
            PlatSdk.removeVirtualSdDirForPkg(request.context(), request.packageName());
            if ((request.flag() & 1 << 18) == 1 << 18) {
                PlatSdkHelper.clearGameDataInAssistancePkg(request.context(),
                        request.packageName());
            }
        }

        //reset language redirect rules
        Context context = request.context();
        if (context != null) {
            AppRepository appRepository = AppRepository.getInstance(context);
            AppExtraBean appExtraBean = appRepository.getAppExtra(request.packageName());
            LogUtil2.d(TAG, "InstallInterceptor/accept() called with: " +
                    "thread = 【" + Thread.currentThread() +
                    "】, appExtraBean = 【" + appExtraBean +
                    "】");
            // A value above 0 clears the stored "language auto set" marker for this package, and
            // passing null rules clears its Unity redirect rules, so language handling starts
            // fresh after the install.
            if(appExtraBean != null && appExtraBean.getSupportChangeLanguage() > 0){
                SpUtils.getInstance(context,"sp_total_info").remove(
                        "sp_key_pkg_language_has_auto_set_" + request.packageName());
                LogUtil2.d(TAG, "InstallInterceptor/accept() called with: " +
                        "packageName = " + request.packageName() +
                        "appExtraBean.getSupportChangeLanguage() = 【" + appExtraBean.getSupportChangeLanguage() +
                        "】");
                //set null 清除之前的配置
                PluginManagerWrapperBase.getInstance().setUnityRedirectRules(0, request.packageName(), null);
            }
        }

        String pkg = request.packageName();
        if (TextUtils.equals(pkg, "com.netmarble.nanagb") || TextUtils.equals(pkg, "com.YostarJP.BlueArchive") || TextUtils.equals(pkg, "com.nexon.bluearchive")) {
            // 1 << 31 is the int 0x80000000, so this holds when bit 31 is clear. The params
            // interceptors set that bit for non-standby requests, so after them only standby
            // requests, whose target is the apk path, are resolved.
            if ((request.flag() & (1 << 31)) != 0x80000000) {
                String cPath = null;
                try {
                    // Any exception here, including one from a null target, leaves cPath null, and
                    // the check below then keeps the target unchanged.
                    cPath = new File(targetTmpData).getCanonicalPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtil2.d(TAG, "InstallInterceptor/accept() pkg = " + pkg + ", targetData = 【" + targetTmpData + "】" + ", cPath = " + cPath);
                if (!TextUtils.isEmpty(cPath)) {
                    targetTmpData = cPath;
                }
            }
        }

        // Wall-clock milliseconds; timeDuration covers only the installPackage call.
        long start = System.currentTimeMillis();
        int vmResultCode = PluginManagerWrapper.getInstance().installPackage(request.uid(),
                targetTmpData, request.flag());
        long endTime = System.currentTimeMillis();
        response.timeDuration = endTime - start;
        Log.e(TAG, "InstallInterceptor/accept() called with: "
                + "thread = 【" + Thread.currentThread() + "】, "
                + "startTime = 【" + start + "】,"
                + "endTime = " + endTime + ", "
                + "timeDuration = " + response.timeDuration + ", "
                + "vmResultCode = " + vmResultCode
                + ", targetData = " + targetTmpData);
        // The raw result code is returned unchanged; interceptors that wrapped this one, such as
        // ResultCodeInterceptor or PackagePluginInterceptor, read it on the way back.
        response.code = vmResultCode;
        return response;
    }
}
