package com.android.sdk.gemlinkAd.baseCore;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ArgumentValidator {
  /**
   * Throws "<name> must be specified" for null, whitespace-only strings, empty arrays, empty
   * collections and empty maps. Any other object passes. str itself must not be null.
   */
  public static void requireNonEmpty(String str, Object obj) {
    boolean isEmpty;
    if (obj == null) {
      isEmpty = true;
    } else {
      isEmpty = false;
    }
    if (isEmpty) {
      throw new IllegalArgumentException(str.concat(" must be specified"));
    } else if ((obj instanceof String) && ((String) obj).trim().length() == 0) {
      throw new IllegalArgumentException(str.concat(" must be specified"));
    } else if ((obj.getClass().isArray() && Array.getLength(obj) == 0) || ((obj instanceof Collection) && ((Collection) obj).isEmpty())) {
      throw new IllegalArgumentException(str.concat(" must be specified"));
    } else if ((obj instanceof Map) && ((Map) obj).isEmpty()) {
      throw new IllegalArgumentException(str.concat(" must be specified"));
    }
  }
}
