package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class AppendLogUtil {
    /**
     * Mutates the caller's builder by appending value, then logs the full text under tag.
     */
    public static void appendAndLog(StringBuilder sb, int value, String tag) {
        sb.append(value);
        AnyLogUtil.d(tag, sb.toString());
    }

    public static void appendAndLog(StringBuilder sb, boolean value, String tag) {
        sb.append(value);
        AnyLogUtil.d(tag, sb.toString());
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        AnyLogUtil.d(tag, sb.toString());
    }
}
