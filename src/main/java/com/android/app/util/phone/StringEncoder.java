package com.android.app.util.phone;

import java.net.URLEncoder;

/**
 * URL query encoding of device values; null gives "".
 */
public class StringEncoder {
    public static String encode(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
