/*
 * Checks before launch whether any app listed as incompatible with the game is installed, and lets
 * the request continue only when none is found. subscribe hands off to checkIncompatible, which
 * reads the list from GameAttributesHelper and resolves it to installed app labels on the io
 * scheduler. It then returns to the main thread in onCheckedIncompatibleList. The resulting
 * Disposable is passed to the request's view model, and an error in the chain is only logged, so
 * the observer then receives nothing.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompatibleCheckFunction implements Function<Request, ObservableSource<Request>> {

    private static final String TAG = "CompatibleCheckFunction";

    @Override
    public ObservableSource<Request> apply(Request request) throws Exception {
        LogUtil2.i(TAG, "CompatibleCheckFunction/apply() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + request + "】");
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> emitter) {
                checkIncompatible(request, emitter);
            }
        };
    }

    public void checkIncompatible(Request request, Observer<? super Request> observer){
        final GaltenorAppInfo appInfo = request.appInfo();
        String localIncompatileList = GameAttributesHelper.getInstance().getIncompatibleList(
                appInfo.getAppPackageName());
        // Observable.just rejects null in RxJava 2, so a missing list becomes empty and is treated
        // as no conflict.
        if (localIncompatileList == null) {
            localIncompatileList = "";
        }
        Disposable disposable = Observable.just(localIncompatileList).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String incompatibleListString) throws Exception {
                String hasInstalledIncompatibleApp = hasInstalledIncompatibleApp(request.context(), appInfo, incompatibleListString);
                // An RxJava 2 map must not return null, so "no conflicting app" is carried as an
                // empty string.
                return hasInstalledIncompatibleApp == null ? "" : hasInstalledIncompatibleApp;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        onCheckedIncompatibleList(request, s, observer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "checkIncompatible/accept: " + throwable);
                    }
                });
        // The Disposable goes to the view model so the pending check can be disposed; after
        // disposal, onCheckedIncompatibleList is not called.
        request.viewModel().onSubscribe(disposable);
    }

    /**
     * Runs on the main thread with the joined names of installed conflicting apps. Only an empty
     * string lets the request continue, rebuilt with accountAffinity set to 0; a non-empty one
     * emits nothing here.
     */
    public void onCheckedIncompatibleList(Request request, String confilctNames, Observer<? super Request> emitter) {
        LogUtil2.d(TAG, String.format("CompatibleCheckFunction/onCheckedIncompatibleList:thread(%s)",
                Thread.currentThread().getName()));
        GaltenorAppInfo appInfo = request.appInfo();
        boolean incompatibleWithAssis = !TextUtils.isEmpty(confilctNames);
        if (!incompatibleWithAssis) {
            emitter.onNext(request.newBuilder()
                    .accountAffinity(0)
                    .build());
        }
    }

    /**
     * Turns a comma-separated package list into the labels of those packages that
     * PackageManagerHelper returns info for, each wrapped in the high_light_app_name format and
     * joined with "、". Returns null for an empty list, when none are found, or on any exception.
     * Example: list "p1,p2,p3" with p1 and p3 installed as A and C, using the default format,
     * gives "【A】、【C】".
     */
    private String hasInstalledIncompatibleApp(Context context, GaltenorAppInfo appInfo,
                                               String incompatibleListString) {
        LogUtil2.i(TAG, "CompatibleCheckFunction/hasInstalledIncompatibleApp() called with: appInfo = 【" + appInfo + "】, incompatibleListString = 【" + incompatibleListString + "】");
        try {
            if (TextUtils.isEmpty(incompatibleListString)) {
                return null;
            }
            ArrayList<String> incompatibleList = new ArrayList<>();
            // A list without a comma is a single package name and is taken as is.
            if (incompatibleListString.contains(",")) {
                String[] incompatibleArr = incompatibleListString.split(",");
                if (incompatibleArr.length > 0) {
                    List<String> incompatibleArrList = Arrays.asList(incompatibleArr);
                    incompatibleList.addAll(incompatibleArrList);
                }
            } else {
                incompatibleList.add(incompatibleListString);
            }
            PackageManager pm = context.getPackageManager();
            Log.d(TAG, "checkIncompatible: " + "appName = " + appInfo.appName + ", "
                    + "incompatibleListString = " + incompatibleListString);
            ArrayList<String> incompatibleNames = new ArrayList<>();
            for (String pkg : incompatibleList) {
                PackageInfo packageInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkg, 0);
                if (packageInfo != null) {
                    CharSequence incompatibleAppName = packageInfo.applicationInfo.loadLabel(pm);
                    String incompatibleAppNameStr = incompatibleAppName.toString();
                    Log.d(TAG, "checkIncompatible: " + "incompatibleAppName = " + incompatibleAppNameStr);
                    incompatibleNames.add(incompatibleAppNameStr);
                }
            }
            int size = incompatibleNames.size();
            if (size == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            int length = size;
            String src = ConvertSource.getString(context, "high_light_app_name");
            // Falls back to wrapping each name in 【】 when no string resource is available.
            if (src == null) {
                src = "【%s】";
            }
            for (int i = 0; i < length; i++) {
                String fmt = String.format(src, incompatibleNames.get(i));
                sb.append(fmt);
                // Adds the separator after every name except the last, so a single name gets none.
                if (length != 1 && i < length - 1) {
                    sb.append("、");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "hasInstalledIncompatibleApp: ", e);
            return null;
        }
    }
}
