/*
 * Intercepts app-launch requests on a 64-bit host and, for apps listed in a stored set as needing
 * repair after moving from a 32-bit to a 64-bit build, drops the launch and shows a fix dialog
 * instead; every other request passes through unchanged. Choosing the fix runs fixGame on a pool
 * thread, which reads the app's stored CPU type and takes the 32-bit, 64-bit or dual-architecture
 * path. Those paths check an assistant package, move internal and external game data between it
 * and the host, then start SmtServService to re-import the app. Two static sets are shared by all
 * instances: sNeedFixGameSet caches the persisted list, and sFixingGameSet marks packages whose
 * fix is running.
 */
package com.galtenor.kxqp.gs_acc.compat;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.ImportParams;
import com.galtenor.kxqp.gs_acc.helper.MainHelper;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.galtenor.kxqp.ui.dialog.CustomDialogFragment;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.cyreno.rapid.R;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Works as the mapper of a flatMap-style operator: each upstream item becomes an ObservableSource
 * that emits it once or not at all, so dropping an item cancels that launch.
 */
public class ArchUpdateCompat<T> implements Function<T, ObservableSource<T>> {

    private static final String TAG = "ArchUpdateCompat";
    /**
     * Application context taken from the activity in the constructor; it stays null when no
     * activity is given, and it is used for strings, preferences, paths and services.
     */
    private Context mContext;
    /**
     * Supplies the fragment manager for every dialog; when null, each subscribe completes at once
     * without emitting.
     */
    private FragmentActivity mActivity;
    /**
     * In-process copy of the persisted need-fix set. subscribe reloads it every time, needFix
     * loads it only while it is null, and fixedAndRemove swaps in an edited copy, so readers in
     * this process see the latest stored contents.
     */
    private static Set<String> sNeedFixGameSet;
    /**
     * Packages whose fix is running. fixGame adds the name on entry and removes it on every normal
     * exit, including the early return when no extra record exists.
     */
    private static Set<String> sFixingGameSet = new HashSet<>();

    @Override
    public ObservableSource<T> apply(final T item) throws Exception {
        return new ObservableSource<T>() {
            @Override
            public void subscribe(Observer<? super T> emitter) {
                // Observers expect onSubscribe before any other signal; the empty disposable means
                // disposing the stream does not stop the dialog from appearing.
                emitter.onSubscribe(Disposables.empty());
                // Without an activity no dialog can be shown, so the request is dropped by
                // completing with no item.
                if (mActivity == null) {
                    emitter.onComplete();
                    return;
                }
                final Context context = mActivity;
                // Only Interceptor.Request items carry app info; any other item type yields null
                // and is passed through by the next check.
                GaltenorAppInfo appInfo = item instanceof Interceptor.Request ?
                        ((Interceptor.Request) item).appInfo() : null;
                // On a host that is not 64-bit there is nothing to repair, so the request
                // continues untouched.
                if (!ArchCompatManager.getInstance(context).is64Bit() || appInfo == null) {
                    emitter.onNext(item);
                    emitter.onComplete();
                    return;
                }

                final SharedPreferences sp = context.getSharedPreferences("name_arch_compat_fix_game",
                        Context.MODE_PRIVATE);
                // A null default means the key was never written, which the next check treats the
                // same as an empty set.
                Set<String> gameSet = sp.getStringSet(
                        "key_arch_need_fix_game_set", null);
                // Refreshing the static cache here keeps needFix in step with what was last
                // persisted, even if another instance changed it.
                sNeedFixGameSet = gameSet;
                Log.d(TAG, String.format("ArchUpdateCompat/subscribe:thread(%s) " +
                        "sNeedFixGameSet(%s)", Thread.currentThread().getName(), sNeedFixGameSet));

                // For example, with a stored set of {"a.b"}, a request for "c.d" is emitted and
                // completed here, while a request for "a.b" goes on to the update-state check.
                if (sNeedFixGameSet == null || sNeedFixGameSet.isEmpty()
                        || !sNeedFixGameSet.contains(appInfo.getAppPackageName())) {
                    emitter.onNext(item);
                    emitter.onComplete();
                    return;
                }
                // A missing key reads as 0, which ends the request below without a dialog.
                int updateState = context.getSharedPreferences("name_arch_compat",
                        Context.MODE_PRIVATE).getInt("key_arch_update_state", 0);
                // Only state 1 leads to the dialog. Any other value ends here without emitting the
                // item, so the item is neither passed on nor offered a fix.
                if (updateState != 1) {
                    emitter.onComplete();
                    return;
                }
                final GaltenorAppInfo finalAppInfo = appInfo;
                // From here the item is never emitted. The launch ends with this dialog, and the
                // right button starts a fix rather than resuming the request.
                new CustomDialogFragment.Builder()
                        .setTitle(mContext.getString(R.string.tips))
                        .setMessage(mContext.getString(
                                R.string.this_app_need_fix_when_update_from_32bit_to_64bit))
                        .setRightText(mContext.getString(R.string.state_installable))
                        .setLeftText(mContext.getString(R.string.cancel))
                        .setRightListener(new CustomDialogFragment.ButtonClickListener() {
                            // Runs when the user picks the install button; the launch has already
                            // been dropped, so this only starts the repair.
                            @Override
                            public void onClick(DialogFragment dialog) {
                                Log.d(TAG, String.format("ArchUpdateCompat/onClick:thread(%s)",
                                        Thread.currentThread().getName()));
                                // The dialog closes before the work is queued, so it does not stay
                                // on screen while files are copied.
                                dialog.dismiss();

                                // fixGame does database, file and package-manager work, so it runs
                                // on the pool and not on the click handler's thread.
                                ThreadPool.queue(new Runnable() {
                                    @Override
                                    public void run() {
                                        fixGame(context, finalAppInfo);
                                    }
                                });
                            }
                        })
                        .setLeftListener(new CustomDialogFragment.ButtonClickListener() {
                            @Override
                            public void onClick(DialogFragment dialog) {
                                // Cancelling only closes the dialog; the request was never
                                // emitted, so nothing starts.
                                dialog.dismiss();
                            }
                        })
                        .build().show(mActivity.getSupportFragmentManager(), "ArchUpdateFixGame");
                // Completes right after showing the dialog; the dialog and its listeners outlive
                // the stream.
                emitter.onComplete();

            }
        };
    }

