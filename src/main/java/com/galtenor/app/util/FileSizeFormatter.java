/*
 * Formats a byte count with Android's Formatter, using a copy of the context's configuration whose
 * locale is forced to English, so the output does not follow the device language.
 */
package com.galtenor.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.Formatter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileSizeFormatter {

    private static final Map<String, Integer> LANGUAGE_IDS = new HashMap<>();

    static {
        LANGUAGE_IDS.put( "", 1);
        LANGUAGE_IDS.put( "", 2);
        LANGUAGE_IDS.put( "", 3);
        LANGUAGE_IDS.put( "", 4);
    }

    public static String formatFileSize(Context context, long size) {
        // 使用英文区域格式化文件大小
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = Locale.ENGLISH;
        return Formatter.formatFileSize(context.createConfigurationContext(config), size);
    }
}
