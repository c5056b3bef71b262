package com.android.download;

public class DownloadLog {
    // Intentionally empty: download logging is turned off.
    public static void log(String tag, String msg) {
    }
}
