/*
 * Stages of one ad load: waiting, started, loaded, no ad, or timed out.
 */
package com.android.sdk.gemlinkAd.baseCore;

public enum LoadState {
      WAITING, STARTED, LOAD_SUCCESS, NO_AD, OUTTIME
}
