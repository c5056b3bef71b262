/*
 * Keeps one launch client per Activity class in a static map and runs the game-launch pipelines
 * for it. The static with() overloads resolve a Fragment, Activity or View to a FragmentActivity
 * and return the client stored under that activity's class name, creating it and registering a
 * lifecycle observer on first use. Each enter/start method builds an RxJava chain that begins on
 * the io scheduler, ends in StartConsumer or ErrorConsumer, and stores its Disposable. When the
 * observed lifecycle reaches DESTROYED, the client removes itself from the map, disposes every
 * stored subscription and drops its activity and dialog references.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galtenor.kxqp.gs.interceptor.PiracyControlInterceptor;
import com.galtenor.kxqp.gs_acc.launch.function.CompatibleCheckFunction;
import com.galtenor.kxqp.gs_acc.launch.function.ExceptionHandlerFunction;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 启动客户端,每个Activity对应一个,负责游戏启动流程
 */
public final class StartClient {
    private static final String TAG = "StartClient";
    /**
     * Keyed by the activity's component class name, so every instance of the same Activity class
     * gets the same client while an entry exists; ConcurrentHashMap allows with() to be called
     * from different threads.
     */
    private static final Map<String, StartClient> sClients = new ConcurrentHashMap<>();

    /**
     * Subscriptions started by the pipelines; it is a plain HashSet, so every access goes through
     * synchronized(mDisposables). Entries stay until onDestroy disposes them.
     */
    private final Set<Disposable> mDisposables = new HashSet<>();
    private LaunchDialog mLaunchDialog;
    private FragmentActivity mContext;
    private LifecycleOwner mLifecycleOwner;
    /**
     * Runs on every lifecycle event but acts only when the owner's current state is DESTROYED;
     * this is the only caller of onDestroy.
     */
    private LifecycleEventObserver mLifecycleRetrieveObserver = new LifecycleEventObserver() {

        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            Log.i(TAG, "ActivityDataModel/onStateChanged() called with: event = 【" + event + "】");
            //如果activity被回收了，我们需要回收StartClient，避免内存泄露
            if (mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                onDestroy();
            }
        }
    };

    public static StartClient with(Fragment fragment) {
        Preconditions.checkNotNull(fragment);
        Preconditions.checkNotNull(fragment.getContext(), "You cannot start a load"
                + " on a fragment before it is attached or after it is destroyed");
        Preconditions.checkNotNull(fragment.getActivity(), "You cannot start a load"
                + " on a fragment before it is attached");
        // Both null checks must pass before getContext() is handed to checkContext, whose
        // FragmentActivity result selects the client.
        return get(Preconditions.checkContext(fragment.getContext()));
    }

    private static StartClient get(FragmentActivity activity) {
        Preconditions.checkNotNull(activity);
        //每个Activity持有一个StartClient
        StartClient model;
        // The lookup and the insert are separate steps: the entry is created on first use, and
        // later calls for the same class return this instance.
        model = sClients.get(activity.getComponentName().getClassName());

        if (model == null) {
            model = new StartClient(activity);
            sClients.put(activity.getComponentName().getClassName(), model);
        }
        return model;
    }

    public StartClient(FragmentActivity context) {
        mContext = context;
        mLifecycleOwner = context;
        // Registering here ties the client's lifetime to the activity; the observer is removed
        // again in onDestroy.
        mLifecycleOwner.getLifecycle().addObserver(mLifecycleRetrieveObserver);
        mLaunchDialog = new LaunchDialog(mContext);
    }

    public static StartClient with(Activity activity) {
        Preconditions.checkNotNull(activity);
        if (activity instanceof FragmentActivity) {
            return get((FragmentActivity) activity);
        } else {
            // A plain Activity is rejected because get() needs a FragmentActivity as lifecycle
            // owner.
            throw new IllegalArgumentException("Must be a FragmentActivity");
        }
    }

    public static StartClient with(View view) {
        Preconditions.checkNotNull(view);
        Preconditions.checkNotNull(view.getContext(),
                "Unable to obtain a platform client for a view without a Context");
        return get(Preconditions.checkContext(view.getContext()));
    }

    /**
     * Must be called before onDestroy, which sets mLaunchDialog to null.
     */
    public void showDialog(Message message, LaunchDialog.CallBack callBack) {
        mLaunchDialog.show(message, callBack);
    }

    public LaunchDialog getLaunchDialog() {
        return mLaunchDialog;
    }

    /**
     * 当Activity销毁的时候调用销毁
     */
    private void onDestroy() {
        // Removed first, so a later with() for the same activity class builds a fresh client
        // instead of returning this torn-down one.
        sClients.remove(mContext.getComponentName().getClassName());
        synchronized (mDisposables) {
            for (Disposable disposable : mDisposables) {
                disposable.dispose();
            }
        }
        //我们需要反注册释放对Activity的持有
        mLifecycleOwner.getLifecycle().removeObserver(mLifecycleRetrieveObserver);
        mLifecycleOwner = null;
        //这里已经不需要对上下文引用了
        mContext = null;
        mLaunchDialog.onDestroy();
        mLaunchDialog = null;
    }

    /**
     * 进入游戏（检测破解，增加附属信息，检测版本更新）
     */
    public void enterGame(Interceptor.Request request) {
        // Steps run in the order written on the io thread; CheckApkTransformer sits before
        // StartAppTransformer, so the version check happens before launch. An error in any step
        // skips the rest and reaches ErrorConsumer.
        Disposable disposable = Observable.just(request)
                .subscribeOn(Schedulers.io())
                .flatMap(new PiracyControlInterceptor())//检测破解
                .flatMap(new ExceptionHandlerFunction())//错误处理
                .compose(new AppExtraTransformer())//增加附属信息
                .compose(new CheckApkTransformer())//检测版本更新再进入游戏
                .compose(new StartAppTransformer())//启动游戏
                .subscribe(new StartConsumer(), new ErrorConsumer());
        onSubscribe(disposable);

    }

    /**
     * 启动游戏
     */
    public void startGame(Interceptor.Request request) {
        // Same chain as enterGame without CheckApkTransformer, so no version check runs.
        Disposable disposable = Observable.just(request)
                .subscribeOn(Schedulers.io())
                .flatMap(new PiracyControlInterceptor())
                .flatMap(new ExceptionHandlerFunction())
                .compose(new AppExtraTransformer())//增加附属信息
                .compose(new StartAppTransformer())//启动游戏
                .subscribe(new StartConsumer(), new ErrorConsumer());
        onSubscribe(disposable);
    }

    /**
     * 兼容启动游戏,增加安全性检测
     */
    public void startGameCompatible(Interceptor.Request request) {
        // CompatibleCheckFunction runs after the extra info is added and before
        // StartAppTransformer.
        Disposable disposable = Observable.just(request)
                .subscribeOn(Schedulers.io())
                .flatMap(new PiracyControlInterceptor())
                .flatMap(new ExceptionHandlerFunction())
                .compose(new AppExtraTransformer())//增加附属信息
                .flatMap(new CompatibleCheckFunction())//安全性检测
                .compose(new StartAppTransformer())//启动游戏
                .subscribe(new StartConsumer(), new ErrorConsumer());
        onSubscribe(disposable);
    }

    /**
     * 启动游戏( 用于试玩)
     */
    public void startTouristGame(Interceptor.Request request) {
        // Skips both AppExtraTransformer and the version check; StartConsumer then loads the extra
        // info itself when the request has none.
        Disposable disposable = Observable.just(request)
                .subscribeOn(Schedulers.io())
                .flatMap(new PiracyControlInterceptor())
                .flatMap(new ExceptionHandlerFunction())
                .compose(new StartAppTransformer())//启动游戏
                .subscribe(new StartConsumer(), new ErrorConsumer());
        onSubscribe(disposable);
    }

    private void onSubscribe(Disposable disposable) {
        synchronized (mDisposables) {
            mDisposables.add(disposable);
        }
    }
}
