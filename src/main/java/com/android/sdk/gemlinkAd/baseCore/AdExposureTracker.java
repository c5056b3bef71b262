package com.android.sdk.gemlinkAd.baseCore;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Per-position daily exposure counters. preferences must be assigned before any call.
 */
public final class AdExposureTracker {
  
  public static SharedPreferences preferences;
  

  /**
   * Days are compared as yyyyMMdd in the device's default time zone. A missing marker (-1) counts
   * as a new day. Example: last update at 23:50, then a call at 00:05 resets everything. Only Long
   * values are zeroed; other types and the marker are left as they are.
   */
  public static void resetAllCountsIfNewDay() {
    long j = preferences.getLong("last_update_date", -1L);
    long currentTimeMillis = System.currentTimeMillis();
    boolean z = j != -1L && new SimpleDateFormat("yyyyMMdd").format((Date) new Date(j)).equals(new SimpleDateFormat("yyyyMMdd").format((Date) new Date(currentTimeMillis)));
    if (!z) {
      SharedPreferences.Editor edit = preferences.edit();
      Map all = preferences.getAll();
      AnyLogUtil.d("AdExposureTracker", "resetAllCounts: allEntries = " + all.size());
      for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
        String str = (String) entry.getKey();
        AnyLogUtil.d("AdExposureTracker", "resetAllCounts: key = " + str);
        if (!TextUtils.isEmpty(str)) {
          if (!str.equals("last_update_date")) {
            Object value = entry.getValue();
            if (value instanceof Long) {
              edit.putLong(str, 0);
            }
          }
        }
      }
      edit.apply();
      // The date marker is written only after the counts are reset.
      preferences.edit().putLong("last_update_date", currentTimeMillis).apply();
    }
  }
  
  public static void recordExposure(String str) {
    if (TextUtils.isEmpty(str)) {
      Log.e("AdExposureTracker", "recordExposure: adPosition is empty");
      return;
    }
    resetAllCountsIfNewDay();
    // A missing key starts at 0, so the first exposure stores 1.
    long j = preferences.getLong(str, 0) + 1;
    AnyLogUtil.d("AdExposureTracker", "recordExposure: " + str + ", currentCount: " + j);
    preferences.edit().putLong(str, j).apply();
  }
}
