/*
 * Formats elapsed times and dates for display, and measures how a host responds by running the
 * system ping command. pingHost keeps only the reply and summary lines of ping's output. It hands
 * the joined text to parseTotalDelay, parseTtl and parsePacketLoss, each of which pulls values out
 * through matchGroups and sums them. formatElapsedByKey and formatDuration share the same
 * seconds-to-hh:mm:ss arithmetic. The first takes its seconds from the difference between now and
 * a millisecond value looked up by key in com.github.shadowsocks.a_2.b_4.
 */
package com.galtenor.kxqp.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingUtils {

    /**
     * Time elapsed since the start time recorded for the key, as hh:mm:ss.
     */
   public static String formatElapsedByKey(String key) {
        String elapsedTimeStr = "";
        // A key that is not present yields an empty string instead of a time.
        if (com.github.shadowsocks.a_2.b_4.containsKey(key)) {
            long time = (System.currentTimeMillis() - com.github.shadowsocks.a_2.b_4.get(key)) / 1000;
            if (time > 0) {
                String hh, mm, ss;
                DecimalFormat f = new DecimalFormat("00");
                // For example, 3725 seconds gives 5 seconds, then 62 minutes printed as 02, then 1
                // hour, so "01:02:05". Hours are not wrapped, so 100 hours prints as "100".
                ss = String.format("%02d", time % 60);
                time /= 60;
                mm = String.format("%02d", time % 60);
                time /= 60;
                hh = String.format("%02d", time);
                elapsedTimeStr = hh + ":" + mm + ":" + ss;
            } else {
                // Zero or negative elapsed seconds, including any gap under one second, print as
                // "00:00:00".
                elapsedTimeStr = "00:00:00";
            }
        }
        return elapsedTimeStr;
    }

    /**
     * Same arithmetic, but the input is already in seconds; zero or negative input gives
     * "00:00:00".
     */
    public static String formatDuration(long time) {
        String elapsedTimeStr = "";
        if (time > 0) {
            String hh, mm, ss;
            DecimalFormat f = new DecimalFormat("00");
            ss = String.format("%02d", time % 60);
            time /= 60;
            mm = String.format("%02d", time % 60);
            time /= 60;
            hh = String.format("%02d", time);
            elapsedTimeStr = hh + ":" + mm + ":" + ss;
        } else {
            elapsedTimeStr = "00:00:00";
        }
        return elapsedTimeStr;
    }

    /**
     * time is milliseconds since the epoch, formatted with the given pattern in the device's
     * default locale and time zone.
     */
    public static String formatTime(long time, String format) {
        String temp = format;
        SimpleDateFormat simpleDate = new SimpleDateFormat(temp, Locale.getDefault());
        return simpleDate.format(new Date(time));
    }

    private static final String TAG = "TimeUtils";



    /**
     * ping网络状态
     */
    public static float[] pingHost(String path, int times, int timeout) {
        // Returns {average delay in ms, average TTL, loss as a fraction from 0 to 1}.
        Process process = null;
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        float total = 0;
        float ttl = 0;
        float loss = 0;
        try {
            // -c sets the packet count, -i 0.6 the gap between packets in seconds, and -w the
            // overall deadline in seconds, which bounds how long the read loop can wait.
            String command = "ping -c " + times + " -i 0.6 -w " + timeout + " " + path;
            process = Runtime.getRuntime().exec(command);
            if (process == null) {
                // When no process is started, the result is {0, 0, 0}.
                return new float[]{total, ttl, 0};
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only reply lines (containing "time=") and the summary line (containing "packet
                // loss") are kept, because the parsers need nothing else.
                if (!TextUtils.isEmpty(line) && (line.contains("time=") || line.contains("packet loss"))) {
                    sb.append(line).append("\n");
                    LogUtil2.e(TAG, line);
                }
            }
            // waitFor runs only after the output has been read to its end.
            int status = process.waitFor();
            Log.d(TAG, "end status: " + status);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        String result = sb.toString();
        // No matching output, as when the host never answers or exec throws, is reported as full
        // loss with zero delay and TTL.
        if (TextUtils.isEmpty(result)) {
            return new float[]{total, ttl, 1.0f};
        }

        total = parseTotalDelay(result);
        ttl = parseTtl(result);
        loss = parsePacketLoss(result);
        // Sums are divided by the requested count, not by the number of replies. With times set to
        // 4 and three replies of 20 ms, the delay is 60 / 4 = 15.
        return new float[]{total / times, ttl / times, loss};
    }

    /**
     * Collects capture group 1 of every match, so the pattern must contain at least one group; no
     * match gives an empty list.
     */
    public static List<String> matchGroups(String searchText, String pattern) {
        List<String> matches = new ArrayList<>();
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(searchText);
        while (m.find()) {
            String group = m.group(1);
            matches.add(group);
        }
        return matches;
    }

    public static float parseTotalDelay(String result) {
        float t = 0;
        // The lazy match takes the text between "time=" and " ms" on each reply, e.g. "time=12.3
        // ms" adds 12.3. Values that fail to parse are skipped.
        List<String> timeDelayRegex = matchGroups(result, "time=(.*?) ms");
        if (timeDelayRegex != null && timeDelayRegex.size() > 0) {
            for (String v : timeDelayRegex) {
                try {
                    t = t + Float.valueOf(v);
                } catch (Exception e) {
                }
            }
            Log.d(TAG, "getTimeDelay log: t: " + t);
        }
        return t;
    }

    public static int parseTtl(String result) {
        int t = 0;
        // Needs a space after the number, as in "ttl=64 time=...". Each reply's TTL is added, so
        // four replies at 64 sum to 256.
        List<String> ttlRegex = matchGroups(result, "ttl=(.*?) ");
        if (ttlRegex != null && ttlRegex.size() > 0) {
            for (String v : ttlRegex) {
                try {
                    t = t + Integer.valueOf(v);
                } catch (Exception e) {
                }
            }
            Log.d(TAG, "getTTL log: t: " + t);
        }
        return t;
    }

    public static float parsePacketLoss(String result) {
        float t = 0;
        // Reads the percentage from a summary such as "4 packets transmitted, 3 received, 25%
        // packet loss" and divides it by 100, giving 0.25.
        List<String> pocketLoseRegex = matchGroups(result, "received, (.*?)% packet loss");
        if (pocketLoseRegex != null && pocketLoseRegex.size() > 0) {
            for (String v : pocketLoseRegex) {
                try {
                    t = t + Float.valueOf(v);
                } catch (Exception e) {
                }
            }
            Log.d(TAG, "getPocketLoseRate log: t: " + t);
        }
        return t / 100;
    }
}
