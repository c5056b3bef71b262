/*
 * Static date utilities. They check whether a time falls between two "yyyy.MM.dd HH:mm:ss"
 * strings, create strict formatters for ISO-like patterns, compute millisecond timestamps counted
 * in days from now, and format today's date from either the server clock or the device clock.
 * Every method builds its own SimpleDateFormat, so no formatter instance is shared between calls
 * or threads.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.util.TimeUtils;
import com.zero.support.core.AppContextHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    public static final String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";


    private DateHelper() {

    }

    /**
     * 当前时间是否不在范围内
     */
    public static boolean outRange(String start, String end) {
        return outRange(start, end, System.currentTimeMillis());
    }

    /**
     * 是否不在时间范围内
     */
    public static boolean outRange(String start, String end, long cur) {
        // Both bounds are inclusive; a time exactly equal to start or end counts as inside. A
        // parse failure returns true, so bad bounds are treated as out of range. This formatter
        // keeps the default lenient parsing.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        try {
            Date begin = sdf.parse(start);
            Date endDate = sdf.parse(end);
            return cur < begin.getTime() || cur > endDate.getTime();
        } catch (ParseException e) {
            Log.e("Ant", "inRange: " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否在范围内
     */
    public static boolean inRange(String start, String end, String cur) {
        // Bounds are inclusive here as well, but a parse failure of any of the three strings
        // returns false.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        try {
            Date begin = sdf.parse(start);
            Date endDate = sdf.parse(end);
            long curTime = sdf.parse(cur).getTime();
            return curTime >= begin.getTime() && curTime <= endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static DateFormat newIsoDateFormat() {
        return strictDateFormatForPattern("yyyy-MM-dd");
    }

    public static DateFormat newIsoDateTimeFormat() {
        return strictDateFormatForPattern("yyyy-MM-dd'T'HH:mm:ss");
    }

    public static DateFormat newIsoDateTimeFormatV2() {
        return strictDateFormatForPattern("yyyy-MM-dd HH:mm:ss");
    }

    public static DateFormat newIsoDateTimeWithMsFormat() {
        return strictDateFormatForPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    public static DateFormat newTimestampDateFormat() {
        return strictDateFormatForPattern("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Turning lenient off makes a value such as month 13 throw ParseException instead of rolling
     * over into the next year. Default locale and time zone are used.
     */
    private static DateFormat strictDateFormatForPattern(String pattern) {
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setLenient(false);
        return sdf;
    }

    /**
     * 获取几天后的时间戳
     *
     * @param days 几天
     */
    public static Long getAfterDays(int days) {
        // Keeps the current time of day; a negative count moves backwards.
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DAY_OF_MONTH, days);
        return today.getTimeInMillis();
    }

    /**
     * 获取几天后的时间戳,到日末 23:59:59
     *
     * @param days 几天
     */
    public static Long getAfterMidNight(int days) {
        Calendar today = Calendar.getInstance();
        // Uses days - 1, so 1 means the end of today and 2 the end of tomorrow. Milliseconds are
        // not reset, so the current millisecond value carries over.
        today.add(Calendar.DAY_OF_MONTH, days - 1);
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        return today.getTimeInMillis();
    }

    /**
     * 获取当前时间戳
     */
    public static Long getNow() {
        Calendar today = Calendar.getInstance();
        return today.getTimeInMillis();
    }

    /**
     * 是不是今天
     */
    public static boolean isToday(String date) {
        // Compares against the server-time date in yyyy-MM-dd form; a null or differently
        // formatted string gives false.
        return TextUtils.equals(date, getToday());
    }

    /**
     * 按服务器时间获取格式化的今天
     */
    public static String getToday() {
        return DateHelper.newIsoDateFormat().format(TimeUtils.getServiceTime(AppContextHolder.getContext()));
    }

    /**
     * 获取格式化的今天
     */
    public static String getTodayString() {
        // Uses the device clock, unlike getToday.
        return DateHelper.newIsoDateFormat().format(new Date());
    }

    /**
     * 获取格式化的当前日期时间
     */
    public static String getTodayTimeString() {
        return DateHelper.newIsoDateTimeFormatV2().format(new Date());
    }
}