    /**
     * A null activity is accepted; apply then completes every request empty, and mContext stays
     * null.
     */
    public ArchUpdateCompat(FragmentActivity activity) {
        mActivity = activity;
        if (mActivity != null) {
            mContext = mActivity.getApplicationContext();
        }
    }

    /**
     * Resolves the app's CPU type and takes the matching repair path; the method only returns
     * after that path does, but reinstall starts a service, so the import itself may still be
     * running.
     */
    private void fixGame(final Context context, final GaltenorAppInfo appInfo) {
        // A second request for a package whose fix is still running only shows a toast, so the
        // same app is not repaired twice at once.
        if (sFixingGameSet.contains(appInfo.getAppPackageName())) {
            MainThreadToast.showToast(context, mContext.getString(R.string.reinstalling), Toast.LENGTH_SHORT);
            return;
        }
        sFixingGameSet.add(appInfo.getAppPackageName());
        Log.d(TAG, String.format("ArchUpdateCompat/fixGame:thread(%s) appInfo(%s)",
                Thread.currentThread().getName(), appInfo));
        // Without an extra record the CPU type cannot be known, so the mark is cleared and nothing
        // is repaired.
        final AppExtraBean appExtraBean = AppRepository.getInstance(context)
                .getAppExtra(appInfo.getAppPackageName());
        Log.d(TAG, String.format("ArchUpdateCompat/fixGame:thread(%s) appExtraBean(%s)",
                Thread.currentThread().getName(), appExtraBean));
        if (appExtraBean == null) {
            sFixingGameSet.remove(appInfo.getAppPackageName());
            return;
        }
        // An unknown CPU type is found once by inspecting the APK at the app's path and stored, so
        // later fixes skip this detection.
        if (appExtraBean.getCpu() == AppExtraBean.CPU_UNKNOWN) {
            final int cpu = PlatSdkHelper.getApkArchType(context, appInfo.getPath());
            appExtraBean.setCpu(cpu);
            // The detected value is written inside a database transaction; appExtraBean already
            // holds it for the dispatch below.
            AppRepository.getInstance(mContext).getDatabase().runInTransaction(new Runnable() {
                @Override
                public void run() {
                    AppExtraBean appExtraInfo = AppRepository.getInstance(context)
                            .getAppExtra(appInfo.getAppPackageName());
                    appExtraInfo.setCpu(cpu);
                    AppRepository.getInstance(context).updateAppExtraInfo(appExtraBean);
                }
            });
        }
        // Each known CPU value picks exactly one path; any other value repairs nothing and falls
        // through to clearing the mark.
        if (appExtraBean.getCpu() == AppExtraBean.CPU_FOR_32) {
            fix32BitApp(context, appInfo);
        } else if (appExtraBean.getCpu() == AppExtraBean.CPU_FOR_64) {
            fix64BitApp(context, appInfo);
        } else if (appExtraBean.getCpu() == AppExtraBean.CPU_FOR_BOTH_32_64) {
            fixSupport32And64BitApp(appInfo, appExtraBean);
        }
        // Clearing the mark does not change the persisted set, so unless a path called
        // fixedAndRemove the dialog will appear again on the next launch.
        sFixingGameSet.remove(appInfo.getAppPackageName());
    }

