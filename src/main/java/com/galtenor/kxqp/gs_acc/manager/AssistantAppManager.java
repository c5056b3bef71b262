/*
 * Tracks whether the architecture companion (assistant) app is usable. To pass, its
 * "assistant.masterpkg" metadata must name this app, its signature must match this app's, and its
 * versionCode must be at least ASSISTANCE_MINVER. The package name is taken once from
 * ArchCompatManager at construction. Full checks run one at a time on a private HandlerThread,
 * started by checkAssistantAppStateAsync or by onPackageAdded for that package. onPackageRemoved
 * clears the result at once and marks the assistant unavailable in PlatSdkHelper.
 * checkAssistantAppState writes isAssistantAppInstalled while holding the write lock, and
 * isAssistantAppInstalled() reads it under the read lock.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.cyreno.rapid.R;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AssistantAppManager {
    private static final String TAG = "AssistantAppManager";
    private static volatile AssistantAppManager sInstance;
    private Context mContext;
    private Handler mWorkHandler;
    /**
     * Minimum versionCode for the assistant. Example: 382 fails the check even with a matching
     * master package and signature.
     */
    private final int ASSISTANCE_MINVER = 383;
    /**
     * Cached signature of the assistant. It is refreshed on a package-add check or when empty, and
     * cleared when the master package does not match.
     */
    private String sAssistanceSign = null;
    private String sAssistanceMasterpkg = null;
    private int sVersionCode = 0;
    /**
     * Time of the last timed lookup. It stays zero until the first check runs.
     */
    private long mReadTime;
    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private Lock mReadLock = mReadWriteLock.readLock();
    private Lock mWriteLock = mReadWriteLock.writeLock();
    private String mAssistantPackageName = "";
    private boolean isAssistantAppInstalled = false;


    public static AssistantAppManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AssistantAppManager.class) {
                if (sInstance == null) {
                    Context appContext = context.getApplicationContext();
                    context = appContext != null ? appContext : context;
                    sInstance = new AssistantAppManager(context);
                }
            }
        }
        return sInstance;
    }

    private AssistantAppManager(Context context) {
        mContext = context;
        // A single worker thread, so posted checks run one after another in the order they were
        // posted.
        HandlerThread handlerThread = new HandlerThread("AssistantAppManagerWorker",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mWorkHandler = new Handler(handlerThread.getLooper());
        if (TextUtils.isEmpty(mAssistantPackageName)) {
            mAssistantPackageName = ArchCompatManager.getInstance(context).getAssistantPackageName();
        }
    }

    public void onPackageAdded(String packageName) {
        LogUtil2.d(TAG, String.format("AssistantAppManager/onPackageAdded:thread(%s) " +
                "packageName(%s)", Thread.currentThread().getName(), packageName));
        // Only an exact match with the assistant package triggers a check. It runs with newAdd
        // true, so the signature is read again.
        if (mAssistantPackageName.equals(packageName)) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkAssistantAppState(true);
                }
            });
        }
    }

    public void onPackageRemoved(String packageName) {
        LogUtil2.d(TAG, String.format("AssistantAppManager/onPackageRemoved:thread(%s) " +
                "packageName(%s)", Thread.currentThread().getName(), packageName));
        // Removal skips the worker. The cached flag is cleared on the calling thread and
        // PlatSdkHelper is updated right away.
        if (mAssistantPackageName.equals(packageName)) {
            mReadLock.lock();
            try {
                isAssistantAppInstalled = false;
            } finally {
                mReadLock.unlock();
            }
            PlatSdkHelper.setAssistantAvailable(false);
        }
    }

    public void checkAssistantAppStateAsync() {
        LogUtil2.d(TAG, String.format("AssistantAppManager/checkAssistantAppStateAsync:thread(%s)",
                Thread.currentThread().getName()));
        // Runs with newAdd false, so a cached signature is reused.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                checkAssistantAppState(false);
            }
        });
    }

    /**
     * 辅助助手应用是否已安装
     *
     * @return true 已安装，且签名和版本均符合要求
     */
    public boolean isAssistantAppInstalled() {
        mReadLock.lock();
        try {
            return isAssistantAppInstalled;
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * 检测当前i64/i32三件套辅助助手应用是否已安装
     */
    private void checkAssistantAppState(boolean newAdd) {
        LogUtil2.d(TAG, String.format("AssistantAppManager/checkAssistantAppState:thread(%s),newAdd(%s)",
                Thread.currentThread().getName(), newAdd));
        // The flag is reset to false first. Any path that fails to confirm the assistant therefore
        // leaves it false.
        mWriteLock.lock();
        try {
            isAssistantAppInstalled = false;
            final String assistancePkg = getAssistancePkg(mContext);

            try {
                PackageManager packageManager = mContext.getPackageManager();
                ApplicationInfo info = null;
                // After more than 5000 ms since the last timed lookup, getApplicationInfo is used
                // and the time is renewed. Otherwise getAppInfo is used, and the time is stamped
                // only on the first check. Example: a first check stamps the time, a check 3 s
                // later uses getAppInfo, and one 7 s after the stamp uses getApplicationInfo and
                // stamps again.
                if ((mReadTime > 0) && (Math.abs(System.currentTimeMillis() - mReadTime) > 5000)) {
                    info = PackageManagerHelper.getInstance(mContext).getApplicationInfo(assistancePkg, PackageManager.GET_META_DATA);
                    mReadTime = System.currentTimeMillis();
                } else {
                    info = PackageManagerHelper.getInstance(mContext).getAppInfo(assistancePkg, PackageManager.GET_META_DATA);
                    if (mReadTime == 0) {
                        mReadTime = System.currentTimeMillis();
                    }
                }

                // Only for a package-add check, a still-missing info gets one more lookup through
                // loadApplicationInfo.
                if ((info == null) && newAdd) {
                    info = PackageManagerHelper.getInstance(mContext).loadApplicationInfo(assistancePkg, 0);
                }

                // Info without metadata is fetched again from PackageManager with GET_META_DATA,
                // so the masterpkg key can be read.
                if ((info != null) && (info.metaData == null)) {
                    info = packageManager.getApplicationInfo(assistancePkg, PackageManager.GET_META_DATA);
                }

                // If info or the package info is still null, the exception lands in the catch
                // below. That sets the master to null and the version to 0, and the result becomes
                // false.
                sAssistanceMasterpkg = info.metaData.getString("assistant.masterpkg");
                sVersionCode = PackageManagerHelper.getInstance(mContext).getPackageInfoIfAllowed(assistancePkg, 0).versionCode;
                Log.d(TAG, String.format("AssistantAppManager/checkAssistantAppState:thread(%s)" +
                        " assistance's masterpkg(%s) assistant app versionCode(%s)", Thread.currentThread().getName(), sAssistanceMasterpkg, sVersionCode));
            } catch (Exception e) {
                Log.e(TAG, "AssistantAppManager/checkAssistantAppState: not exist " + e.toString());
                sAssistanceMasterpkg = null;
                sVersionCode = 0;
            }

            LogUtil2.d(TAG, String.format("AssistantAppManager/checkAssistantAppState:thread(%s)" +
                    " this package(%s) sAssistanceMasterpkg(%s)", Thread.currentThread().getName(), mContext.getPackageName(), sAssistanceMasterpkg));

            boolean isSameSign = false;

            // The assistant counts only if its metadata names this app's own package as master.
            if (TextUtils.equals(mContext.getPackageName(), sAssistanceMasterpkg)) {
                // The signature is cached after the first read, read again after a package add,
                // and cleared when the master does not match, so the next matching check reads it
                // again.
                if (newAdd || TextUtils.isEmpty(sAssistanceSign)) {
                    sAssistanceSign = Utils.getSignStr(mContext, assistancePkg);
                }

                isSameSign = TextUtils.equals(Utils.getSignStrOfOwn(mContext), sAssistanceSign);
                LogUtil2.d(TAG, String.format("AssistantAppManager/checkAssistantAppState:thread(%s) isSameSign(%s)", Thread.currentThread().getName(), isSameSign));

                // The wrong-signature toast is shown before the version check, whatever the
                // assistant's version.
                if (!isSameSign) {
                    MainThreadToast.showToast(mContext, mContext.getString(R.string.assistant_app_sign_wrong), Toast.LENGTH_SHORT);
                }

                isSameSign = (sVersionCode >= ASSISTANCE_MINVER) && isSameSign;
            } else {
                sAssistanceSign = null;
                isSameSign = false;
            }

            Log.d(TAG, String.format("AssistantAppManager/checkAssistantAppState:thread(%s) assistancePkg(%s) " +
                    " result(%s)", Thread.currentThread().getName(), assistancePkg, isSameSign));
            isAssistantAppInstalled = isSameSign;
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * 获取兼容助手应用的包名
     */
    public String getAssistancePkg(Context context) {
        // The context argument is not used; the name fixed at construction is returned.
        return mAssistantPackageName;
    }

    public static void launchAssistantApp(Context context, String assistancePkg) {
        Intent i = new Intent();

        // Targets ProgressActivity inside the assistant package explicitly.
        i.setComponent(new ComponentName(assistancePkg,
                "com.galtenor.kxqp.ui.ProgressActivity"));

        // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A failed start, such as a missing assistant, is only logged and is not reported to the
        // caller.
        try {
            context.startActivity(i);
            Log.d(TAG, String.format("ResultHandler/launchAssistantApp:thread(%s)", Thread.currentThread().getName()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "ResultHandler/launchAssistantApp:" + e.toString());
        }
    }
}
