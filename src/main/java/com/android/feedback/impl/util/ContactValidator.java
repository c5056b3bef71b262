package com.android.feedback.impl.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The contact of a feedback: an email address or a mobile number (11 digits from 1, or 5 to 15
 * digits with an optional +).
 */
public class ContactValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^(1\\d{10}|\\+?\\d{5,15})$");

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }
}
