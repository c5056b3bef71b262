package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class AppendLogUtil {
    /**
     * Mutates the caller's builder by appending i, then logs the full text under tag str.
     */
    public static void appendAndLog(StringBuilder sb, int i, String str) {
        sb.append(i);
        AnyLogUtil.d(str, sb.toString());
    }
}
