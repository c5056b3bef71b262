/*
 * Abstract NativeAvd that adds onStart and onStop and makes onPause and onResume abstract, so
 * subclasses implement all four.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

public abstract class NativeAvdChild extends NativeAvd{

    public NativeAvdChild(AvdsFactory rootFactory) {
        super(rootFactory);
    }

    abstract public void onStart();
    abstract public void onStop();
    @Override
    abstract public void onPause();
    @Override
    abstract public void onResume();
}
