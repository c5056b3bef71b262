/*
 * Formats byte counts as English text regardless of the device language. It builds a Context whose
 * configuration locale is English and passes it to the platform Formatter. formatSize does a plain
 * numeric conversion using a unit-to-power table.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 以英文语言环境获取文件大小的文字描述
 */

public class Formatter {

    /**
     * Maps a unit name to its power of 1024, from KB = 1 to TB = 4. Keys are case-sensitive.
     */
    private static final Map<String, Integer> sPower = new HashMap<>();

    static {
        sPower.put("KB", 1);
        sPower.put("MB", 2);
        sPower.put("GB", 3);
        sPower.put("TB", 4);
    }

    /**
     * 通过获得英文的语言Context 以英文格式化文件大小
     */
    public static String formatFileSize(Context ctx, long sizeBytes) {
        // The configuration is copied so the app's own resources keep their locale.
        Configuration configuration = new Configuration(ctx.getResources().getConfiguration());
        configuration.locale = Locale.ENGLISH;
        ctx = ctx.createConfigurationContext(configuration);
        return android.text.format.Formatter.formatFileSize(ctx, sizeBytes);
    }

    public static String formatShortFileSize(Context ctx, long sizeBytes) {
        Configuration configuration = new Configuration(ctx.getResources().getConfiguration());
        configuration.locale = Locale.ENGLISH;
        ctx = ctx.createConfigurationContext(configuration);
        return android.text.format.Formatter.formatShortFileSize(ctx, sizeBytes);
    }

    public static double formatSize(long size, String type) {
        Integer power = sPower.get(type);
        if (power == null) {
            power = 0;
        }
        // An unknown or null type gives power 0 and returns size unchanged. 3,145,728 with "MB"
        // gives 3.0.
        return size / Math.pow(1024, power);
    }
}
