/*
 * Formats a byte count in 1024-based units with two decimals, e.g. 1536 becomes "1.50 KB"; values
 * under 1024, negatives included, print as "N B".
 */
package com.android.sdk.gemlinkAd.baseCore;

public final class ByteSizeFormatter {
    public static String format(long size) {
        if (size >= 1073741824) {
            return String.format("%.2f GB", (float) size / 1073741824);
        } else if (size >= 1048576) {
            return String.format("%.2f MB", (float) size / 1048576);
        } else if (size >= 1024) {
            return String.format("%.2f KB", (float) size / 1024);
        } else {
            return size + " B";
        }
    }
}
