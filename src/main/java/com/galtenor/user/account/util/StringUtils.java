/*
 * String helpers: regex format checks, a mobile-number test, masking and number formatting.
 */
package com.galtenor.user.account.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String input) {
        return input != null && input.matches("1\\d{10}");
    }

    /**
     * Null or empty input returns false before any pattern is built. The pattern is compiled again
     * on every call and must match the whole string.
     */
    public static boolean checkFormat(String input) {
        if (TextUtils.isEmpty(input)) return false;
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static boolean checkSecondFormat(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static boolean matchesPattern(String input) {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(input);

        return m.matches();
    }

    /**
     * Masks a string while keeping its length; null or empty input gives an empty string. Up to 8
     * characters, it keeps the first half rounded up, so abcde becomes abc**. From 9 characters
     * on, it keeps length minus 8 leading characters (at most 6) plus the last 4. So 11 characters
     * keep 3, then 4 stars, then 4; 18 characters keep 6, then 8 stars, then 4.
     */
    public static String maskSensitive(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        char[] mask;
        int length = original.length();
        if (length == 1) {
            return "*";
        } else if (length < 9) {
            // 展示前半部分（向上取整），后半部分用*替代
            String prefix = original.substring(0, (original.length() + 1) / 2);
            mask = new char[original.length() / 2];
            Arrays.fill(mask, '*');
            return prefix + new String(mask);
        } else {
            int maxMask = length - 4;
            int maxKeep = maxMask - 4;
            // 展示最多前6位、后4位、中间用*替代
            int start = Math.min(maxKeep, 6);
            String prefix = original.substring(0, start);
            mask = new char[original.length() - (start + 4)];
            Arrays.fill(mask, '*');
            String suffix = original.substring(original.length() - 4);
            return prefix + new String(mask) + suffix;
        }
    }

    /**
     * 格式化数值，没有小数部分时只返回整数部分
     */
    public static String formatNumber(float value) {
        // The cast truncates toward zero, so 2.0f returns 2 while 2.5f takes the formatted branch.
        int intValue = (int) value;
        // 比较float值和整数部分的差异
        if (value - intValue == 0) {
            // 如果没有小数部分，只返回整数部分
            return String.valueOf(intValue);
        } else {
            // 否则，返回格式化后的字符串
            return String.format("", value);
        }
    }
}
