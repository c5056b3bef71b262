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

    public static void appendAndLog(StringBuilder sb, boolean b, String str) {
        sb.append(b);
        AnyLogUtil.d(str, sb.toString());
    }

    public static void appendAndLog(StringBuilder sb, Object o, String str) {
        sb.append(o);
        AnyLogUtil.d(str, sb.toString());
    }
}
