package com.galtenor.kxqp.gs_acc.launch;

import android.os.Bundle;

/**
 * Empty implementation of DispatchFragment's listener: subclasses override only the callbacks they need.
 */
public class LifecycleListenerAdapter implements DispatchFragment.ActivityFragmentLifecycleListener {

    @Override
    public void onCreate() {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
