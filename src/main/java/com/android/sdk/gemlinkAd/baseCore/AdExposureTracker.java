/*
 * Keeps per-day exposure counters in a SharedPreferences store, one long value per ad position
 * key. recordExposure first calls resetAllCountsIfNewDay, which zeroes every long entry when the
 * stored "last_update_date" falls on a different calendar day, and then it increments the
 * position's count.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public final class AdExposureTracker {
  
  /**
   * Must be assigned before either method runs, because both methods dereference it directly.
   */
  public static SharedPreferences preferences;
  

  public static void resetAllCountsIfNewDay() {
    long lastUpdateDate = preferences.getLong("last_update_date", -1L);
    long currentTimeMillis = System.currentTimeMillis();
    // Compares yyyyMMdd strings in the default time zone, so 23:59 and 00:01 the next day count as
    // different days; a missing date (-1) also counts as a new day.
    boolean sameDay = lastUpdateDate != -1L && new SimpleDateFormat("yyyyMMdd").format(new Date(lastUpdateDate)).equals(new SimpleDateFormat("yyyyMMdd").format(new Date(currentTimeMillis)));
    if (!sameDay) {
      SharedPreferences.Editor edit = preferences.edit();
      Map all = preferences.getAll();
      AnyLogUtil.d("AdExposureTracker", "resetAllCounts: allEntries = " + all.size());
      for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
        String key = (String) entry.getKey();
        AnyLogUtil.d("AdExposureTracker", "resetAllCounts: key = " + key);
        if (!TextUtils.isEmpty(key)) {
          if (!key.equals("last_update_date")) {
            Object value = entry.getValue();
            // Only long values are zeroed; entries of any other type keep their values.
            if (value instanceof Long) {
              edit.putLong(key, 0);
            }
          }
        }
      }
      edit.apply();
      // Written after the zeroing edit is applied, so a later call on the same day skips the
      // reset.
      preferences.edit().putLong("last_update_date", currentTimeMillis).apply();
    }
  }
  
  public static void recordExposure(String adPosition) {
    if (TextUtils.isEmpty(adPosition)) {
      Log.e("AdExposureTracker", "recordExposure: adPosition is empty");
      return;
    }
    resetAllCountsIfNewDay();
    // Right after a reset the stored value is 0, so the day's first exposure stores 1.
    long count = preferences.getLong(adPosition, 0) + 1;
    AnyLogUtil.d("AdExposureTracker", "recordExposure: " + adPosition + ", currentCount: " + count);
    preferences.edit().putLong(adPosition, count).apply();
  }
}
