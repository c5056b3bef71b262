/*
 * Treats a null reference and a Nullable whose isNull() returns true the same way; isNonNull is
 * the exact negation.
 */
package com.galtenor.kxqp.gs_acc.util;

import com.galtenor.kxqp.gs_acc.game.Nullable;

public class NullUtil {

    public static boolean isNull(Nullable nullable) {
        return nullable == null || nullable.isNull();
    }

    public static boolean isNonNull(Nullable nullable) {
        return nullable != null && !nullable.isNull();
    }
}
