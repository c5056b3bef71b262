package com.galtenor.kxqp.gs_acc.util;

import java.lang.reflect.Method;

public class SystemPropertyUtil {

    /**
     * The value of a system property through android.os.SystemProperties; null when it can't be read.
     */
    public static String getStringValue(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
