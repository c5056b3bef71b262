/*
 * Attaches a headless fragment to a FragmentActivity and forwards the fragment's lifecycle
 * callbacks to a set of listeners. injectIfNeededIn looks the fragment up by a fixed tag and adds
 * one only when none exists, so each activity keeps a single instance. Each callback calls super,
 * records the latest tracked event in mEvent where it applies, and loops over the listeners; a
 * listener added late is caught up with the last start, stop or destroy. onDestroy dispatches and
 * then clears the set.
 */
package com.galtenor.kxqp.gs_acc.launch;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DispatchFragment extends Fragment {

    private static final String TAG = "DispatchFragment";
    private static final String REPORT_FRAGMENT_TAG =
            "excellance.lifecycle.LifecycleDispatcher.report_fragment_tag";

    /**
     * ON_ANY means no event has been tracked yet. Only create, start, stop and destroy update it,
     * so after onResume it still reads ON_START.
     */
    private Lifecycle.Event mEvent = Lifecycle.Event.ON_ANY;

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the call order among
     * listeners is not defined.
     */
    private final Set<ActivityFragmentLifecycleListener> lifecycleListeners =
            Collections.synchronizedSet(new HashSet<ActivityFragmentLifecycleListener>());

    public static DispatchFragment injectIfNeededIn(FragmentActivity activity) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        DispatchFragment dispatchFragment = get(activity);
        if (dispatchFragment == null) {
            dispatchFragment = new DispatchFragment();
            fragmentManager.beginTransaction().add(dispatchFragment, REPORT_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Runs the add at once, so an immediate second call finds the fragment by tag instead
            // of adding a duplicate; commitAllowingStateLoss lets the add go through even after
            // the activity's state is saved.
            fragmentManager.executePendingTransactions();
        }
        return dispatchFragment;
    }

    /**
     * Returns null when no fragment with the tag has been added.
     */
    static DispatchFragment get(
            @SuppressWarnings("ConstantConditions") @NonNull FragmentActivity activity) {
        return (DispatchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(REPORT_FRAGMENT_TAG);
    }

    /**
     * Listeners must not add or remove listeners from inside these callbacks, since the set is
     * being iterated.
     */
    private void dispatchCreate() {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onCreate();
        }
    }

    private void dispatchStart() {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onStart();
        }
    }

    private void dispatchStop() {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onStop();
        }
    }

    private void dispatchResume() {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onResume();
        }
    }

    private void dispatchPause() {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onPause();
        }
    }

    private void dispatchDestroyed() {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onDestroy();
        }
    }

    private void dispatchStateRestored(Bundle state) {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onViewStateRestored(state);
        }
    }

    private void dispatchSaveInstanceState(Bundle state) {
        for (ActivityFragmentLifecycleListener listener : lifecycleListeners) {
            listener.onSaveInstanceState(state);
        }
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEvent = Lifecycle.Event.ON_CREATE;
        dispatchCreate();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dispatchSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        dispatchStateRestored(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        mEvent = Lifecycle.Event.ON_START;
        dispatchStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mEvent = Lifecycle.Event.ON_STOP;
        dispatchStop();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        mEvent = Lifecycle.Event.ON_DESTROY;
        dispatchDestroyed();
        // Cleared after dispatch, so each listener hears onDestroy once and is then dropped;
        // mEvent stays ON_DESTROY, so a listener added afterwards is told onDestroy at once.
        lifecycleListeners.clear();
    }

    public void addLifecycleListener(ActivityFragmentLifecycleListener listener) {
        lifecycleListeners.add(listener);
        // Only the latest of start, stop or destroy is replayed, and with mEvent at ON_CREATE or
        // ON_ANY nothing is called. Adding a listener after onResume gives just onStart, with no
        // onCreate or onResume.
        if (mEvent == Lifecycle.Event.ON_DESTROY) {
            listener.onDestroy();
        } else if (mEvent == Lifecycle.Event.ON_START) {
            listener.onStart();
        } else if (mEvent == Lifecycle.Event.ON_STOP) {
            listener.onStop();
        }
    }

    public void removeLifecycleListener(ActivityFragmentLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface ActivityFragmentLifecycleListener {
        void onCreate();

        void onViewStateRestored(Bundle savedInstanceState);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onSaveInstanceState(Bundle outState);
    }
}
