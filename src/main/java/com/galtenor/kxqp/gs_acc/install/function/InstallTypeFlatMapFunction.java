/*
 * Routes each InstallBean by install type. Type 1 installs directly as a side effect and passes
 * the bean on unchanged. Every other type runs ImportWorkFunction, handles the attribute result
 * again with the final flag true, keeps only failed results (code zero or below) and maps them
 * back to their bean, so a successful import emits nothing downstream.
 */
package com.galtenor.kxqp.gs_acc.install.function;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.install.ImportInstallResult;
import com.galtenor.kxqp.gs_acc.install.InstallBean;
import com.galtenor.kxqp.gs_acc.install.InstallerClient;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;

/**
 * 安装类型映射，根据不同的安装方式，产生不同的流程
 */
public class InstallTypeFlatMapFunction implements Function<InstallBean, ObservableSource<InstallBean>> {
    private static final String TAG = "InstallTypeFlatMapFunction";
    private InstallerClient mClient;

    public InstallTypeFlatMapFunction(InstallerClient client) {
        mClient = client;
    }

    @Override
    public ObservableSource<InstallBean> apply(InstallBean installBean) throws Exception {
        Log.d(TAG, String.format("InstallTypeFlatMapFunction/apply:thread(%s)", Thread.currentThread().getName()));
        // The install result for type 1 is not checked, so the bean is emitted whatever the
        // outcome.
        if (installBean.getInstallType() == 1) {
            return Observable.just(installBean).doOnNext(new Consumer<InstallBean>() {
                @Override
                public void accept(InstallBean installBean) throws Exception {
                    mClient.install(installBean);
                }
            });
        } else {
            // This handler call runs after ImportWorkFunction's zipper, which already made the
            // same call with false.
            return Observable.just(installBean).flatMap(new ImportWorkFunction(mClient)).doOnNext(new Consumer<ImportInstallResult>() {
                @Override
                public void accept(ImportInstallResult importInstallResult) {
                    GameAttributesHelper.getInstance().handleGameAttrsResultForImport(mClient.getContext(), importInstallResult.getRequest(), importInstallResult.getResponse(), true);
                }
            }).filter(new Predicate<ImportInstallResult>() {//安装成功的不通知
                @Override
                public boolean test(ImportInstallResult importInstallResult) throws Exception {
                    return importInstallResult.getCode() <= 0;
                }
            }).map(new Function<ImportInstallResult, InstallBean>() {
                @Override
                public InstallBean apply(ImportInstallResult importInstallResult) throws Exception {
                    return importInstallResult.getInstallBean();
                }
            });
        }
    }
}
