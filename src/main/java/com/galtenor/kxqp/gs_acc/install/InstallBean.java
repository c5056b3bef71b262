/*
 * Carries the parameters of one install request: package name, package file path, origin path,
 * type and position codes, copy and launch flags, and timing values. The path helpers change their
 * answers only when ABTestUtil.isAB2Version holds and the package is split. In that case it is
 * split either because isSplitApk is set or because PathUtil says filePath is a split directory.
 * isInValid is the check that InstallDelegate.install runs before any work. The delegate's
 * reporting helpers read position, childrenPosition, installType, originPath and filePath from
 * here to classify the import.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.NativeAppRepository;
import com.galtenor.kxqp.gs_acc.bean.NativeAppInfo;
import com.galtenor.kxqp.gs_acc.util.ABTestUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.cyreno.bytedancebi.bean.BiAppUploadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 安装信息bean
 */
public class InstallBean {
    /**
     * Log tag for the thread and flag traces in copyApkAndSetPathAndType.
     */
    private static final String TAG = "InstallBean";
    /**
     * 本地导入
     */
    public static final int INSTALL_POSITION_LOCAL_IMPORT = 1;

    /**
     * 导入页原生安装包导入
     */
    public static final int INSTALL_POSITION_EXTERNAL_XAPK_IMPORT = 2;

    /**
     * 导入页原生安装包导入(打包下载）
     */
    public static final int INSTALL_POSITION_EXTERNAL_XAPK_IMPORT_FROM_IMPORT_PAGE_PACKAGED = 21;
    /**
     * 导入页原生安装包导入来自GT
     */
    public static final int INSTALL_POSITION_EXTERNAL_XAPK_IMPORT_FROM_GT = 22;

    /**
     * 外部快捷图标启动
     */
    public static final int INSTALL_POSITION_SHORT_ICON_IMPORT = 3;

    /**
     * 从sdcard导入安装包
     */
    public static final int INSTALL_POSITION_IMPORT_SDCARD_PACKAGE = 4;

    /**
     * 从sdcard导入目录
     */
    public static final int INSTALL_POSITION_IMPORT_SDCARD_MULTI_DIR = 5;

    /**
     * 复原
     */
    public static final int INSTALL_POSITION_IMPORT_RESTORE = 6;

    /**
     * 安装引导页导入
     */
    public static final int INSTALL_POSITION_GUIDE_IMPORT = 7;

    /**
     * 快捷图标内置大陆版原生apk导入
     */
    public static final int INSTALL_POSITION_SHORT_ICON_MAINLAND_NATIVE_IMPORT = 8;

    /**
     * 从网页导入
     */
    public static final int INSTALL_POSITION_WEB_IMPORT = 9;

    /**
     * 内部xapk导入
     */
    public static final int INSTALL_POSITION_INTERNAL_XAPK_IMPORT = 10;

    /**
     * 内部下载
     */
    public static final int INSTALL_POSITION_INTERNAL_DOWNLOAD = 11;

    /**
     * 排行榜导入
     */
    public static final int INSTALL_POSITION_RANK_IMPORT = 12;

    public static final int INSTALL_POSITION_SEARCH_IMPORT = 13;

    public static final int INSTALL_ROLL_BACK = 14;

    /**
     * 普通任务安装
     */
    public static final int INSTALL_POSITION_DEFAULT = 0;

    /**
     * Timing values are only stored, read back and printed by toString. No method here computes
     * installTimeDuration from startTime, so the caller must set each one.
     */
    private long startTime;
    private boolean endTime;
    private long installTimeDuration;
    private String extraInfo;

    /**
     * 安装位置
     */
    public static final String KEY_POSITION = "position";


    /**
     * 包名
     */
    private String pkgName;

    /**
     * 安装包地址
     */
    private String filePath;

    /**
     * 来源地址（用以做统计）
     */
    private String originPath;

    /**
     * 安装类型
     */
    private int installType;