    /**
     * Handles APKs built for both architectures. If the stored position flag says the app was
     * installed with the 64-bit assistant, its data must first come back from that assistant;
     * otherwise it is re-imported straight from its current path. A game type equal to "5" is
     * re-imported by package name, any other type from an APK path.
     */
    private void fixSupport32And64BitApp(final GaltenorAppInfo appInfo,
                                         AppExtraBean appExtraBean) {
        if (String.valueOf(5).equals(appInfo.getGameType())) {
            if (appExtraBean.getPositionFlag() == PlatSdkHelper.INSTALL_64_POSITION) {
                // When the assistant check fails, nothing is copied or reinstalled; the check
                // itself shows the dialog or toast that explains why.
                if (checkAssistantApp64BitState()) {
                    // The list-update event is posted true before the work starts; reinstall posts
                    // false only if its service cannot be started.
                    LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                    // External data is copied before internal data, and both finish before
                    // reinstall starts the import.
                    copyExternalDataFrom64BitAssistant(appInfo.getAppPackageName());
                    copyDataFrom64BitAssistant(appInfo.getAppPackageName());
                    reinstall(true, appInfo.getPath(), appInfo.getAppPackageName());
                }
            } else {
                LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                reinstall(true, appInfo.getPath(), appInfo.getAppPackageName());
            }
        } else {
            if (appExtraBean.getPositionFlag() == PlatSdkHelper.INSTALL_64_POSITION) {
                if (checkAssistantApp64BitState()) {
                    LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                    copyExternalDataFrom64BitAssistant(appInfo.getAppPackageName());
                    copyDataFrom64BitAssistant(appInfo.getAppPackageName());
                    // The returned path points into host storage, so the import reads the copy
                    // rather than the assistant's files.
                    String apkPath = copyApkFrom64BitAssistant(appInfo.getAppPackageName(),
                            appInfo.getPath());
                    reinstall(false, apkPath, appInfo.getAppPackageName());
                }
            } else {
                LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                reinstall(false, appInfo.getPath(), appInfo.getAppPackageName());
            }

        }
    }

