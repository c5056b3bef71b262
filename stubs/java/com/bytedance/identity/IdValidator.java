// Stand-in for the AppLog SDK's id checks.
package com.bytedance.identity;

import android.text.TextUtils;

public final class IdValidator {
    public static boolean isValid(String id) {
        return !TextUtils.isEmpty(id);
    }

    public static boolean isSame(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
