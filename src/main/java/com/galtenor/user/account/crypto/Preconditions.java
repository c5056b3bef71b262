/*
 * Rejects missing or empty arguments with an IllegalArgumentException reading "<name> must be
 * specified". Rejected values are null, whitespace-only strings, zero-length arrays of any element
 * type (checked through reflection), and empty collections or maps. Any other object passes; e.g.
 * "  " fails while "a" passes.
 */
package com.galtenor.user.account.crypto;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Preconditions {
    public static void checkNotEmpty(final Object value, final String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must be specified");
        } else if (value instanceof String && value.toString().trim().length() == 0) {
            throw new IllegalArgumentException(name + " must be specified");
        } else if (value.getClass().isArray() && Array.getLength(value) == 0) {
            throw new IllegalArgumentException(name + " must be specified");
        } else if (value instanceof Collection && ((Collection<?>) value).isEmpty()) {
            throw new IllegalArgumentException(name + " must be specified");
        } else if (value instanceof Map && ((Map<?, ?>) value).isEmpty()) {
            throw new IllegalArgumentException(name + " must be specified");
        }
    }
}
