/*
 * Tracks the activities of the main process through application lifecycle callbacks and keeps them
 * in a static list. It also keeps a static list of ContextCycleManagers; when an activity is
 * destroyed, every manager bound to that exact activity is reset, destroyed and dropped. One
 * listener can be registered for one activity class name, and callbacks reach it only for
 * activities of that class. After that class's destroy event, both the name and the listener are
 * cleared. Nothing is tracked unless registerActivityLifeCycle is called with a process name equal
 * to the package name.
 */
package com.galtenor.kxqp.swipe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LifeCycle util class
 */
public class LifeCycleUtil {

    private static final String TAG = "LifeCycleUtil";
    /**
     * Activity list
     */
    private static List<Activity> mActivities = new LinkedList<>();
    /**
     * Managers added through addDialogCycle; each stays here until its activity is destroyed.
     */
    private static List<ContextCycleManager> sCycleManagers = new LinkedList<>();

    /**
     * The listener and target class name form one pair set by setOnCycleListener; a later call
     * replaces both.
     */
    private static LifeCycleListener mLifeCycleListener;
    private static String registerActivity;

    /**
     * When the process name is null or differs from the package name, no callbacks are registered,
     * so the activity list and managers are never updated automatically.
     */
    public static void registerActivityLifeCycle(Application application, String currProcessName) {
        if (isMainProcess(application, currProcessName)) {
            new ConcurrentHashMap<>();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // The activity is added before the listener runs, so the listener already
                    // finds it in getCycleActivities.
                    addActivity(activity);
                    String name = activity.getComponentName().getClassName();
                    // TextUtils.equals is false while no name is registered, because the class
                    // name is never null.
                    if (TextUtils.equals(registerActivity, name) && mLifeCycleListener != null) {
                        mLifeCycleListener.onCreated(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    String name = activity.getComponentName().getClassName();
                    if (TextUtils.equals(registerActivity, name) && mLifeCycleListener != null) {
                        mLifeCycleListener.onStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    String name = activity.getComponentName().getClassName();
                    if (TextUtils.equals(registerActivity, name) && mLifeCycleListener != null) {
                        mLifeCycleListener.onResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    String name = activity.getComponentName().getClassName();
                    if (TextUtils.equals(registerActivity, name) && mLifeCycleListener != null) {
                        mLifeCycleListener.onPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    String name = activity.getComponentName().getClassName();
                    if (TextUtils.equals(registerActivity, name) && mLifeCycleListener != null) {
                        mLifeCycleListener.onStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The list and the bound managers are cleaned up before the listener is told,
                    // so the listener sees the activity already gone.
                    removeActivity(activity);
                    removeDialogCycle(activity);
                    String name = activity.getComponentName().getClassName();
                    if (TextUtils.equals(registerActivity, name) && mLifeCycleListener != null) {
                        mLifeCycleListener.onDestroyed(activity);
                        // Clearing both makes the listener fire through one destroy only; a later
                        // instance of the same class needs a new setOnCycleListener call.
                        registerActivity = null;
                        mLifeCycleListener = null;
                    }
                }
            });
        }
    }

    private static boolean isMainProcess(Context context, String currProcessName) {
        return null != currProcessName && currProcessName.equals(context.getPackageName());
    }

    /**
     * Returns the live list itself, which is null after the last activity has been removed.
     */
    public static List<Activity> getCycleActivities() {
        return mActivities;
    }

    /**
     * The list is recreated here after removeActivity has nulled it; an activity already present
     * is not added twice.
     */
    public static void addActivity(Activity activity) {
        if (mActivities == null) {
            mActivities = new LinkedList<>();
        }
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (mActivities == null) return;
        mActivities.remove(activity);
        // Emptying the list sets it to null rather than keeping an empty list, so readers must
        // check for null.
        if (mActivities.size() == 0) {
            mActivities = null;
        }
    }

    /**
     * quit all activity
     */
    public static void removeAllActivities() {
        // Only finish is called here; entries leave the list when each destroy callback arrives.
        if (mActivities == null) return;
        for (Activity activity : mActivities) {
            if (activity != null) {
                Log.d(TAG, "removeAllActivities: finish " + activity);
                activity.finish();
            }
        }
    }

    public static void addDialogCycle(ContextCycleManager cycleManager) {
        if (sCycleManagers == null) {
            sCycleManagers = new LinkedList<>();
        }
        // Duplicates are skipped through contains, so a manager is only registered once.
        if (!sCycleManagers.contains(cycleManager)) {
            sCycleManagers.add(cycleManager);
        }
    }

    /**
     * Matching is by identity on mContext, so only managers built with this exact activity are
     * torn down.
     */
    public static void removeDialogCycle(Activity context) {
        if (sCycleManagers == null
                || sCycleManagers.isEmpty()) return;
        Iterator<ContextCycleManager> iterator = sCycleManagers.iterator();
        while (iterator.hasNext()) {
            ContextCycleManager manager = iterator.next();
            if (manager.mContext == context) {
                // reset runs before destroy because destroy nulls mContext; the iterator's remove
                // lets entries be dropped during the loop without a
                // ConcurrentModificationException.
                manager.reset();
                manager.destroy();
                iterator.remove();
            }
        }
    }

    /**
     * Only one listener is kept at a time; this call replaces any earlier name and listener.
     */
    public static void setOnCycleListener(String activityClassName, LifeCycleListener listener) {
        registerActivity = activityClassName;
        mLifeCycleListener = listener;
    }

    /**
     * Callbacks for the single registered activity class; save-instance-state events are not
     * forwarded.
     */
    public interface LifeCycleListener {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }
}
