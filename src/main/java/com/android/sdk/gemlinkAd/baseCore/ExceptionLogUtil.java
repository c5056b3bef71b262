/*
 * Logs an exception's plain and localized messages as two error lines; a null message prints as
 * "null ".
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class ExceptionLogUtil {

    public static void logExceptionMessages(Exception exception) {
        AnyLogUtil.e("Reflecting  getMessage", exception.getMessage() + " ");
        AnyLogUtil.e("Reflecting   getLocalizedMessage", exception.getLocalizedMessage() + " ");
    }

}
