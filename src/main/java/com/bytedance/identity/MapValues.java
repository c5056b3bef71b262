/*
 * Reads loosely typed map values without throwing on a null map. Each reader falls back to a
 * default when the key is missing or the value can't be read as the wanted type.
 */
package com.bytedance.identity;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MapValues {

    /**
     * Integers are taken as they are, and other Numbers are truncated by intValue. Strings are
     * parsed as double and truncated, so "12.9" gives 12. Any other value gives defaultValue.
     */
    public static int getVersionCode(ConcurrentHashMap map, int defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object object = map.get("version_code");
        Integer intVal;
        if (object instanceof Integer) {
            intVal = (Integer)object;
        } else if (object instanceof Number) {
            intVal = ((Number)object).intValue();
        } else if (object instanceof String) {
            try {
                double doubleValue = Double.parseDouble((String)object);
                // The cast clamps out-of-range values to Integer.MAX_VALUE or MIN_VALUE, and "NaN"
                // becomes 0.
                intVal = (int)doubleValue;
            } catch (NumberFormatException e) {
                intVal = null;
            }
        } else {
            intVal = null;
        }
        return intVal != null ? intVal : defaultValue;
    }

    public static Object getValue(String key, ConcurrentHashMap map) {
        return map == null ? null : map.get(key);
    }

    public static String getString(AbstractMap map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object object = map.get(key);
        String stringValue;
        if (object instanceof String) {
            stringValue = (String)object;
        } else {
            // Non-strings go through String.valueOf, so 5 becomes "5". Only a null or absent value
            // yields defaultValue.
            stringValue = object != null ? String.valueOf(object) : null;
        }
        return stringValue != null ? stringValue : defaultValue;
    }

}
