/*
 * Runs app installs as RxJava pipelines. An intent or a set of import parameters is turned into
 * InstallBean items. Each bean is checked on a serial pool against GameUtil.isPtLoaded() and then
 * moved to the io scheduler. There its APK is copied and its path and type are set, and then it is
 * installed. install() picks a delegate from the bean's install type through setDelegate and hands
 * the bean to it, so mDelegate is overwritten on every call. addApps also clears
 * ObjectVar.gameImporting when its stream ends and can post the package list on the event bus.
 */
package com.galtenor.kxqp.gs_acc.install;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.AppInitializer;
import com.galtenor.kxqp.data.ObjectVar;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.bean.ImportParams;
import com.galtenor.kxqp.gs_acc.install.function.ImportBeanFunction;
import com.galtenor.kxqp.gs_acc.install.function.ImportSingleApkMapFunction;
import com.galtenor.kxqp.gs_acc.install.function.InstallTypeFlatMapFunction;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;

/**
 * Instances come only from with(); each holds its context and the delegate chosen by the latest
 * install() call.
 */
public class InstallerClient {
    private static final String TAG = "InstallClient";
    private Context mContext;
    private InstallDelegate mDelegate;

    /**
     * AppInitializer is initialised with the context before any pipeline runs.
     */
    private InstallerClient(Context context) {
        mContext = context;
        AppInitializer.getInstance().init(mContext);
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Each call builds a new client, so AppInitializer's init runs again every time.
     */
    public static InstallerClient with(Context context) {
        return new InstallerClient(context);
    }

    /**
     * Handles one APK intent: the map turns it into a single bean. If the environment gate drops
     * that bean, nothing is copied or installed and the success consumer never fires. Any
     * exception from copying, setDelegate or the delegate goes to the error consumer, which only
     * logs it.
     */
    public Disposable addApp(Intent intent) {
        Log.d(TAG, String.format("InstallerClient/addApp:thread(%s)", Thread.currentThread().getName()));
        return Observable.just(intent)
                .map(new ImportSingleApkMapFunction(mContext))
                .compose(Transformers.<InstallBean>environment())
                .doOnNext(new Consumer<InstallBean>() {
                    @Override
                    public void accept(InstallBean installBean) throws Exception {
                        // Runs before the install step of the same chain, so the copy has finished
                        // when the delegate starts.
                        installBean.copyApkAndSetPathAndType(mContext);
                    }
                })
                .doOnNext(new Consumer<InstallBean>() {
                    @Override
                    public void accept(InstallBean installBean) throws Exception {
                        install(installBean);
                    }
                })
                .subscribe(new Consumer<InstallBean>() {
                    @Override
                    public void accept(InstallBean installBean) throws Exception {
                        String pkgName = installBean.getPkgName();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil2.i(TAG, "addApp/accept() called with: thread = 【" + (Thread.currentThread()) + "】, throwable = 【" + (throwable) + "】");
                    }
                });
    }

    /**
     * Handles a batch: ImportBeanFunction may emit many beans from params. Each bean that passes
     * the gate and has a package name is copied and then handed to InstallTypeFlatMapFunction,
     * which gets this client to do the install.
     */
    public Disposable addApps(ImportParams params) {
        Log.d(TAG, String.format("InstallerClient/addApps:thread(%s)", Thread.currentThread().getName()));
        return Observable.just(params)
                .flatMap(new ImportBeanFunction(mContext))
                .compose(Transformers.environment())
                .filter(new Predicate<InstallBean>() {
                    @Override
                    public boolean test(InstallBean installBean) throws Exception {
                        // Beans with a null or empty package name are dropped before any copy is
                        // made.
                        return !TextUtils.isEmpty(installBean.getPkgName());
                    }
                })
                .doOnNext(new Consumer<InstallBean>() {
                    @Override
                    public void accept(InstallBean installBean) {
                        installBean.copyApkAndSetPathAndType(mContext);
                    }
                })
                .flatMap(new InstallTypeFlatMapFunction(this))
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        LogUtil2.i(TAG, "InstallerClient/doFinally() called");
                        ObjectVar.gameImporting = false;
                        // The completion event carrying the package list from params is posted
                        // only when params ask for it.
                        if (params.isNeedEvent()) {
                            LiveDataBus.get().with("EVENT_IMPORT_GAME_APP_COMPLETE").postValue(params.getPkgs());
                        }
                    }
                })
                .subscribe(new Consumer<InstallBean>() {
                    @Override
                    public void accept(InstallBean installBean) {
                        LogUtil2.i(TAG, "InstallerClient/accept() called with: " +
                                "thread = 【" + (Thread.currentThread()) + "】, " +
                                "installBean = 【" + (installBean) + "】");
                        // Only plugin beans send the start-game report, with code 4.
                        if (installBean.isAntPlugin()) {
                            StatisticsHelper.getInstance().reportStartGameConfirmComplete(mContext, 4, installBean.getPkgName());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil2.i(TAG, "InstallerClient/onError() called with: thread = 【" + (Thread.currentThread()) + "】, " +
                                "throwable = 【" + (throwable) + "】");

                    }
                });
    }

    /**
     * Returns whatever the delegate's install() returns. For an unknown type setDelegate throws
     * before the bean is set, so nothing is installed.
     */
    public int install(InstallBean installBean) {
        Log.d(TAG, String.format("InstallerClient/install:thread(%s) installBean(%s)", Thread.currentThread().getName(), installBean));
        setDelegate(installBean.getInstallType());
        mDelegate.setInstallBean(installBean);
        return mDelegate.install();
    }

    public void autoStartOrShowTip(InstallBean installBean) {
        Log.d(TAG, String.format("InstallerClient/isAutoStartOrShowTip:thread(%s)installBean(%s)",
                Thread.currentThread().getName(), installBean));
        String pkgName = installBean.getPkgName();
        if (PluginUtil.isAbnormalApp(pkgName)) {
            return;
        }
        int position = installBean.getPosition();
        if (position != 2 && position != 10 && position == 14) {
        }

    }

    /**
     * Maps the install type to a new delegate: 1 gives DownInstallDelegate, 5 gives
     * ImportInstallDelegate and 8 gives GooglePlayInstallDelegate. Any other value throws and
     * leaves the previous delegate in place.
     */
    public void setDelegate(int type) {
        switch (type) {
            case 1: {
                mDelegate = new DownInstallDelegate(mContext);
                break;
            }
            case 5: {
                mDelegate = new ImportInstallDelegate(mContext);
                break;
            }
            case 8: {
                mDelegate = new GooglePlayInstallDelegate(mContext);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unhandled install type");
            }
        }
    }

    static class Transformers {

        /**
         * There are two observeOn hops. The isPtLoaded() check runs on a serial pool, so beans are
         * tested one at a time in arrival order. Downstream work then moves to the io scheduler. A
         * bean that arrives while the check is false is dropped, not retried.
         */
        public static ObservableTransformer<InstallBean, InstallBean> environment() {
            return new ObservableTransformer<InstallBean, InstallBean>() {
                @Override
                public ObservableSource<InstallBean> apply(Observable<InstallBean> upstream) {
                    return upstream
                            .observeOn(Schedulers.from(ThreadPool.getSerialThreadPool()))
                            .filter(new Predicate<InstallBean>() {
                                @Override
                                public boolean test(InstallBean installBean) throws Exception {
                                    return GameUtil.isPtLoaded();
                                }
                            })
                            .observeOn(Schedulers.io());
                }
            };
        }
    }


    /**
     * Callbacks for the stages of one install, implemented by InternalInstallAction.
     */
    interface InstallAction {
        /**
         * 开始安装的之前的动作
         */
        void onStart(InstallBean installBean);

        /**
         * 安装成功，记录
         */
        void onSuccess(InstallBean installBean);

        /**
         * Receives the failed bean together with its install result code.
         */
        void onFailure(InstallBean installBean, int result);

        /**
         * 安装结束
         */
        void onFinish(InstallBean installBean, int result);
    }

}