    /**
     * 安装源
     */
    private int sourceType;

    /**
     * 是否拷贝原生文件
     */
    private boolean copyApk;
    /**
     * Read alongside copyApk in copyApkAndSetPathAndType. Setting this alone is enough to make
     * copyFile true, whatever the install type.
     */
    private boolean copyNativeFile;

    /**
     * When set under the AB2 check, filePath is taken to be a file inside the split directory, so
     * the directory is its parent. Without the flag, the directory is recognised only through
     * PathUtil.isSplitApkPath.
     */
    private boolean isSplitApk;

    /**
     * 安装完成后是否启动
     */
    private boolean isStartApp;

    /**
     * 下载源 从哪个渠道下载来
     */
    private String downloadSource;

    /**
     * 导入页面位置
     */
    private int position;
    /**
     * Sub-code of position. InstallDelegate.getOriginName reports "GT" when position is 2 or 10
     * and this equals INSTALL_POSITION_EXTERNAL_XAPK_IMPORT_FROM_GT (22).
     */
    private int childrenPosition;

    /**
     * 缓存埋点用参数
     */
    private BiAppUploadInfo appUploadInfo;

    /**
     * 是否代表自动导入
     */
    private boolean autoImport;

    /**
     * 父目录
     */
    private String parentPath;

    private boolean isAntPlugin;

