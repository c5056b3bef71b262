/*
 * Turns hour-of-day lists into push times. getPeriodArray parses a period string into hours.
 * getTime picks the next listed hour after now, plus an 8-second delay. isAdjust reports whether
 * the current hour is listed or, in real-time mode, whether a listed hour was passed since the
 * last recorded tick.
 */
package com.android.spush;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SPushTiming {

	private static final String TAG = "SPushTiming";

	private boolean isRealTime = true;

	public static final int[] DEFAULT_real_times = new int[] { 0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22 };
	public static final int[] DEFAULT_alarm_times = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 };

	public int period;
	public int[] real_times;
	
	private static final long DELAY = 8 * 1000 ;
	/**
	 * Static and shared by all callers; getTime returns whatever it holds when its loop picks no
	 * slot.
	 */
	private static long time;

	private static final long DEVIATION = 3600 * 1000;
	
	public SPushTiming resolve() {
		SPushTiming timing = new SPushTiming();
		return timing;
	}

	// real/r0,2,4,6,8,10,12,14,16,18,20,22体现具体时
	public static final String KEY_PERIOD = "period";

	public static long getTime(Context context) {
		return getTime(context, DEFAULT_alarm_times);
	}

	public static int[] getPushPeriods(Context context) {
		return DEFAULT_real_times;
	}

	/**
	 * "r0,6,12" gives the fixed hours {0,6,12}. A bare step counts from the current hour; at
	 * 22:xx, "3" gives 24/3 = 8 hours: 22,1,4,7,10,13,16,19. Any other string gives an empty
	 * array, and a null string throws.
	 */
	public static int[] getPeriodArray(String period) {
		Log.d(TAG, "period = " + period);
		int[] arr = new int[0];

		if (period.matches("r\\d{1,2}(,\\d{1,2})*")) {// 固定时间点
			Log.d(TAG, "matches 1");
			arr = StringArrToIntArr(period.replace("r", "").split(","));
		} else if (period.matches("\\d{1,2}")) {// 一天结束后，下一次推送时间为小时数+当前时间
			Log.d(TAG, "matches 2");
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int step = Integer.valueOf(period);
			// A step of 0 is treated as 2, which also avoids dividing by zero below.
			if (step == 0) 
				step = 2;
			// A step that does not divide 24 leaves a gap; for example, 5 gives four hours
			// spanning 20 of the 24.
			int count = (24 / step);
			arr = new int[count];
			int h = hour;
			for (int i = 0; h < hour + 24 && i < arr.length; i++) {
				arr[i] = h < 24 ? h : h - 24;
				h = h + step;
			}
		}
		if (SPushService.DEBUG) {
			StringBuilder sb = new StringBuilder();
			for (int i : arr) {
				sb.append(i + ",");
			}
			Log.d(TAG, "getTime: " + sb);
		}
		return arr;
	}

	/**
	 * Integer.valueOf throws on non-digits; the regex in getPeriodArray guarantees digits for that
	 * caller.
	 */
	public static int[] StringArrToIntArr(String[] strArr) {
		if (strArr==null||strArr.length < 1)
			return new int[0];

		int[] intArr = new int[strArr .length];
		for (int i = 0; i < strArr .length; i++) {
			intArr[i] = Integer.valueOf(strArr[i]);
		}
		return intArr;
	}

	/**
	 * Each hour is set on today's date at minute and second 0, then the list is sorted. The
	 * earliest time plus 24 h is added as tomorrow's fallback, and the first time strictly after
	 * now, plus DELAY, is returned. With {0,6,12,18} at 13:20 it gives 18:00:08 today; at 19:00 it
	 * gives 00:00:08 tomorrow. An empty array throws at get(0).
	 */
	public static long getTime(Context context, int[] times_arr) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		final List<Long> sortTime = new ArrayList<Long>(10);
		for (int i = 0; i < times_arr.length; i++) {
			cal.set(Calendar.HOUR_OF_DAY, times_arr[i]);
			sortTime.add(cal.getTimeInMillis()); 
		}
		Collections.sort(sortTime, new Comparator<Long>() {
			@Override
			public int compare(Long lhs, Long rhs) {
				return lhs < rhs ? -1 : 1;
			}
		});
		// 最后一个为明天的时间点
		sortTime.add(sortTime.get(0) + 24 * 60 * 60 * 1000);
		long curTime = System.currentTimeMillis();
		long l = 0;
		for (int i = 0; i < sortTime.size(); i++) {
			l = sortTime.get(i) - curTime;
			Log.d(TAG, "time[" + i + "] - current = " + sortTime.get(i) + " - " + curTime + " , l = " + l);
			if (sortTime.get(i) >= curTime) {
				if (l > 0) {
					time = sortTime.get(i) + DELAY;
					Log.d(TAG, "--- time = " + time);
					break;
				}
			}
		}

		return time;
	}

	/**
	 * Checks the default real-time hours against the stored tick, not a configured period.
	 */
	public static boolean isAdjust(Context context, boolean isRealTime) {
		
		long sPushTimerTick = SPushPreferences.getSPushTimeTick(context);
		Log.d(TAG, "sPushTimeTick = " + sPushTimerTick);
		return isAdjust(getPushPeriods(context), isRealTime, sPushTimerTick);
	}

	/**
	 * Compares hours of day only, so a tick from an earlier day is treated as today. With even
	 * hours, a last hour of 9 and a current hour of 13, the hour 10 lies strictly between them and
	 * gives true. With a last hour of 23 and a current hour of 1, no hour lies strictly between
	 * them.
	 */
	public static boolean isAdjust(int[] periodArray, boolean isRealTime, long lastAlarmTime) {
		boolean adjust = false;

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		cal.setTimeInMillis(lastAlarmTime);
		int lastHour = cal.get(Calendar.HOUR_OF_DAY);

		for (int peroidItem : periodArray) {

			Log.d(TAG, "lastHour" + lastHour + ", peroidItem = " + peroidItem + ", hour = " + hour);
			if (peroidItem == hour) {
				adjust = true;
				break;
			}
			if (isRealTime && peroidItem > lastHour && peroidItem < hour) {
				Log.d(TAG, "isAdjust ------ " + peroidItem + "\t" + lastHour + "\t" + hour);
				adjust = true;
				break;
			}
		}
		Log.d(TAG, "adjust = " + adjust);

		return adjust;
	}

}
