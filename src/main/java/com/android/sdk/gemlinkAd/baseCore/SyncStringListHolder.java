/*
 * Holds one shared synchronized string list; iterating it still needs synchronizing on the list.
 */
package com.android.sdk.gemlinkAd.baseCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncStringListHolder {

    public static final List<String> sharedList = Collections.synchronizedList(new ArrayList<String>());

}
