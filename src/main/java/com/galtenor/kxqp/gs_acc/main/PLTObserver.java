/*
 * Loads the platform runtime as a background job when its lifecycle owner reaches ON_CREATE. If
 * the runtime is already loaded, it applies stored settings instead. The work goes to
 * ThreadPool.serial, and loaded state is checked when the job runs, not when initPLT is called. If
 * the runtime is not loaded, loadPLT starts it through PlatSdk and writes a pair of "platform"
 * preference flags along with an external-start setting. If it is loaded, the job pushes the
 * foreground-service switch and the same one-time setting. Both branches end with
 * GSUtil.intDataIsolation, and mLoading stops a second loadPLT from starting while one is in
 * progress.
 */
package com.galtenor.kxqp.gs_acc.main;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameUtil;

/**主要是为了方便管理，保证tp加载过程放在一个后台线程中
 */
public class PLTObserver implements LifecycleEventObserver {
    private static final String TAG = "PLTObserver";
    private Context mContext;
    /**
     * Set only inside the posted job and cleared by loadPLT on every exit path, including after a
     * caught failure. A repeated initPLT that runs while a load is still in progress therefore
     * skips loadPLT.
     */
    private boolean mLoading = false;

    /**
     * Keeps the application context when one is available and falls back to the given context when
     * getApplicationContext returns null.
     */
    public PLTObserver(Context context) {
        Context appContext = context.getApplicationContext();
        if(appContext != null) {
            context = appContext;
        }
        mContext = context;
    }

    public void initPLT() {
        Log.d(TAG, String.format("PLTObserver/initPLT:thread(%s)", Thread.currentThread().getName()));
        ThreadPool.serial(new Runnable(){
            @Override
            public void run() {
                boolean ptLoaded = GameUtil.isPtLoaded();
                Log.d(TAG, String.format("PLTObserver/initPLT:thread(%s) ptLoaded(%s)", Thread.currentThread().getName(), ptLoaded));
                // A not-loaded runtime with mLoading already true does nothing more here and goes
                // straight to the data-isolation call below.
                if(!ptLoaded) {
                    if(!mLoading) {
                        mLoading = true;
                        loadPLT();
                    }
                } else {
                    // setAmsForeground is only pushed on API 24 and above; on older versions the
                    // stored switch is ignored.
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        setAmsState();
                    }
                    // The flags are read from the same "platform" preferences that loadPLT writes.
                    // After either path has stored both as true, this block is skipped.
                    if (GameUtil.isPtLoaded()) {
                        SpUtils spUtils = SpUtils.getInstance(mContext, "platform");
                        boolean bViewed = spUtils.getBoolean("gp_ext_apps_invisible", false);
                        boolean bViewed2 = spUtils.getBoolean("gp_ext_apps_invisible2", false);
                        // In this branch both flags are written and the external-start setting for
                        // com.android.vending is applied again, until both flags are stored true.
                        if (!bViewed || !bViewed2) {
                            spUtils.putBoolean("gp_ext_apps_invisible", true);
                            spUtils.putBoolean("gp_ext_apps_invisible2", true);
                            String[] extApps = new String[]{"__ALL_EXTERNAL__"};
                            GSUtil.setExternalStart(PluginManagerWrapper.getInstance(), "com.android.vending", extApps, true, TAG);
                        }
                    }
                }
                // Runs after both branches, including after a load that failed and was only
                // logged.
                GSUtil.intDataIsolation(mContext);
            }
        });
    }

    private void loadPLT() {
        // Checked again on the worker thread, so a runtime that finished loading before this call
        // only resets mLoading.
        if(!GameUtil.isPtLoaded()) {
            try {
                // initVM needs an Application, so the application context is cast. A
                // ClassCastException from that cast is caught by the Exception handler below.
                PlatSdk.getInstance().initVM((Application) mContext.getApplicationContext());
                SpUtils spUtils = SpUtils.getInstance(mContext, "platform");
                boolean bViewed = spUtils.getBoolean("gp_ext_apps_invisible", false);
                boolean bViewed2 = spUtils.getBoolean("gp_ext_apps_invisible2", false);
                if (!bViewed || !bViewed2) {
                    spUtils.putBoolean("gp_ext_apps_invisible", true);
                    spUtils.putBoolean("gp_ext_apps_invisible2", true);
                    String[] extApps = new String[]{"__ALL_EXTERNAL__"};
                    GSUtil.setExternalStart(PluginManagerWrapper.getInstance(), "com.android.vending", extApps, true, TAG);
                }
                LogUtil2.d(TAG, String.format("PLTObserver/loadPLT:thread(%s) finish", Thread.currentThread().getName()));
            } catch (UnsatisfiedLinkError | NoClassDefFoundError error) {
                error.printStackTrace();
                Log.e(TAG, "PLTObserver/loadPLT:" + error.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "PLTObserver/loadPLT:" + e.toString());
            }
            // Cleared after success and after a caught failure alike, so a later initPLT can try
            // the load again.
            mLoading = false;
        } else {
            mLoading = false;
        }
    }

    private void setAmsState() {
        // The stored switch maps to 1 when true and 0 when false, with false as the default when
        // nothing is stored.
        Boolean aBoolean = SpUtils.getInstance(mContext, "sp_total_info")
                .getBoolean(".foreground.service.switcher", false);
        if (GameUtil.isPtLoaded()) {
            PlatSdk.getInstance().setAmsForeground(aBoolean ? 1 : 0);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only ON_CREATE starts the work; all other lifecycle events are ignored.
        if(event == Lifecycle.Event.ON_CREATE) {
            initPLT();
        }
    }
}
