/*
 * Tells whether now has reached the local midnight of the start day plus days − 1 days.
 */
package com.galtenor.app.util;

import java.util.TimeZone;

public class TimeUtil {

    /**
     * 判断从指定时间当天零点起是否已经过了指定的天数
     * @param timeInMillis 起始毫秒值
     * @param days 天数
     */
    public static boolean isDaysPassed(long timeInMillis, int days) {
        long timezone = TimeZone.getDefault().getRawOffset();
        long oms = 24 * 60 * 60 * 1000;
        // zero is local midnight, using the raw offset without DST; with days = 1 the result is
        // true at once, and with days = 2 it becomes true at the next midnight.
        long zero = timeInMillis - (timeInMillis + timezone) % oms;
        long now = System.currentTimeMillis();
        if (now >= (oms * (days - 1) + zero)) {
            return true;
        }
        return false;
    }
}
