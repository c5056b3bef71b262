/*
 * Keeps a server-time offset in the "global_config" preferences to correct the device clock,
 * formats timestamps and durations into Chinese strings, computes day, week and month boundaries,
 * and measures network quality by running the system ping command. cacheServerTime stores server
 * time minus boot-elapsed time, getServiceTime adds the current elapsed time back, and isTimeOk
 * compares the result with the device clock. For ping, getPingLog runs the command and keeps only
 * reply and summary lines. getPingResultList, via getSubUtil, then pulls numbers out with regexes,
 * and trimmedMean or the summing helpers reduce them. Apart from that preference entry, all
 * methods are static and share no state.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {
    private static final String TAG = "TimeUtils";

    /**
     * 获取服务器时间
     *
     * @param mContext context的实例
     * @return 返回网络获取到的时间（如果组服务器时间没保存，那么这个时间实际上为当前系统时间）
     */
    public static long getServiceTime(Context mContext) {
        SpUtils spUtils = SpUtils.getInstance(mContext, "global_config");
        // The stored value is a base time (server time at elapsed zero); -1 marks that nothing is
        // cached, which clearServerTime writes.
        long aLong = spUtils.getLong("sp_key_global_system_server_time", -1);

        Log.d(TAG, "getServiceTime aLong:" + aLong + " currentTime:" + System.currentTimeMillis());
        // With nothing cached this falls back to the device clock, so isTimeOk then sees almost no
        // difference and reports true.
        if (aLong == -1) {
            return System.currentTimeMillis();
        } else {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Adding elapsed time advances the base by real time since boot, unaffected by changes
            // to the wall clock. Example: server time 1,700,000,000,000 cached at elapsed 5,000
            // stores 1,699,999,995,000, and at elapsed 65,000 this returns 1,700,000,060,000.
            long time = aLong + elapsedRealtime;
            Log.d(TAG, "getServiceTime aLong:" + aLong + " time:" + time + " elapsedRealtime:" + elapsedRealtime + " currentTime:" + System.currentTimeMillis());
            return time;
        }
    }

    /**
     * 存储网路获取到的时间到sp里面，该方法会将网络获取到的时间转化为存在开机启动时算起的毫秒的时间，存放在sp中
     *
     * @param mContext   context的实例
     * @param serverTime 从网络请求获取到的时间
     */
    public static void cacheServerTime(Context mContext, long serverTime) {
        Log.d(TAG, "cacheServerTime serviceTime:" + serverTime + " currentTime:" + System.currentTimeMillis());
        // Zero or negative input is treated as no server time and clears the cache rather than
        // storing a meaningless base.
        if (serverTime > 0) {
            SpUtils spUtils = SpUtils.getInstance(mContext, "global_config");
            spUtils.putLong("sp_key_global_system_server_time", serverTime - SystemClock.elapsedRealtime());
        } else {
            clearServerTime(mContext);
        }
    }

    /**
     * 清除sp里面存(服务器时间)储的值
     *
     * @param mContext context的实例
     */
    public static void clearServerTime(Context mContext) {
        Log.d(TAG, "clearServerTime currentTime:" + System.currentTimeMillis());
        SpUtils spUtils = SpUtils.getInstance(mContext, "global_config");
        spUtils.putLong("sp_key_global_system_server_time", -1);
    }

    /**
     * 判断系统时间是否正确
     *
     * @param context
     * @return TRUE: 系统时间正确
     */
    public static boolean isTimeOk(Context context) {
        boolean timeIsOk = true;
        long sTime = TimeUtils.getServiceTime(context);
        long cTime = System.currentTimeMillis();
        // The tolerance is 120,000 ms (two minutes) in either direction, so a device clock running
        // ahead or behind both count as wrong.
        if (Math.abs(sTime - cTime) >= 120_000L) timeIsOk = false;
        return timeIsOk;
    }

    /**
     * Splits a millisecond duration into hours, minutes and seconds, drops leftover milliseconds
     * and pads each field to two digits. Hours may run past two digits. Example: 3,725,000 ms
     * gives hour 1, minute 2, second 5, so "01:02:05".
     */
    public static String formatVideoDuration(Long duration) {
        if (duration == null) return null;
        // 小时
        long hour = duration / (60 * 60 * 1000);
        // 分钟
        long min = (duration - hour * 60L * 60L * 1000) / (60 * 1000);
        // 秒
        long sec = (duration - hour * 60L * 60L * 1000 - min * 60L * 1000) / 1000;
        String timeStr = "";
        String strHour;
        String strMin;
        String strSec;
        if (hour == 0) {
            strHour = "00";
        } else if (hour >= 10) {
            strHour = hour + "";
        } else {
            strHour = "0" + hour;
        }
        if (min == 0) {
            strMin = "00";
        } else if (min >= 10) {
            strMin = min + "";
        } else {
            strMin = "0" + min;
        }
        if (sec == 0) {
            strSec = "00";
        } else if (sec >= 10) {
            strSec = sec + "";
        } else {
            strSec = "0" + sec;
        }
        timeStr = strHour + ":" + strMin + ":" + strSec;
        return timeStr;
    }

    /**
     * Builds a relative publish-time label from calendar year and day-of-year in the default time
     * zone. Another year gives the full date, and more than three days earlier the same year gives
     * "MM月dd日". The same day gives "HH:mm", one day "昨天", and two or three days "N天前". Example:
     * today is day 100 and the publish day is 98, so diff is 2 and the result is "2天前".
     */
    public static String getTimeDiff(long time) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));

        // 发表时间
        Calendar publish = Calendar.getInstance();
        publish.setTime(new Date(time));
        int diff = -2;
        // Only the year is compared here, so 31 December against 1 January the next year takes the
        // full-date branch although they are one day apart.
        if (now.get(Calendar.YEAR) != publish.get(Calendar.YEAR)) {
            // 不同年
            diff = -2;
        } else {
            if (now.get(Calendar.DAY_OF_YEAR) - publish.get(Calendar.DAY_OF_YEAR) > 3) {
                // 3天前
                diff = -1;
            } else {
                // A later timestamp in the same year gives a negative difference. -1 and -2 reuse
                // the date formats, while lower values match no case and leave the empty string.
                diff = now.get(Calendar.DAY_OF_YEAR) - publish.get(Calendar.DAY_OF_YEAR);
            }
        }
        String res = "";
        switch (diff) {
            case -2:
                res = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
                break;
            case -1:
                res = new SimpleDateFormat("MM月dd日").format(new Date(time));
                break;
            case 0:
                res = new SimpleDateFormat("HH:mm").format(new Date(time));
                break;
            case 1:
                res = "昨天";
                break;
            case 2:
            case 3:
                res = diff + "天前";
                break;
        }
        return res;
    }

    /**
     * Same day classification as getTimeDiff, except that dates from another year also print as
     * "MM月dd日" without the year.
     */
    public static String getTimeSimpleDiff(long time) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));

        // 发表时间
        Calendar publish = Calendar.getInstance();
        publish.setTime(new Date(time));
        int diff = -2;
        if (now.get(Calendar.YEAR) != publish.get(Calendar.YEAR)) {
            // 不同年
            diff = -2;
        } else {
            if (now.get(Calendar.DAY_OF_YEAR) - publish.get(Calendar.DAY_OF_YEAR) > 3) {
                // 3天前
                diff = -1;
            } else {
                diff = now.get(Calendar.DAY_OF_YEAR) - publish.get(Calendar.DAY_OF_YEAR);
            }
        }

        String res = "";
        switch (diff) {
            case -2:
            case -1:
                res = new SimpleDateFormat("MM月dd日").format(new Date(time));
                break;

            case 0:
                res = new SimpleDateFormat("HH:mm").format(new Date(time));
                break;
            case 1:
                res = "昨天";
                break;
            case 2:
            case 3:
                res = diff + "天前";
                break;
        }
        return res;
    }

    public static String getYear(Long time) {
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        return formatYear.format(new Date(time));
    }

    // 给数字加单位，如果小于10，加 0。
    public static String unitFormat(long i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * 时间转换成 00:00:00模式的
     *
     * @param time
     *
     * @return
     */
    public static String countTimer(long time) {
        // Takes seconds. Under one hour only "MM:SS" is produced, for example 125 gives "02:05".
        // From one hour on it gives "HH:MM:SS", for example 3725 gives minute 62, then hour 1,
        // minute 2 and second 5, so "01:02:05". Zero or negative input gives "00:00:00".
        String timer = null;
        if (time <= 0) {
            return "00:00:00";
        }
        long minute = time / 60;
        if (minute < 60) {
            long second = time % 60;
            timer = unitFormat(minute) + ":" + unitFormat(second);
        } else {
            long hour = minute / 60;
            // Hours above 99 (360,000 seconds or more) are clamped to the largest two-digit
            // display.
            if (hour > 99)
                return "99:59:59";
            minute = minute % 60;
            long second = time - hour * 3600 - minute * 60;
            timer = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return timer;
    }

    /**
     * Long -> 日期
     *
     * @param time
     *
     * @return
     */
    public static String getTimeToDay(Long time) {
        return getTimeToDay(time, new SimpleDateFormat("yyyy年MM月dd日"));
    }

    /**
     * Long -> 日期 可以按格式输出
     *
     * @param time
     *
     * @return
     */
    public static String getTimeToDay(Long time, SimpleDateFormat formatter) {
        // Guesses the unit from the number of digits: values of ten digits or fewer are taken as
        // seconds and scaled to milliseconds. For example 1,700,000,000 (10 digits) is multiplied
        // by 1000, while a 13-digit millisecond value is left alone. An 11-digit value is not
        // scaled.
        if (13 - time.toString().length() >= 3) time = time * 1000;
        Date currenTime = new Date(time);
        // A null formatter falls back to the full Chinese year-month-day pattern.
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy年MM月dd日");
        }
        return formatter.format(currenTime);
    }

    /**
     * Long -> 日期 yyyy.MM.dd
     *
     * @param time
     *
     * @return
     */
    public static String getTimeToDayShort(Long time) {
        return getTimeToDay(time, new SimpleDateFormat("yyyy.MM.dd"));
    }

    /**
     * 根据相对今天的天数和时分秒 生成时间戳
     *
     * @return
     */
    public static long getTimeOn(int day, int hour, int minute, int second) {
        // Moves today by day days (negative for the past) and sets the given time of day, while
        // milliseconds keep the current moment's value. The default lenient Calendar rolls
        // overflowing fields, so hour 25 lands on 01:00 of the following day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    /**
     * 将毫秒转换成精确到分钟的日期
     *
     * @param time
     *
     * @return 时间的字符串
     */
    public static String getMinInChinese(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    public static String formatDateSecond(Date usDate) {
        // Locale.CHINA fixes the digits, and the fixed-width digits-and-underscore form keeps
        // lexical order equal to time order within one time zone.
        SimpleDateFormat sfDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        return sfDate.format(usDate);
    }

    /**
     * 根据pattern格式化日期
     *
     * @param timeMills 时间的毫秒数
     * @param pattern   格式
     * @return
     */
    public static String getTime(long timeMills, String pattern) {
        // The pattern is passed straight to SimpleDateFormat, so an invalid pattern throws
        // IllegalArgumentException here.
        SimpleDateFormat dateformat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateformat.format(new Date(timeMills));
    }

    /**
     * 根据日期对象，获取格式化的月日时间
     *
     * @param date
     * @return
     */
    public static String getMonthAndDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuilder sb = new StringBuilder();
        // Calendar.MONTH counts from zero, hence the +1. Neither field is padded, so March 5 gives
        // "3月5日".
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append("月");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        sb.append("日");
        return sb.toString();
    }

    /**
     * 获取系统当前时间的月日
     *
     * @return
     */
    public static String getCurrentMonthAndDay() {
        return getMonthAndDay(new Date());
    }

    public static String getClockTime(long timeMillis) {
        GregorianCalendar localGregorianCalendar = new GregorianCalendar();
        localGregorianCalendar.setTime(new Date(timeMillis));
        String minute = String.valueOf(localGregorianCalendar.get(Calendar.MINUTE));
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        int hour = localGregorianCalendar.get(Calendar.HOUR_OF_DAY);
        String apm = "";
        // The hour stays in 24-hour form after the prefix, and 12 counts as morning because the
        // test is > 12. Examples: 14:05 gives "下午 14:05" and 12:30 gives "上午 12:30". Only minutes
        // are padded, so 9:07 gives "上午 9:07".
        apm = hour > 12 ? "下午 " : "上午 ";
        StringBuilder sb = new StringBuilder();
        sb.append(apm);
        sb.append(hour);
        sb.append(":");
        sb.append(minute);
        return sb.toString();
    }

    /**
     * 获取今天的凌晨时间
     *
     * @return
     */
    public static long getTimeSmorning() {
        // Midnight at the start of today in the default time zone, in milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取今天指定小时的时间
     *
     * @return
     */
    public static long getTimeSmorning(int hour) {
        Calendar calendar = Calendar.getInstance();
        // A lenient Calendar accepts hour 24, which yields the next day's midnight.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当天的结束时间
     */
    public static int getTimesnight() {
        Calendar calendar = Calendar.getInstance();
        // Hour 24 rolls over to 00:00 of the next day. The result is in seconds, cast to int,
        // unlike getLongTimesNight, which returns the same instant in milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * 获取当天的结束时间 (到毫秒)
     */
    public static long getLongTimesNight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当前时间的日期结束时间戳
     *
     * @param mills 毫秒
     */
    public static int getTimesNightByTimes(long mills) {
        Calendar calendar = Calendar.getInstance();
        // Same rollover as getTimesnight, but for the day that contains mills instead of today.
        calendar.setTimeInMillis(mills);
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * 计算两个时间的之间的差值 (日期的差值)
     * 由目标时间减去当前时间
     *
     * @param time 目标时间
     * @param unit 时间单位
     * @return 差值
     */
    public static long getIntervalOfTime(long time, TimeUnit unit) {
        long scarel = 1L;// 转换比例
        // null, MICROSECONDS, MILLISECONDS and NANOSECONDS all keep the factor 1, so the result is
        // in milliseconds for those.
        if (unit != null && unit != TimeUnit.MICROSECONDS) {
            if (unit == TimeUnit.SECONDS) {
                scarel = 1000L;
            } else if (unit == TimeUnit.MINUTES) {
                scarel = 60000L;
            } else if (unit == TimeUnit.HOURS) {
                scarel = 3600000L;
            } else if (unit == TimeUnit.DAYS) {
                scarel = 86400000L;
            }
        }
        long currentTime = System.currentTimeMillis();

        Calendar calendarTarget = Calendar.getInstance();
        calendarTarget.setTimeInMillis(time);
        // Both instants are truncated to local midnight, so only whole calendar days count.
        // Example: a target tomorrow at 23:00 and now at 10:00 differ by 86,400,000 ms, which
        // gives 1 with DAYS and 24 with HOURS.
        calendarTarget.set(Calendar.HOUR_OF_DAY, 0);
        calendarTarget.set(Calendar.MINUTE, 0);
        calendarTarget.set(Calendar.SECOND, 0);
        calendarTarget.set(Calendar.MILLISECOND, 0);

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTimeInMillis(currentTime);
        calendarCurrent.set(Calendar.HOUR_OF_DAY, 0);
        calendarCurrent.set(Calendar.MINUTE, 0);
        calendarCurrent.set(Calendar.SECOND, 0);
        calendarCurrent.set(Calendar.MILLISECOND, 0);
        return (calendarTarget.getTimeInMillis() - calendarCurrent.getTimeInMillis()) / scarel;
    }

    /**
     * 获取星期的开始时间
     *
     * @return
     */
    public static int getTimesWeekmorning() {
        Calendar cal = Calendar.getInstance();
        // Keeps today's date and zeroes hours, minutes and seconds before the weekday is moved.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), 0, 0, 0);
        // Which Monday is chosen follows the calendar's first day of the week. Returned in
        // seconds.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    /**
     * 获取星期的结束时间
     *
     * @return
     */
    public static int getTimesWeeknight() {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), 0, 0, 0);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Adds 604,800,000 ms (seven days, which still fits in int arithmetic) to that Monday's
        // midnight, giving the next Monday at 00:00, in seconds.
        return (int) ((cal.getTime().getTime() + (7 * 24 * 60 * 60 * 1000)) / 1000);

    }

    /**
     * 获取当月的开始时间
     *
     * @return
     */
    public static long getTimesMonthmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), 0, 0, 0);
        // The actual minimum day is 1 in the Gregorian calendar. Unlike getTimesMonthnight, this
        // returns milliseconds.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTimeInMillis();
    }

    /**
     * 获取当月的结束时间
     *
     * @return
     */
    public static int getTimesMonthnight() {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), 0, 0, 0);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Moving to the last day and then setting hour 24 rolls over to 00:00 on the first day of
        // the next month, returned in seconds.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    /**
     * 用PING命令检查网络是否畅通
     *
     * @param ip    ip 地址或域名
     * @param count 个数
     *
     * @return
     */
    public static float ping(String ip, int count) {
        // A timeout of 0 means getPingLog adds no -w deadline.
        return ping(ip, count, 0);
    }

    /**
     * 用PING命令检查网络是否畅通
     *
     * @param ip      ip 地址或域名
     * @param count   个数
     * @param timeout 超时
     *
     * @return
     */
    public static float ping(String ip, int count, int timeout) {
        // Uses a fixed 0.6 second gap between echo requests.
        return ping(ip, count, 0.6f, timeout);
    }

    /**
     * 用PING命令检查网络是否畅通
     *
     * @param ip       ip 地址或域名
     * @param count    个数
     * @param interval
     * @param timeout  超时
     *
     * @return
     */
    public static float ping(String ip, int count, float interval, int timeout) {
        float t = 0;
        String ping = getPingLog(ip, count, interval, timeout);
        if (TextUtils.isEmpty(ping)) return t;

        // getTimeDelay returns the sum of all reply times, not their mean. With no usable output
        // the result is 0.
        return getTimeDelay(ping);
    }

    /**
     * ping 测得的延迟时间, 去掉最大值和最小值 然后 求平均值
     *
     * @param ip
     * @param count
     * @param interval
     * @param timeout
     * @return
     */
    public static float pingDelayTrimmedMean(String ip, int count, float interval, int timeout) {
        float t = 0;
        String ping = getPingLog(ip, count, interval, timeout);
        if (TextUtils.isEmpty(ping)) return t;

        List<Float> pingResultList = getTimeDelayList(ping);
        // Averages the per-reply times after dropping the fastest and slowest reply.
        return trimmedMean(pingResultList);
    }

    /**
     * 获取到所有的ping数据 : 延迟时间 ,ttl, 丢包率
     *
     * @param ip
     * @param count
     * @param interval
     * @param timeout
     * @return new float[]{t, ttl, p}
     */
    public static float[] pingAllTrimmedMean(String ip, int count, float interval, int timeout) {
        float t = 0;
        float ttl = 0;
        String ping = getPingLog(ip, count, interval, timeout);
        Log.d(TAG, "pingAllTrimmedMean: log=" + ping);
        // No reply or summary lines at all is reported as zero delay, zero TTL and loss 1
        // (everything lost).
        if (TextUtils.isEmpty(ping)) return new float[]{t, ttl, 1F};

        List<Float> timeDelayList = getTimeDelayList(ping);
        List<Float> ttlList = getTtList(ping);
        List<Float> packLossList = getPackLossList(ping);
        // The summary line normally gives one loss percentage, which trimmedMean returns
        // unchanged, and dividing by 100 turns it into a fraction, so "25% packet loss" becomes
        // 0.25.
        return new float[]{trimmedMean(timeDelayList), trimmedMean(ttlList), trimmedMean(packLossList) / 100};
    }

    /**
     * 切除最大值和最小值, 求平均值
     *
     * @param pingResultList
     * @return
     */
    public static float trimmedMean(List<Float> pingResultList) {
        // Sorts and removes elements from the caller's list in place. Lists of one or two values
        // are averaged without trimming. Example: [10, 30, 20, 40] is sorted to [10, 20, 30, 40],
        // 10 and 40 are dropped, and the mean is 25. A null or empty list gives 0.
        float trimmedMean = 0;
        if (pingResultList == null || pingResultList.size() == 0) {
            return trimmedMean;
        } else if (pingResultList.size() > 2) {
            Collections.sort(pingResultList); //排序
            float minValue = pingResultList.remove(0); //删除最小值
            float maxValue = pingResultList.remove(pingResultList.size() - 1);//删除最大值
            Log.d(TAG, "pingTrimmedMean: maxValue=" + maxValue + ",minValue=" + minValue);
        }

        if (pingResultList.size() > 0) {
            //循环求平均值
            for (float v : pingResultList) {
                Log.d(TAG, "pingTrimmedMean: value=" + v);
                trimmedMean += v;
            }
            trimmedMean /= pingResultList.size();
        }

        return trimmedMean;
    }

    private static String getPingLog(String ip, int count, float interval, int timeout) {
        // iputils ping refuses intervals below 0.2 seconds for unprivileged users, so shorter
        // requests are raised to that floor.
        if (interval < 0.2) interval = 0.2f; // 间隔不小于0.2秒
        String command = "ping -c " + count + " -i " + interval + " " + ip;
        if (timeout >= 1) {
            // -w sets the overall deadline in seconds and is added only for a timeout of at least
            // 1.
            command = "ping -c " + count + " -i " + interval + " -w " + timeout + " " + ip;
        }
        Process process = null;
        BufferedReader bufferedReader = null;
        StringBuffer ping = new StringBuffer();
        try {
            process = Runtime.getRuntime().exec(command);
            if (process == null) {
                return "";
            }
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Keeps only per-reply lines, which carry "time=" and "ttl=", and the summary line
                // with the loss percentage, which the regex helpers expect to parse. Standard
                // error is never read.
                if ((!TextUtils.isEmpty(line)) && (line.contains("time=") || line.contains("packet loss"))) {
                    ping.append(line);
                    ping.append("\n");
                    LogUtil2.e(TAG, line);
                }
            }
            // Waits only after standard output has reached its end. The exit status is logged but
            // does not affect the result.
            int status = process.waitFor();
            Log.d(TAG, "end status: " + status);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }

        return ping.toString();
    }

    /**
     * 获取到所有的ping数据 : 延迟时间 ,ttl, 丢包率
     *
     * @param ip
     * @param count
     * @param timeout
     * @return new float[]{t, ttl, p}
     */
    public static float[] pingAndGetAllInfo(String ip, int count, int timeout) {
        // Always passes -w, even when timeout is 0, and uses a fixed 0.6 second interval.
        String command = "ping -c " + count + " -i 0.6 -w " + timeout + " " + ip;
        Process process = null;
        BufferedReader bufferedReader = null;
        StringBuffer ping = new StringBuffer();
        try {
            process = Runtime.getRuntime().exec(command);
            if (process == null) {
                return new float[]{0, 0, 0};
            }
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                if ((!TextUtils.isEmpty(line)) && (line.contains("time=") || line.contains("packet loss"))) {
                    ping.append(line);
                    ping.append("\n");
                    LogUtil2.e(TAG, line);
                }
            }
            int status = process.waitFor();
            Log.d(TAG, "end status: " + status);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }

        String log = ping.toString();
        if (TextUtils.isEmpty(log)) return new float[]{0F, 0F, 1F};
        float timeDelay = getTimeDelay(log);
        float ttl = getTTL(log);
        float pocketLoseRate = getPocketLoseRate(log);
        // Sums are divided by the requested count, not by the number of replies. Example: count 4
        // with replies of 20 and 30 ms gives a delay of 12.5. The loss rate is already a fraction
        // from getPocketLoseRate.
        return new float[]{timeDelay / count, ttl / count, pocketLoseRate};
    }

    /**
     * @param src   被查找的数据
     * @param regex 表达式 例如： reg = "/(UserDefaultName:\\w*[A-Z])|(UserDefaultName:\\w*[a-z])/g";
     * @return
     */
    public static List<String> getSubUtil(String src, String regex) {
        // Collects capture group 1 of every match, so the regex must contain at least one
        // capturing group, or Matcher.group(1) throws IndexOutOfBoundsException.
        List<String> pingList = new ArrayList<>();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(src);
        while (matcher.find()) {
            pingList.add(matcher.group(1));
        }
        return pingList;
    }

    /**
     * 获得ping结果中所有延迟时间之和
     *
     * @param ping
     *
     * @return
     */
    public static float getTimeDelay(String ping) {
        float t = 0;
        // The lazy group stops at the first " ms", so "time=12.3 ms" yields "12.3". Values that
        // fail to parse are skipped rather than stopping the sum.
        String reg = "time=(.*?) ms";
        List<String> pingList = getSubUtil(ping, reg);
        if (pingList != null && pingList.size() > 0) {
            float temp = 0;
            for (String s : pingList) {
                try {
                    temp = Float.valueOf(s);
                    t += temp;
                } catch (Exception e) {
                }
            }
            Log.d(TAG, "getTimeDelay log: t: " + t);
        }
        return t;
    }

    /**
     * 获得ping结果中的延迟时间列表
     *
     * @param ping
     *
     * @return
     */
    public static List<Float> getTimeDelayList(String ping) {
        String reg = "time=(.*?) ms";
        return getPingResultList(ping, reg);
    }

    public static List<Float> getTtList(String ping) {
        // The trailing space is required, which matches reply lines of the form "ttl=54 time=12.3
        // ms" and captures "54".
        String reg = "ttl=(.*?) ";
        return getPingResultList(ping, reg);
    }

    public static List<Float> getPackLossList(String ping) {
        // Matches the summary text "... received, 25% packet loss" and captures "25".
        String reg = "received, (.*?)% packet loss";
        return getPingResultList(ping, reg);
    }

    /**
     * 获取ping的结果 列表
     *
     * @param ping
     * @param reg
     * @return
     */
    public static List<Float> getPingResultList(String ping, String reg) {
        List<Float> pingResultList = new ArrayList<>();
        List<String> pingList = getSubUtil(ping, reg);
        String resultValue = "";
        if (pingList.size() > 0) {
            for (String s : pingList) {
                resultValue = s;
                Log.d(TAG, "getPingResultList log: t: " + resultValue);
                // Values that do not parse are dropped silently, so the list can be shorter than
                // the number of regex matches.
                try {
                    pingResultList.add(Float.valueOf(resultValue));
                } catch (Exception e) {
                }
            }
        }

        return pingResultList;
    }

    /**
     * 获取 ttl
     *
     * @param ping
     *
     * @return
     */
    public static int getTTL(String ping) {
        int t = 0;
        String reg = "ttl=(.*?) ";
        List<String> pingList = getSubUtil(ping, reg);
        if (pingList != null && pingList.size() > 0) {
            int temp = 0;
            for (String s : pingList) {
                try {
                    // TTL values are parsed as integers and summed over all replies.
                    // pingAndGetAllInfo divides that sum by count.
                    temp = Integer.valueOf(s);
                    t += temp;
                } catch (Exception e) {
                }
            }
            Log.d(TAG, "getTTL log: t: " + t);
        }
        return t;
    }

    public static float getPocketLoseRate(String ping) {
        float t = 0;
        String reg = "received, (.*?)% packet loss";
        List<String> pingList = getSubUtil(ping, reg);
        if (pingList != null && pingList.size() > 0) {
            float temp = 0;
            for (String s : pingList) {
                try {
                    temp = Float.valueOf(s);
                    t += temp;
                } catch (Exception e) {
                }
            }
            Log.d(TAG, "getPocketLoseRate log: t: " + t);
        }
        // Converts the summed percentage to a fraction, so 25 becomes 0.25.
        return t / 100;
    }

    /**
     * 获取 时间差的 字符串
     *
     * @param millis 毫秒
     *
     * @return 时间差的字符串
     */
    public static String getHourDuration(long millis) {
        // Elapsed time from millis until now. A future or equal timestamp gives "0小时", so "刚刚"
        // covers only 1 to 999 ms. Each tier uses integer division, for example 5,400,000 ms gives
        // "1小时".
        long duration = System.currentTimeMillis() - millis;
        if (duration <= 0) {
            return "0小时";
        } else if (duration < 1000L) {
            return "刚刚";
        } else if (duration < 60000L) {
            long second = duration / 1000L;
            return second + "秒";
        } else if (duration < 60 * 60000L) {
            long min = duration / 60000L;
            return min + "分钟";
        } else if (duration < 24 * 3600000L) {
            long hour = duration / 3600000L;
            return hour + "小时";
        } else {
            long day = duration / 86400000L;
            return day + "天";
        }
    }

    /**
     * 比较两个时间戳 是否不在同一天
     *
     * @param firstTimestamp  10位
     * @param secondTimestamp 10位
     * @return true： 不在同一天 false： 在同一天
     */
    public static boolean isDifferentDay(long firstTimestamp, long secondTimestamp) {
        Calendar firstCalendar = Calendar.getInstance();
        Calendar secondCalendar = Calendar.getInstance();
        // Both inputs are seconds and are scaled to milliseconds here, so passing milliseconds
        // would scale them a second time. Year, month and day are compared in the default time
        // zone.
        firstCalendar.setTimeInMillis(firstTimestamp * 1000);
        secondCalendar.setTimeInMillis(secondTimestamp * 1000);
        return !(firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && (firstCalendar.get(Calendar.MONTH) == secondCalendar.get(Calendar.MONTH))
                && (firstCalendar.get(Calendar.DAY_OF_MONTH) == secondCalendar.get(Calendar.DAY_OF_MONTH)));
    }

}