    /**
     * Only the package name is set here. filePath stays null, so isInValid returns true until
     * setFilePath supplies a non-empty path.
     */
    public InstallBean(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isCopyApk() {
        return copyApk;
    }

    public void setCopyApk(boolean copyApk) {
        this.copyApk = copyApk;
    }

    public boolean isSplitApk() {
        return isSplitApk;
    }

    public void setSplitApk(boolean splitApk) {
        isSplitApk = splitApk;
    }

    public boolean isCopyNativeFile() {
        return copyNativeFile;
    }

    public void setCopyNativeFile(boolean copyNativeFile) {
        this.copyNativeFile = copyNativeFile;
    }

    public boolean isStartApp() {
        return isStartApp;
    }

    public void setStartApp(boolean startApp) {
        isStartApp = startApp;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getChildrenPosition() {
        return childrenPosition;
    }

    public void setChildrenPosition(int childrenPosition) {
        this.childrenPosition = childrenPosition;
    }

    public BiAppUploadInfo getAppUploadInfo() {
        return appUploadInfo;
    }

    public void setAppUploadInfo(BiAppUploadInfo appUploadInfo) {
        this.appUploadInfo = appUploadInfo;
    }

    public boolean isAutoImport() {
        return autoImport;
    }

    public void setAutoImport(boolean autoImport) {
        this.autoImport = autoImport;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public boolean isAntPlugin() {
        return isAntPlugin;
    }

    public void setAntPlugin(boolean antPlugin) {
        isAntPlugin = antPlugin;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Gives the path of the base APK. Example with AB2 on and isSplitApk false: if filePath
     * "/d/pkg" is a split directory, the result is "/d/pkg/base.apk". With isSplitApk true, or
     * with AB2 off, filePath comes back unchanged.
     */
    public String getBaseApkPath(Context context){
        if (ABTestUtil.isAB2Version(context) && isSplitApk) {
            return filePath;
        } else if (ABTestUtil.isAB2Version(context) && PathUtil.isSplitApkPath(context, filePath)){
            return filePath + File.separator + "base.apk";
        }
        return filePath;
    }

    /**
     * Under AB2, both split cases return the containing directory from getParentPath(Context);
     * every other case installs from filePath directly.
     */
    public String getInstallPath(Context context) {
        if (ABTestUtil.isAB2Version(context) && (isSplitApk || PathUtil.isSplitApkPath(context, filePath))) {
            return getParentPath(context);
        }
        return filePath;
    }

    /**
     * Works the directory out from filePath and ignores the stored parentPath field that the
     * no-argument getter returns. It returns null when AB2 is off or the path is not split, so
     * callers outside getInstallPath must handle null.
     */
    public String getParentPath(Context context) {
        if (ABTestUtil.isAB2Version(context) && isSplitApk) {
            File splitPath = new File(filePath);
            return splitPath.getParent();
        } else if (ABTestUtil.isAB2Version(context) && PathUtil.isSplitApkPath(context, filePath)){
            //多apk的filePath 就是文件夹
            return filePath;
        }
        return null;
    }

    /**
     * 检查参数是否有效
     *
     * @return true 代表无效  false代表有效
     */
    public boolean isInValid() {
        // TextUtils.isEmpty counts both null and "" as empty, so a bean missing either the path or
        // the package name is rejected.
        return TextUtils.isEmpty(filePath) || TextUtils.isEmpty(pkgName);
    }

    public void copyApkAndSetPathAndType(Context context) {
        Log.d(TAG, String.format("InstallBean/copyApkAndSetPathAndType:thread(%s)", Thread.currentThread().getName()));
        if (isInValid()) {
            return;
        }
        // FGO status comes from two places: a verified repository record whose game type matches,
        // or the package name itself. Either one is enough because of the |= accumulation.
        NativeAppRepository nativeAppRepository = NativeAppRepository.getInstance(context);
        NativeAppInfo nativeAppInfo = nativeAppRepository.getAppInfo(pkgName);
        boolean isFgoType = false;
        if (nativeAppInfo != null) {
            isFgoType |= nativeAppInfo.isVerify() && GameTypeHelper.getInstance().isFgoType(nativeAppInfo.getGameType());
        }
        isFgoType |= GameTypeHelper.getInstance().isFgoType(pkgName);
        // Java evaluates && before ||, so this reads as (installType == 5 && copyApk) ||
        // copyNativeFile. Example: installType 4, copyApk true, copyNativeFile false gives false.
        boolean copyFile = installType == InstallBean.INSTALL_POSITION_IMPORT_SDCARD_MULTI_DIR && isCopyApk() || copyNativeFile;
        Log.d(TAG, String.format("InstallBean/copyApkAndSetPathAndType:thread(%s) isFgoType(%s) copyApk(%s) position(%s)",
                Thread.currentThread().getName(), isFgoType, copyFile, position));
        // FGO packages stop here unless the request came from the import page's native package
        // import (position 2).
        if (isFgoType && position != INSTALL_POSITION_EXTERNAL_XAPK_IMPORT) {
            return;
        }
    }

    private List<String> buildSourcePathList() {
        File[] files = new File(filePath).listFiles();
        List<String> list = new ArrayList<>();
        for (File file : files) {
            LogUtil2.d(TAG, "buildSourcePathList filePath:" + file.getAbsolutePath());
            if (file.isFile() && file.getAbsolutePath().endsWith(".apk")) {
                LogUtil2.d(TAG, "buildSourcePathList is split apk filePath:" + file.getAbsolutePath());
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(boolean endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isEndTime() {
        return endTime;
    }

    public void setInstallTimeDuration(long installTimeDuration) {
        this.installTimeDuration = installTimeDuration;
    }

    public long getInstallTimeDuration() {
        return installTimeDuration;
    }

    /**
     * Leaves out originPath, parentPath, childrenPosition and appUploadInfo, so logs show only the
     * listed fields.
     */
    @Override
    public String toString() {
        return "InstallBean{" +
                "pkgName='" + pkgName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", installType=" + installType +
                ", sourceType=" + sourceType +
                ", copyApk=" + copyApk +
                ", isSplitApk=" + isSplitApk +
                ", copyNativeFile=" + copyNativeFile +
                ", isStartApp=" + isStartApp +
                ", downloadSource='" + downloadSource + '\'' +
                ", position=" + position +
                ", autoImport=" + autoImport +
                ", isAntPlugin=" + isAntPlugin +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", installTimeDuration=" + installTimeDuration +
                ", extraInfo=" + extraInfo+
                '}';
    }
}
