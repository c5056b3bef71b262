/*
 * Appends text to a caller's StringBuilder, then logs everything accumulated so far at debug level
 * under the given tag.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class StringLogAppender {

    public static void appendAndLog(StringBuilder stringBuilder, String input, String containerVersion) {
        stringBuilder.append(input);
        AnyLogUtil.d(containerVersion, stringBuilder.toString());
    }

}
