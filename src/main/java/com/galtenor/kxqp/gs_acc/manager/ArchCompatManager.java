/*
 * Works out once, in the constructor, whether the current process is 64-bit. It then builds either
 * CompatToolBox64 or CompatToolBox32, and most public methods forward to that toolbox. On API 23
 * and above the answer comes from Process.is64Bit. On API 21 and 22 it comes from whether the path
 * of the "art" library found through the class loader contains "lib64", falling back to the first
 * supported ABI if reflection fails. Below API 21 the process is always treated as 32-bit. The
 * assistant is named from the app's own package with a suffix for the opposite architecture.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.GoogleServiceViewModel;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.compat.CompatToolBox32;
import com.galtenor.kxqp.gs_acc.compat.CompatToolBox64;
import com.galtenor.kxqp.gs_acc.compat.ICompatToolBox;
import com.galtenor.kxqp.gs_acc.helper.MainHelper;
import com.galtenor.kxqp.gs_acc.launch.CheckAPkCpu;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 根据当前进程架构选择 i32/i64 兼容工具
 */
public class ArchCompatManager {
    private final static String TAG = "ArchCompatManager";
    public static final int PROCESS_TYPE_32 = 0;
    public static final int PROCESS_TYPE_64 = 1;

    private static volatile ArchCompatManager sInstance;
    private final Context mContext;
    /**
     * The default is overwritten in the constructor and never changes afterwards.
     */
    private int mProcessType = PROCESS_TYPE_32;
    private ICompatToolBox mToolBox;

    private ArchCompatManager(Context context) {
        mContext = context;
        // mContext must be assigned first, because the API 21–22 branch reads its class loader.
        mProcessType = getProcessTypeInternal();
        Log.d(TAG, String.format("ArchCompatManager/ArchCompatManager:thread(%s) " +
                "mProcessType(%s)", Thread.currentThread().getName(), mProcessType));
        if (is64Bit()) {
            mToolBox = new CompatToolBox64(context);
        } else {
            mToolBox = new CompatToolBox32(context);
        }
    }

    /**
     * Double-checked singleton. It prefers the application context, and context arguments after
     * the first call are ignored.
     */
    public static ArchCompatManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ArchCompatManager.class) {
                if (sInstance == null) {
                    final Context appContext = context.getApplicationContext();
                    final Context proxyContext = appContext != null ? appContext : context;
                    sInstance = new ArchCompatManager(proxyContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取进程类型
     *
     * @return int
     */
    public int getProcessType() {
        return mProcessType;
    }

    /**
     * 获取进程类型
     *
     * @return int
     */
    private int getProcessTypeInternal() {
        int type = PROCESS_TYPE_32;
        if (Build.VERSION.SDK_INT >= 23) {
            if (android.os.Process.is64Bit()) {
                type = PROCESS_TYPE_64;
            } else {
                type = PROCESS_TYPE_32;
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            try {
                ClassLoader classloader = mContext.getClassLoader();
                // ClassLoader.findLibrary is protected, so it is called through reflection. It
                // returns the path the loader would use for the named native library, or null,
                // which is treated as 32-bit.
                Method findLibraryMethod = ClassLoader.class.getDeclaredMethod(
                        "findLibrary", String.class);
                findLibraryMethod.setAccessible(true);
                String runtimeStr = (String) findLibraryMethod
                        .invoke(classloader, "art");
                if (null != runtimeStr) {
                    if (runtimeStr.contains("lib64")) {
                        type = PROCESS_TYPE_64;
                    } else {
                        type = PROCESS_TYPE_32;
                    }
                } else {
                    type = PROCESS_TYPE_32;
                }
            } catch (Exception e) {
                if (is64bitCPU()) {
                    type = PROCESS_TYPE_64;
                } else {
                    type = PROCESS_TYPE_32;
                }
            }
        } else {
            type = PROCESS_TYPE_32;
        }

        return type;
    }

    /**
     * On API 21 and above, only the first, preferred ABI is checked. Only names containing "arm64"
     * count, so "x86_64" returns false.
     */
    private boolean is64bitCPU() {
        String cpuInfo = null;
        if (Build.VERSION.SDK_INT >= 21) {
            String[] mSopported_ABIS = Build.SUPPORTED_ABIS;
            if (mSopported_ABIS.length > 0) {
                cpuInfo = mSopported_ABIS[0];
            }
        } else {
            cpuInfo = Build.CPU_ABI;
        }

        if (cpuInfo == null) return false;
        if (cpuInfo.contains("arm64")) {
            return true;
        }
        return false;
    }

    public boolean isAllGoogleAppComplete() {
        return mToolBox.isAllGoogleAppComplete();
    }

    /**
     * 当前是否可使用b64数据模式
     *
     * @return true则是可用
     */
    public boolean isUseB64Data() {
        return mToolBox.isUseB64Data();
    }

    /**
     * 当前是否支持同时存在i32/i64框架
     *
     * @return true则是可用
     */
    public boolean isValidInstalledToghter() {
        return mToolBox.isValidInstalledToghter();
    }

    /**
     * Depends only on the type fixed at construction.
     */
    public boolean is64Bit() {
        return mProcessType == PROCESS_TYPE_64;
    }

    /**
     * 获得兼容助手包名
     *
     * @return 兼容助手包名，例如当前是i32的话，则获取到的就是i64
     * 的包名
     */
    public String getAssistantPackageName() {
        // Example: a package "a.b" gives "a.b.b32" in a 64-bit process and "a.b.b64" in a 32-bit
        // one.
        final Context context = mContext;
        String packageName = context.getPackageName();
        if (is64Bit()) {
            return packageName + ".b32";
        }
        return packageName + ".b64";
    }

    /**
     * 获得对应的兼容助手应用的app名
     */
    public String getAssistantAppName() {
        // Returns null when the assistant package is not installed, when its label is null, or
        // when any other Throwable occurs.
        try {
            String appName = null;
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getAssistantPackageName(), 0);
            CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
            if (applicationLabel != null) {
                appName = applicationLabel.toString();
            }

            return appName;
        } catch (Throwable th) {
        }

        return null;
    }

    /**
     * 获取所有的谷歌相关应用状态
     */
    public GoogleServiceViewModel.GoogleAppInstallState getAllGoogleAppState(List<String> googleAppStates) {
        return mToolBox.getAllGoogleAppState(googleAppStates);
    }

    /**
     * 提示安装兼容应用
     *
     * @return true 已经显示弹窗
     */
    public boolean showGuideInstallCompatArchAssistantAppDialog(Context context, Bundle metaBundle, MainHelper.CallBack callBack, CheckAPkCpu.OnCpu64DialogClick onCpu64DialogClick) {
        return mToolBox.showGuideInstallCompatArchAssistantAppDialog(context, metaBundle, callBack, onCpu64DialogClick);
    }

    /**
     * 重新安装到兼容应用
     */
    public void reinstallToAssistantApp(GaltenorAppInfo appInfo) {
        mToolBox.reinstallToAssistantApp(appInfo);
    }

    /**
     * 检测是否需要下载兼容应用(x32/x64)
     *
     * @return true if need
     */
    public boolean needDownloadAssistantApp(Context context, int reason, String root, String pkg) {
        return mToolBox.needDownloadAssistantApp(context, reason, root, pkg);
    }
}
