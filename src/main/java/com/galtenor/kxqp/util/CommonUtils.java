/*
 * Static helpers that convert dp to pixels, read styled attributes from a TypedArray that may be
 * null, and show a timestamp as a clock time, a day count or a date, chosen by the days elapsed
 * since that timestamp's midnight.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具类
 */

public class CommonUtils {
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getIntAttr(TypedArray a, int index, int defValue) {
        // A null array yields the caller's default here and in the sibling getters; the drawable
        // getter yields null instead.
        if (a == null) return defValue;
        return a.getInt(index, defValue);
    }

    public static int getColorAttr(TypedArray a, int index, int defValue) {
        if (a == null) return defValue;
        return a.getColor(index, defValue);
    }

    public static float getDimensionAttr(TypedArray a, int index, float defValue) {
        if (a == null) return defValue;
        return a.getDimension(index, defValue);
    }

    public static Drawable getDrawableAttr(TypedArray a, int index) {
        if (a == null) return null;
        return a.getDrawable(index);
    }

    public static String formatRelativeTime(long timeStamp) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(timeStamp);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        long startTimestamp = startCal.getTimeInMillis();

        long currentTimestamp = Calendar.getInstance().getTimeInMillis();
        // Integer division floors the elapsed time since the stamp's midnight: a stamp from 23:00
        // yesterday, read at 10:00 today, is 34 hours past that midnight, so days is 1 and the
        // text reads 1天前.
        int days = (int) ((currentTimestamp - startTimestamp) / (1000 * 60 * 60 * 24));

        String timeStr = "";
        // Same-day and future stamps give zero or negative days and show only HH:mm; 1 to 7 days
        // show a count, and anything older shows a full date.
        if (days <= 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeStr = dateFormat.format(new Date(timeStamp));
        } else if (days <= 7) {
            int day = days;
            String dayStr = String.format("%s天前", day);
            timeStr = dayStr;
        } else {
            timeStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeStamp));
        }
        return timeStr;
    }
}
