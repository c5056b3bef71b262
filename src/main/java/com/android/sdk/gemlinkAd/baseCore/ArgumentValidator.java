package com.android.sdk.gemlinkAd.baseCore;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ArgumentValidator {
  /**
   * Throws "<name> must be specified" for null, whitespace-only strings, empty arrays, empty
   * collections and empty maps. Any other object passes. name itself must not be null.
   */
  public static void requireNonEmpty(String name, Object value) {
    boolean isEmpty;
    if (value == null) {
      isEmpty = true;
    } else {
      isEmpty = false;
    }
    if (isEmpty) {
      throw new IllegalArgumentException(name.concat(" must be specified"));
    } else if ((value instanceof String) && ((String) value).trim().length() == 0) {
      throw new IllegalArgumentException(name.concat(" must be specified"));
    } else if ((value.getClass().isArray() && Array.getLength(value) == 0) || ((value instanceof Collection) && ((Collection) value).isEmpty())) {
      throw new IllegalArgumentException(name.concat(" must be specified"));
    } else if ((value instanceof Map) && ((Map) value).isEmpty()) {
      throw new IllegalArgumentException(name.concat(" must be specified"));
    }
  }
}