    /**
     * Returns true only when the 64-bit assistant is installed with this host as its master
     * package and the same signature, is newer than version 579, the API level is at least 17, and
     * its provider answers a test call. Every false case except an API level below 17 shows the
     * user a dialog or toast.
     */
    private boolean checkAssistantApp64BitState() {
        if (is64BitAssistantInstalled()) {
            // For an outdated assistant a non-cancelable dialog is posted to the main thread and
            // false is returned at once, without waiting for the user's choice.
            if (needUpdateToLatestAssistantApp(mContext)) {
                ThreadPool.mainThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomDialogFragment.Builder()
                                .setTitle(mContext.getString(R.string.tips))
                                .setMessage(mContext.getString(R.string.assistant_app_64bit_need_update))
                                .setRightText(mContext.getString(R.string.download))
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .setRightListener(new CustomDialogFragment.ButtonClickListener() {
                                    @Override
                                    public void onClick(DialogFragment dialog) {
                                        ThreadPool.io(new Runnable() {
                                            @Override
                                            public void run() {
                                                downloadApkWithArch(get64BitAssistancePkg(mContext),
                                                        2);
                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                })
                                .build().show(mActivity.getSupportFragmentManager(), "UpdateAssistant64Dialog");
                    }
                });

                return false;
            }

            // Below API 17 an installed, current assistant still yields false, and no message is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!is64BitAssistantAvailable(mContext)) {
                    String string = mContext.getString(R.string.assistant_package_not_avaliable_please_restart_app);
                    MainThreadToast.showToast(mContext, string, Toast.LENGTH_LONG);
                    MainHelper.propCorrelation(mContext, true);
                } else {
                    return true;

                }
            }
        } else {
            // Reached when the package is missing, its master package differs from this host, or
            // its signature differs; a signature mismatch has already shown its own toast.
            String string = mContext.getString(R.string.assistant_app_64bit_is_not_installed);
            MainThreadToast.showToast(mContext, string, Toast.LENGTH_LONG);
        }
        return false;
    }

    /**
     * Repairs an app whose stored CPU type is 64-bit only. An APK kept in the host's own data
     * directory is re-imported directly; otherwise the app sits with the 64-bit assistant, so its
     * data is copied back and the assistant app is launched between the external and internal
     * copies. Game type "5" is re-imported by package; other types need the APK copied into host
     * storage first.
     */
    private void fix64BitApp(Context context, GaltenorAppInfo appInfo) {
        if (isInMasterPackage(appInfo.getPath())) {
            LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
            reinstall(false, appInfo.getPath(), appInfo.getAppPackageName());
        } else {
            if (String.valueOf(5).equals(appInfo.getGameType())) {
                if (checkAssistantApp64BitState()) {
                    LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                    copyExternalDataFrom64BitAssistant(appInfo.getAppPackageName());
                    AssistantAppManager.launchAssistantApp(mContext,
                            get64BitAssistancePkg(mContext));
                    copyDataFrom64BitAssistant(appInfo.getAppPackageName());
                    reinstall(true, appInfo.getPath(), appInfo.getAppPackageName());
                }
            } else {
                if (checkAssistantApp64BitState()) {
                    LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                    copyExternalDataFrom64BitAssistant(appInfo.getAppPackageName());
                    AssistantAppManager.launchAssistantApp(mContext,
                            get64BitAssistancePkg(mContext));
                    copyDataFrom64BitAssistant(appInfo.getAppPackageName());
                    String apkPath = copyApkFrom64BitAssistant(appInfo.getAppPackageName(),
                            appInfo.getPath());
                    // The copy result may be a directory or a base.apk file; exists() checks
                    // whichever it is, and a missing result stops the import.
                    File file = new File(apkPath);
                    if (file.exists()) {
                        reinstall(false, apkPath, appInfo.getAppPackageName());
                    } else {
                        Log.d(TAG, String.format("ArchUpdateCompat/fixGame:thread(%s) copy fail " +
                                        "apkFile(%s) exist(%s)", Thread.currentThread().getName(),
                                file.getAbsolutePath(), file.exists()));
                        // Posting false undoes the true posted at the start of this branch, since
                        // no import will follow.
                        LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(false);
                        String string = mContext.getString(R.string
                                .copy_apk_fail_from_64bit_assistant_app_to_master);
                        MainThreadToast.showToast(context, string, Toast.LENGTH_LONG);
                    }
                }
            }
        }

    }

    /**
     * Repairs an app whose stored CPU type is 32-bit only, which needs the 32-bit assistant. An
     * APK in the host's data directory, or any game of type "5", has its external and internal
     * data moved to the assistant and is re-imported. Any other case is only removed from the
     * need-fix set, with no copy or reinstall.
     */
    private void fix32BitApp(Context context, GaltenorAppInfo appInfo) {
        if (isInMasterPackage(appInfo.getPath())) {
            if (checkCurrentAssistantAppState(appInfo.getAppPackageName(), appInfo.getPath())) {
                LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                copyExternalDataToAssistant(appInfo.getAppPackageName());
                PlatSdkHelper.copyDataToAssistant(context, 0, appInfo.getAppPackageName());
                reinstall(false, appInfo.getPath(), appInfo.getAppPackageName());
            }
        } else {
            if (String.valueOf(5).equals(appInfo.getGameType())) {
                if (checkCurrentAssistantAppState(appInfo.getAppPackageName(), appInfo.getPath())) {
                    LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(true);
                    copyExternalDataToAssistant(appInfo.getAppPackageName());
                    PlatSdkHelper.copyDataToAssistant(context, 0, appInfo.getAppPackageName());
                    reinstall(true, appInfo.getPath(), appInfo.getAppPackageName());
                }
            } else {
                // This is the only call in the code that shrinks the persisted set; every other
                // path leaves the app listed, so it is offered again on its next launch.
                fixedAndRemove(appInfo.getAppPackageName());
            }
        }

    }

    /**
     * Returns true only when the assistant app is installed and PlatSdkHelper reports it
     * available. If it is installed but unavailable, a toast asks for a restart. If it is not
     * installed, false is posted on the list event and a guide dialog receives the package and APK
     * path; its callback queues work on the io pool, and the method returns false without waiting.
     */
    private boolean checkCurrentAssistantAppState(String appPkg, String appApkPath) {
        boolean available = false;
        Context context = mContext;
        if (AssistantAppManager.getInstance(context).isAssistantAppInstalled()) {
            if (PlatSdkHelper.isAssistantAvailable(context)) {
                available = true;
            } else {
                String string = context.getString(R.string
                        .assistant_package_not_avaliable_please_restart_app);
                MainThreadToast.showToast(context, string, Toast.LENGTH_LONG);
                MainHelper.propCorrelation(context, true);
            }
        } else {
            LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(false);
            Bundle bundle = new Bundle();
            bundle.putString("pkg", appPkg);
            bundle.putString("path", appApkPath);
            MainHelper.showGuideInstallCompatArchAssistantAppDialog(mActivity, bundle, new MainHelper.CallBack() {
                @Override
                public void handle() {
                    ThreadPool.io(new Runnable() {
                        @Override
                        public void run() {
                            downloadAssistantApk();
                        }
                    });
                }
            });
        }
        return available;
    }

    /**
     * The cached set is replaced by a changed copy that is written back as a whole, so the next
     * subscribe reloads the same contents.
     */
    private void fixedAndRemove(String appPkg) {
        Log.d(TAG, String.format("ArchUpdateCompat/fixedAndRemove:thread(%s) " +
                "packageName(%s)", Thread.currentThread().getName(), appPkg));
        // A null cache or a package not in it means there is nothing to persist.
        if (sNeedFixGameSet != null) {
            if (sNeedFixGameSet.contains(appPkg)) {
                // SharedPreferences requires that the set returned by getStringSet is not
                // modified, so the package is removed from a new HashSet.
                sNeedFixGameSet = new HashSet<>(sNeedFixGameSet);
                sNeedFixGameSet.remove(appPkg);
                final SharedPreferences sp = mContext.getSharedPreferences("name_arch_compat_fix_game",
                        Context.MODE_PRIVATE);
                // commit writes synchronously on this pool thread, so the shorter set is stored
                // before the fix ends.
                sp.edit().putStringSet("key_arch_need_fix_game_set", sNeedFixGameSet)
                        .commit();
            }
        }
    }

    private void downloadAssistantApk() {
        Log.d(TAG, String.format("ArchUpdateCompat/downloadAssistantApk:thread(%s)",
                Thread.currentThread().getName()));
    }

    /**
     * Both branches start SmtServService, and both post false on the list event when
     * startServiceSafely reports failure. With isSmt, the addApps action carries ImportParams
     * naming only the package, with start-app set, and apkPath is not used; otherwise the
     * single-APK import action carries the package, the APK path and a need-copy flag of true.
     */
    private void reinstall(boolean isSmt, final String apkPath, String appPackageName) {
        Log.d(TAG, String.format("ArchUpdateCompat/reinstall:thread(%s) " +
                        "apkPath(%s) appPackageName(%s)", Thread.currentThread().getName(),
                apkPath, appPackageName));
        final Context context = mContext;
        if (isSmt) {
            Intent intent = new Intent("com.galtenor.kxqp.action.addApps");
            // The explicit component sends the action to the host's own SmtServService.
            intent.setComponent(new ComponentName(mContext, SmtServService.class));
            ImportParams importParams = new ImportParams();
            importParams.setPkgs("" + appPackageName);
            importParams.setStartApp(true);
            intent.putExtra("importParams", importParams);
            if (!AssetServiceUtils.startServiceSafely(context, intent)) {
                LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(false);
            }
        } else {
            Intent intent = new Intent(context, SmtServService.class);
            intent.setAction("com.galtenor.kxqp.action.import.single.apk");
            intent.putExtra("key_package_name", appPackageName);
            intent.putExtra("key_apk_path", apkPath);
            intent.putExtra("key_need_copy", true);
            if (!AssetServiceUtils.startServiceSafely(context, intent)) {
                LiveDataBus.get().with("EVENT_NATIVE_APP_LIST_UPDATE").postValue(false);
            }
        }
    }

    /**
     * Returns a path in host storage for the game's APK. A path already inside the host package is
     * returned as is; otherwise the APK's directory is copied from the 64-bit assistant into the
     * parent of the path PathUtil chooses. A directory source returns that parent, and a file
     * source returns parent plus base.apk.
     */
    private String copyApkFrom64BitAssistant(String gamePackageName, String apkPath) {
        Log.d(TAG, String.format("ArchUpdateCompat/copyApkFrom64BitAssistant:thread(%s) " +
                        "gamePackageName(%s) apkPath(%s)", Thread.currentThread().getName(),
                gamePackageName, apkPath));
        File file = new File(apkPath);
        Log.d(TAG, String.format("ArchUpdateCompat/copyApkFrom64BitAssistant:thread(%s) " +
                        "file(%s) exist(%s)", Thread.currentThread().getName(),
                file.getAbsolutePath(), file.exists()));
        boolean isDir = file.isDirectory();
        Log.d(TAG, String.format("ArchUpdateCompat/copyApkFrom64BitAssistant:" +
                "isDir(%s),file(%s) exist(%s)", isDir, file.getAbsolutePath(), file.exists()));

        // For a host package "p.q", "/data/app/p.q/base.apk" matches "/p.q/" and is returned
        // unchanged, while a path under "p.q.b64" does not match, because "/p.q.b64/" differs from
        // "/p.q/".
        if (apkPath != null && apkPath.contains("/" + mContext.getPackageName() + "/")) {
            return apkPath;
        }

        String targetApkPath = PathUtil.getAvailableApkPath(mContext, gamePackageName);
        File targetFile = new File(targetApkPath);
        String fromPath = file.getAbsolutePath();
        // For a file such as ".../x/base.apk" the copy source is its folder ".../x", so sibling
        // files in that folder are copied too.
        if (!isDir) {
            fromPath = file.getParent();
        }
        PlatSdkHelper.copyApkFromAssistant(mContext, 0, gamePackageName, fromPath, targetFile.getParent(),
                get64BitAssistancePkg(mContext));
        return isDir ? targetFile.getParent() : targetFile.getParent() + File.separator + "base.apk";
    }

    /**
     * Moves the game's internal data from the 64-bit assistant to the host through PlatSdkHelper;
     * nothing is checked or returned here.
     */
    private void copyDataFrom64BitAssistant(String gamePackageName) {
        Log.d(TAG, String.format("ArchUpdateCompat/copyDataFrom64BitAssistant:" +
                "thread(%s) gamePackageName(%s)", Thread.currentThread().getName(), gamePackageName));
        PlatSdkHelper.copyDataFromAssistant(mContext, 0, gamePackageName, get64BitAssistancePkg(mContext));
    }

    /**
     * Moves the game's gameplugins folder from the 64-bit assistant's external area to the host's.
     * The path climbs from the external cache dir to the shared Android/data level: a cache of
     * "/sdcard/Android/data/p.q/cache" gives "/sdcard/Android/data/p.q/gameplugins/g" for game
     * "g".
     */
    private void copyExternalDataFrom64BitAssistant(String gamePackageName) {
        Log.d(TAG, String.format("ArchUpdateCompat/copyExternalDataFrom64BitAssistant:" +
                "thread(%s)", Thread.currentThread().getName()));

        String appExternalDataDirPath = mContext.getExternalCacheDir().getParentFile()
                .getParent() + File.separator + mContext.getPackageName() + File.separator +
                "gameplugins" + File.separator + gamePackageName;

        // From API 30, apps cannot read other apps' Android/data folders, so the copy is handed to
        // the assistant with a command name and the destination; below that, the host copies the
        // assistant's folder directly.
        if (isAndroid11()) {
            PlatSdkHelper.copyDataFromAssistant(mContext, 0, gamePackageName, get64BitAssistancePkg(mContext),
                    "copy_external_data_from_assistant", appExternalDataDirPath);
        } else {

            String app64BitExternalDataPath = mContext.getExternalCacheDir().getParentFile()
                    .getParent() + File.separator + get64BitAssistancePkg(mContext) +
                    File.separator + "gameplugins" + File.separator + gamePackageName;

            File file = new File(app64BitExternalDataPath);
            if (file.exists() && file.isDirectory()) {
                File app32BitExternalDataDir = new File(appExternalDataDirPath);
                try {
                    // The source is deleted only after the copy succeeds; any failure is logged
                    // and leaves the source in place.
                    FileUtils.copyDirectory(file, app32BitExternalDataDir);
                    deleteDirectory(file);
                    Log.d(TAG, String.format("ArchUpdateCompat/copyExternalDataFrom64BitAssistant:"
                            + "thread(%s) delete dir(%s) ", Thread.currentThread().getName(), file));
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "ArchUpdateCompat/copyExternalDataFrom64BitAssistant:" + e.toString());
                }
            } else {
                Log.d(TAG, String
                        .format("ArchUpdateCompat/copyExternalDataFrom64BitAssistant:" +
                                        "thread(%s) app64BitExternalDataDir(%s) not availiable",
                                Thread.currentThread().getName(), file));
            }
        }
    }

    private boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * If the commons-io delete throws anything, FileUtil.deleteDir is tried on the same directory.
     */
    private void deleteDirectory(File dir) throws IOException {
        try {
            FileUtils.deleteDirectory(dir);
        } catch (Throwable e) {
            e.printStackTrace();
            FileUtil.deleteDir(dir);
        }
    }

    /**
     * The reverse of the 64-bit import: moves the game's gameplugins folder from the host to the
     * 32-bit assistant, but only when that folder exists. From API 30 the assistant does the copy;
     * below, the host copies and then deletes its own folder, and a failed copy keeps the source.
     */
    private void copyExternalDataToAssistant(String gamePackageName) {
        Log.d(TAG, String.format("ArchUpdateCompat/copyExternalDataToAssistant:thread(%s)",
                Thread.currentThread().getName()));

        String appExternalDataDirPath = mContext.getExternalCacheDir()
                .getParentFile().getParent() + File.separator + mContext.getPackageName() +
                File.separator + "gameplugins" + File.separator + gamePackageName;
        File file = new File(appExternalDataDirPath);
        if (file.exists() && file.isDirectory()) {

            if (isAndroid11()) {
                PlatSdkHelper.copyDataToAssistant(mContext, 0, gamePackageName, appExternalDataDirPath,
                        "copy_external_data_to_assistant"
                );

            } else {
                String app32BitExternalDataDirPath = mContext.getExternalCacheDir()
                        .getParentFile().getParent() + File.separator + get32BitAssistancePkg(mContext) +
                        File.separator + "gameplugins" + File.separator + gamePackageName;
                File file32BitExternalDataDir = new File(app32BitExternalDataDirPath);
                try {
                    FileUtils.copyDirectory(file, file32BitExternalDataDir);
                    deleteDirectory(file);
                    Log.d(TAG, String.format("ArchUpdateCompat/copyExternalDataToAssistant:thread(%s) " +
                            "delete dir(%s)", Thread.currentThread().getName(), file));
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "ArchUpdateCompat/copyExternalDataToAssistant:" + e.toString());
                }
            }
        } else {
            Log.d(TAG, String.format("ArchUpdateCompat/copyExternalDataToAssistant:" +
                            "thread(%s) appExternalDataDirPath(%s) not availiable",
                    Thread.currentThread().getName(), appExternalDataDirPath));
        }
    }


    /**
     * Probes the 64-bit assistant by calling "test.connect" on its content provider. A missing
     * provider returns false at once.
     */
    private boolean is64BitAssistantAvailable(Context context) {

        boolean connected = false;
        final String assistantPkg = get64BitAssistancePkg(context);
        ContentProviderClient client = PlatSdkHelper.getContentProviderClient(context, assistantPkg);
        if (client == null) {
            Log.e(TAG, "canConnectAssistance Assistant file provider isn't defined or published !");
            return false;
        }

        try {
            client.call("test.connect", null, null);
            connected = true;
        } catch (RemoteException e) {
            // retry once with a fresh client
            client.release();
            client = PlatSdkHelper.getContentProviderClient(context, assistantPkg);
            try {
                client.call("test.connect", null, null);
                connected = true;
            } catch (Exception e1) {
                Log.d(TAG, "run: canConnectAssistance error");
            }
        } finally {
            // The finally block releases whichever client is current, using close on API 24 and up
            // and release below.
            if (client != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
        Log.d(TAG, String.format("ArchUpdateCompat/is64BitAssistantAvailable:thread(%s) " +
                        "result(%s) ", Thread.currentThread().getName(), connected));
        return connected;
    }

    /**
     * True only if the 64-bit assistant's "assistant.masterpkg" meta-data names this host package
     * and its signature string equals the host's. A missing package or meta-data throws inside the
     * try, leaves the master package null and gives false with no toast; only a signature mismatch
     * shows a toast.
     */
    private boolean is64BitAssistantInstalled() {
        String assistantPkg = get64BitAssistancePkg(mContext);
        String sAssistanceMasterpkg = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo oneAppInfo =
                    packageManager.getApplicationInfo(assistantPkg,
                            PackageManager.GET_META_DATA);
            sAssistanceMasterpkg = oneAppInfo.metaData.getString("assistant.masterpkg");
            Log.d(TAG, String.format("ArchUpdateCompat/is64BitAssistantInstalled:thread(%s) assistance's " +
                            "masterpkg(%s) assistant app", Thread.currentThread().getName(),
                    sAssistanceMasterpkg));
        } catch (Exception e) {
            Log.e(TAG, "ArchUpdateCompat/is64BitAssistantInstalled: not exist " + e.toString());
        }

        boolean suc = false;
        String sSignStr = null;
        LogUtil2.d(TAG, String.format("ArchUpdateCompat/is64BitAssistantInstalled:thread(%s) " +
                        "this package(%s) sAssistanceMasterpkg(%s)", Thread.currentThread().getName(),
                mContext.getPackageName(), sAssistanceMasterpkg));
        if (TextUtils.equals(mContext.getPackageName(), sAssistanceMasterpkg)) {
            if (TextUtils.isEmpty(sSignStr)) {
                sSignStr = Utils.getSignStr(mContext, assistantPkg);
            }
            String ownSignStr = Utils.getSignStrOfOwn(mContext);
            boolean isSameSign = TextUtils.equals(ownSignStr, sSignStr);
            LogUtil2.d(TAG, String.format("ArchUpdateCompat/is64BitAssistantInstalled:thread(%s) " +
                    "isSameSign(%s)", Thread.currentThread().getName(), isSameSign));
            if (isSameSign) {
                suc = true;
            } else {
                String string = mContext.getString(R.string.assistant_app_sign_wrong);
                MainThreadToast.showToast(mContext, string, Toast.LENGTH_SHORT);
            }
        }
        Log.d(TAG, String.format("ArchUpdateCompat/is64BitAssistantInstalled:thread(%s) " +
                "result(%s)", Thread.currentThread().getName(), suc));
        return suc;
    }

    /**
     * The suffixed name is used for package lookups and as the folder name under Android/data when
     * copying external data.
     */
    private String get64BitAssistancePkg(Context context) {
        return context.getPackageName() + ".b64";
    }

    /**
     * Used only in building the 32-bit assistant's gameplugins path below API 30.
     */
    private String get32BitAssistancePkg(Context context) {
        return context.getPackageName() + ".b32";
    }

    /**
     * For host "p.q" with data dir "/data/user/0/p.q", the path "/data/user/0/p.q/app/x.apk" is
     * true, while "/data/user/0/p.q.b64/x.apk" also contains the data dir as a substring, so only
     * the assistant check makes it false.
     */
    private boolean isInMasterPackage(String path) {
        String dataDir = mContext.getFilesDir().getParent();
        boolean result = path.contains(dataDir) && !isInAssistantPackage(path);
        Log.d(TAG, String.format("ArchUpdateCompat/isInMasterPackage:thread(%s) path(%s) " +
                        "dataDir(%s) result(%s)", Thread.currentThread().getName(), path,
                dataDir, result));
        return result;
    }

    /**
     * A plain substring test: either suffixed name anywhere in the path counts, whatever directory
     * it appears in.
     */
    private boolean isInAssistantPackage(String path) {
        boolean result = path.contains(mContext.getPackageName() + ".b32") ||
                path.contains(mContext.getPackageName() + ".b64");
        Log.d(TAG, String.format("ArchUpdateCompat/isInAssistantPackage:thread(%s) result(%s)",
                Thread.currentThread().getName(), result));
        return result;
    }

    /**
     * Static check for callers outside the launch flow. It returns false on a non-64-bit host,
     * reads preferences only while the cache is null, and does not look at the update state that
     * subscribe requires.
     */
    public static boolean needFix(Context context, String gamePackageName) {
        boolean needFix = false;
        if (ArchCompatManager.getInstance(context).is64Bit()) {
            if (sNeedFixGameSet == null) {
                SharedPreferences sp = context.getSharedPreferences("name_arch_compat_fix_game",
                        Context.MODE_PRIVATE);
                Set<String> gameSet = sp.getStringSet("key_arch_need_fix_game_set", null);
                sNeedFixGameSet = gameSet;
            }
            if (sNeedFixGameSet != null && sNeedFixGameSet.contains(gamePackageName)) {
                needFix = true;
            }
        }
        Log.d(TAG, String.format("ArchUpdateCompat/needFix:thread(%s) result(%s)",
                Thread.currentThread().getName(), needFix));
        return needFix;
    }

    /**
     * A one-shot flag: a stored 1 is reset to 0 with commit before true is returned, so a second
     * call gives false until the state is set to 1 again.
     */
    public static boolean needFixGoogleApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("name_arch_compat", Context.MODE_PRIVATE);
        boolean needFix = false;
        int info = sp.getInt("key_arch_update_google_app_state", 0);
        if (info == 1) {
            sp.edit().putInt("key_arch_update_google_app_state", 0).commit();
            needFix = true;
        }
        LogUtil2.d(TAG, String.format("ArchUpdateCompat/needFixGoogleApp:thread(%s) " +
                "result(%s)", Thread.currentThread().getName(), needFix));
        return needFix;
    }

    /**
     * Any exception while reading the package info leaves the result false, so a failed lookup is
     * never reported as outdated.
     */
    private boolean needUpdateToLatestAssistantApp(Context context) {
        boolean needUpdate = false;
        try {
            // assistant builds up to this version code are outdated
            if (PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(get64BitAssistancePkg(context), 0)
                    .versionCode <= 579) {
                needUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, String.format("ArchUpdateCompat/needUpdateToLatestAssistantApp:thread(%s) " +
                "result(%s)", Thread.currentThread().getName(), needUpdate));
        return needUpdate;
    }

    private void downloadApkWithArch(String packageName, final int cpuType) {
        Log.d(TAG, String.format("ArchUpdateCompat/downloadApkWithArch:thread(%s) " +
                        "packageName(%s)", Thread.currentThread().getName(),
                packageName));
        try {
            final Context context = mContext;
            int versionCode = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(get64BitAssistancePkg(context), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a progress code, STOP_PROGRESS (0) or SHOW_PROGRESS (1); the constructor stores
     * whatever int it receives, overwriting the default.
     */
    public static class FixGameState {
        public static final int STOP_PROGRESS = 0;
        public static final int SHOW_PROGRESS = 1;
        public int code = STOP_PROGRESS;

        public FixGameState(int code) {
            this.code = code;
        }

    }
}
