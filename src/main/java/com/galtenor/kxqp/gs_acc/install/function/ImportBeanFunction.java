package com.galtenor.kxqp.gs_acc.install.function;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.ImportParams;
import com.galtenor.kxqp.gs_acc.install.InstallBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Turns batch import params into one InstallBean per package named in pkgs (";"-separated). Each
 * bean points at the APK of the app installed on the device and takes the import install type (5).
 * A package that is not installed gives a bean without a path, which the install rejects.
 */
public class ImportBeanFunction implements Function<ImportParams, ObservableSource<InstallBean>> {
    private static final String TAG = "ImportBeanFunction";
    private final Context mContext;

    public ImportBeanFunction(Context context) {
        mContext = context;
    }

    @Override
    public ObservableSource<InstallBean> apply(ImportParams params) throws Exception {
        List<InstallBean> beans = new ArrayList<>();
        String pkgs = params.getPkgs();
        if (!TextUtils.isEmpty(pkgs)) {
            for (String pkg : pkgs.split(";")) {
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }
                InstallBean bean = new InstallBean(pkg);
                bean.setInstallType(InstallBean.INSTALL_POSITION_IMPORT_SDCARD_MULTI_DIR);
                bean.setCopyApk(params.isCopyApk(pkg));
                bean.setStartApp(params.isStartApp());
                bean.setAutoImport(params.isAutoImport());
                bean.setAntPlugin(params.isAntPlugin());
                bean.setExtraInfo(params.getExtraInfo());
                bean.setPosition(params.getPosition());
                bean.setAppUploadInfo(params.getAppUploadInfo());
                try {
                    ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(pkg, 0);
                    bean.setFilePath(info.sourceDir);
                    bean.setOriginPath(info.sourceDir);
                    boolean split = info.splitSourceDirs != null && info.splitSourceDirs.length > 0;
                    bean.setSplitApk(split);
                    if (split) {
                        bean.setParentPath(new File(info.sourceDir).getParent());
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "apply: not installed " + pkg);
                }
                beans.add(bean);
            }
        }
        return Observable.fromIterable(beans);
    }
}
