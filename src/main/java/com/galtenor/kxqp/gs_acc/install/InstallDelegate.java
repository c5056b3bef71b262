/*
 * Base for install strategies, built as a template method. A subclass supplies execute(), and
 * install() wraps it with optional onStart, onSuccess, onFailure and onFinish hooks.
 * setInstallBean must be called before install(), because install dereferences the bean straight
 * away. Two helpers turn bean fields into report labels: the import kind with the single-or-multi
 * APK kind, and the origin tag.
 */
package com.galtenor.kxqp.gs_acc.install;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.io.File;

/**
 * @Description: 安装代理类
 */
abstract class InstallDelegate {
    /**
     * Takes the runtime subclass name, so each concrete delegate logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context context;
    protected InstallBean installBean;

    public InstallDelegate(Context context) {

        this.context = context;
    }

    /**
     * 设置命令对象
     */
    void setInstallBean(InstallBean installBean) {
        this.installBean = installBean;
    }

    /**
     * A bean failing isInValid yields -1 without execute being called. Otherwise any positive
     * result counts as success, and zero or a negative code goes to onFailure. onFinish runs last
     * on every path and receives the same code that is returned.
     */
    public int install() {
        onStart();
        if (installBean.isInValid()) {
            onFailure(-1);
            onFinish(-1);
            return -1;
        }
        int result = execute();
        if (result > 0) {
            onSuccess();
        } else {
            onFailure(result);
        }
        onFinish(result);
        return result;
    }

    protected void onStart() {

    }

    protected void onSuccess() {

    }

    protected void onFailure(int resultCode) {

    }

    protected void onFinish(int resultCode) {

    }

    protected abstract int execute();

    /**
     * Returns a two-slot array of import type and APK type. Both slots stay null unless position
     * is 2, and a missing, hidden or unmatched file leaves its own slot null.
     */
    protected String[] getImportTypeAndApkType(InstallBean installBean) {
        String[] importTypeAndApkType = new String[2];
        if (installBean == null || installBean.getPosition() != 2) {
            return importTypeAndApkType;
        }
        String importType = null;
        if (!TextUtil.isEmpty(installBean.getOriginPath())) {
            File file = new File(installBean.getOriginPath());
            if (file.exists() && !file.isHidden()) {
                if (file.isFile()) {
                    if (file.getName().endsWith(".xapk")) {
                        importType = "XAPK导入";
                    } else if (file.getName().endsWith(".apk")) {
                        importType = "安装包导入";
                    }
                } else {
                    importType = "文件夹导入";
                }
            }
        }
        String apkType = null;
        if (!TextUtils.isEmpty(installBean.getFilePath())) {
            File file = new File(installBean.getFilePath());
            if (file.exists() && !file.isHidden()) {
                // For a directory, only visible .apk files are counted. Example: three such files
                // give "多APK", while one or zero give "单APK".
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    int apkNum = 0;
                    if (files != null) {
                        for (File f : files) {
                            if (f.isFile() && !f.isHidden() && f.getName().endsWith(".apk")) {
                                apkNum = apkNum + 1;
                            }
                        }
                    }
                    if (apkNum > 1) {
                        apkType = "多APK";
                    } else {
                        apkType = "单APK";
                    }
                } else if (file.getName().endsWith(".apk")) {
                    apkType = "单APK";
                } else if (file.getName().endsWith(".xapk")) {
                    apkType = "多APK";
                }
            }
        }
        importTypeAndApkType[0] = importType;
        importTypeAndApkType[1] = apkType;
        return importTypeAndApkType;
    }

    /**
     * Precedence: installType 8 gives "GP" before position is examined. Next, position 2 or 10
     * with childrenPosition 22 gives "GT". Everything else, including a null bean, gives "OP".
     */
    protected String getOriginName(InstallBean installBean) {
        if (installBean != null) {
            if (installBean.getInstallType() == 8) {
                return "GP";
            }

            if (installBean.getPosition() == InstallBean.INSTALL_POSITION_EXTERNAL_XAPK_IMPORT
                || installBean.getPosition() == InstallBean.INSTALL_POSITION_INTERNAL_XAPK_IMPORT) {
                if (installBean.getChildrenPosition() == InstallBean.INSTALL_POSITION_EXTERNAL_XAPK_IMPORT_FROM_GT) {
                    return "GT";
                }
            }
        }
        return "OP";
    }
}
