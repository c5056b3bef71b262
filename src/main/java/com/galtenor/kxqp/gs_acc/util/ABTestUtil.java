package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;

public class ABTestUtil {
    /**
     * Fixed answer, like BiABoutUtil: the AB2 version (split APKs installed from their directory)
     * is on.
     */
    public static boolean isAB2Version(Context context) {
        return true;
    }
}
