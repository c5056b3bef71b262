package com.galtenor.kxqp.gs_acc.install.function;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.gs_acc.install.InstallBean;

import io.reactivex.functions.Function;

/**
 * Turns the intent of one downloaded APK (extras "pkg", "path" and InstallBean.KEY_POSITION) into
 * an InstallBean of the download install type (1).
 */
public class ImportSingleApkMapFunction implements Function<Intent, InstallBean> {
    public static final String KEY_PKG = "pkg";
    public static final String KEY_PATH = "path";
    private final Context mContext;

    public ImportSingleApkMapFunction(Context context) {
        mContext = context;
    }

    @Override
    public InstallBean apply(Intent intent) throws Exception {
        InstallBean bean = new InstallBean(intent.getStringExtra(KEY_PKG));
        bean.setFilePath(intent.getStringExtra(KEY_PATH));
        bean.setOriginPath(intent.getStringExtra(KEY_PATH));
        bean.setInstallType(1);
        bean.setPosition(intent.getIntExtra(InstallBean.KEY_POSITION, InstallBean.INSTALL_POSITION_DEFAULT));
        return bean;
    }
}
