/*
 * Base type for tasks run through a single no-argument execute() call.
 */
package com.android.sdk.gemlinkAd.baseCore;

public abstract class AbstractAdTask {

    public abstract void execute();

}
