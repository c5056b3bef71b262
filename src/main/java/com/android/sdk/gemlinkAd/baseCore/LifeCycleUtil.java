/*
 * Watches the application's activities and routes their lifecycle events to listeners registered
 * by fully qualified class name. registerLifeCycle must run with the Application before the events
 * it should see. Calling it twice registers two callbacks and delivers each event twice.
 * setLifeCycleListener can be called before or after registration, because each event reads
 * listenerMap at the moment it fires. Alongside dispatch, the callbacks track live activities in
 * activityStack and drain pendingCallbacks on destroy.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LifeCycleUtil {
    /**
     * Not final: it is set to null when the last activity is destroyed and recreated on the next
     * onActivityCreated, so readers must check for null.
     */
    public static LinkedList activityStack = new LinkedList();
    /**
     * Holds AbstractAdTask items; onActivityDestroyed iterates them and removes each one it
     * executes.
     */
    public static final LinkedList pendingCallbacks = new LinkedList();
    /**
     * Keyed by getComponentName().getClassName(); putting a second listener under the same name
     * replaces the first.
     */
    public static final HashMap<String, ActivityLifeCycleListener> listenerMap = new HashMap<>();

    public static void registerLifeCycle(Application application) {
        String packageName = application.getPackageName();
        boolean mainProcess = packageName != null && packageName.equals(application.getPackageName());
        AnyLogUtil.d("LifeCycleUtil", "registerActivityLifeCycle: mainProcess=" + mainProcess + ", pName = " + application.getPackageName());
        if (mainProcess) {
            // One anonymous callback object serves every activity. Each handler looks up a
            // listener by class name and returns quietly when none is registered.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override // android.app.Application.ActivityLifecycleCallbacks
                public final void onActivityCreated(Activity activity, Bundle bundle) {
                    // The stack may have been set to null by onActivityDestroyed, so it is
                    // recreated here before the activity is added.
                    if (LifeCycleUtil.activityStack == null) {
                        LifeCycleUtil.activityStack = new LinkedList();
                    }
                    // The contains check keeps an activity that reports creation twice from being
                    // added twice.
                    if (!LifeCycleUtil.activityStack.contains(activity)) {
                        LifeCycleUtil.activityStack.add(activity);
                    }
                    String className = activity.getComponentName().getClassName();
                    AnyLogUtil.d("LifeCycleUtil", "onActivityCreated: " + className);
                    HashMap hashMap = LifeCycleUtil.listenerMap;
                    ActivityLifeCycleListener activityLifeCycleListener = (ActivityLifeCycleListener) hashMap.get(className);
                    // A name mapped to null is treated like a missing name.
                    if (!hashMap.containsKey(className) || activityLifeCycleListener == null) {
                        return;
                    }
                    activityLifeCycleListener.onActivityCreated(activity);
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public final void onActivityStarted(Activity activity) {
                    String className = activity.getComponentName().getClassName();
                    HashMap hashMap = LifeCycleUtil.listenerMap;
                    ActivityLifeCycleListener activityLifeCycleListener = (ActivityLifeCycleListener) hashMap.get(className);
                    if (!hashMap.containsKey(className) || activityLifeCycleListener == null) {
                        return;
                    }
                    activityLifeCycleListener.onActivityStarted(activity);
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public final void onActivityResumed(Activity activity) {
                    String className = activity.getComponentName().getClassName();
                    HashMap hashMap = LifeCycleUtil.listenerMap;
                    // Resume, pause and destroy log the whole listenerMap, which helps confirm
                    // that a registration used the exact class name.
                    AnyLogUtil.d("LifeCycleUtil", "onActivityResumed: " + className + ", " + hashMap);
                    ActivityLifeCycleListener activityLifeCycleListener = (ActivityLifeCycleListener) hashMap.get(className);
                    if (!hashMap.containsKey(className) || activityLifeCycleListener == null) {
                        return;
                    }
                    activityLifeCycleListener.onActivityResumed(activity);
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public final void onActivityPaused(Activity activity) {
                    String className = activity.getComponentName().getClassName();
                    HashMap hashMap = LifeCycleUtil.listenerMap;
                    AnyLogUtil.d("LifeCycleUtil", "onActivityPaused: " + className + ", " + hashMap);
                    ActivityLifeCycleListener activityLifeCycleListener = (ActivityLifeCycleListener) hashMap.get(className);
                    if (!hashMap.containsKey(className) || activityLifeCycleListener == null) {
                        return;
                    }
                    activityLifeCycleListener.onActivityPaused(activity);
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public final void onActivityStopped(Activity activity) {
                    String className = activity.getComponentName().getClassName();
                    HashMap hashMap = LifeCycleUtil.listenerMap;
                    ActivityLifeCycleListener activityLifeCycleListener = (ActivityLifeCycleListener) hashMap.get(className);
                    if (!hashMap.containsKey(className) || activityLifeCycleListener == null) {
                        return;
                    }
                    activityLifeCycleListener.onActivityStopped(activity);
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public final void onActivityDestroyed(Activity activity) {
                    // When removing an activity empties the stack, the stack is set to null rather
                    // than kept empty.
                    LinkedList stack = LifeCycleUtil.activityStack;
                    if (stack != null) {
                        stack.remove(activity);
                        if (LifeCycleUtil.activityStack.size() == 0) {
                            LifeCycleUtil.activityStack = null;
                        }
                    }
                    // An explicit Iterator is used so that it.remove can drop each executed task
                    // without a ConcurrentModificationException.
                    List pending = LifeCycleUtil.pendingCallbacks;
                    if (pending != null && !pending.isEmpty()) {
                        Iterator it = pending.iterator();
                        while (it.hasNext()) {
                            AbstractAdTask task = (AbstractAdTask) it.next();
                            if (activity == null) {
                                task.execute();
                                it.remove();
                            }
                        }
                    }
                    // The listener lookup runs after the stack and pending-task work, so a
                    // listener sees the activity already removed from activityStack.
                    String className = activity.getComponentName().getClassName();
                    HashMap hashMap = LifeCycleUtil.listenerMap;
                    AnyLogUtil.d("LifeCycleUtil", "onActivityDestroyed: " + className + ", " + hashMap);
                    ActivityLifeCycleListener activityLifeCycleListener = (ActivityLifeCycleListener) hashMap.get(className);
                    if (!hashMap.containsKey(className) || activityLifeCycleListener == null) {
                        return;
                    }
                    activityLifeCycleListener.onActivityDestroyed(activity);
                }

                // Saved state is not forwarded; ActivityLifeCycleListener has no method for it.
                @Override // android.app.Application.ActivityLifecycleCallbacks
                public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }
            });
        }
    }

    /**
     * Can run before registerLifeCycle. A null listener may be stored, and every handler then
     * skips it.
     */
    public static void setLifeCycleListener(String className, ActivityLifeCycleListener activityLifeCycleListener) {
        AnyLogUtil.d("LifeCycleUtil", "setOnCycleListener: activity=" + className);
        listenerMap.put(className, activityLifeCycleListener);
    }

    /**
     * Implemented by callers to receive the six forwarded events for one activity class;
     * save-instance-state is not among them.
     */
    public interface ActivityLifeCycleListener {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);
    }
}
