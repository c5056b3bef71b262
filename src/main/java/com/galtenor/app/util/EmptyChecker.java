/*
 * Validates a required argument. It throws IllegalArgumentException "<name> must be specified" for
 * null, a String that is blank after trim, a zero-length array of any element type, or an empty
 * Collection or Map. Any other object passes.
 */
package com.galtenor.app.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyChecker {
    public static void requireNotEmpty(Object obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException(name + " must be specified");
        }

        if (obj instanceof String && obj.toString().trim().length() == 0) {
            throw new IllegalArgumentException(name + " must be specified");
        }

        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            throw new IllegalArgumentException(name + " must be specified");
        }

        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            throw new IllegalArgumentException(name + " must be specified");
        }

        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            throw new IllegalArgumentException(name + " must be specified");
        }
    }
}
