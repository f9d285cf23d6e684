/*
 * Converts between colon-separated time strings and milliseconds, and formats seconds for display,
 * widening to hours only when needed.
 */
package com.tools.audioeditor.utils;

import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtils {

    /**
     * "HH:mm:ss"或"mm:ss"转毫秒
     */
    public static long getMsFromTime(String time) {
        long seconds = 0;
        if (time != null && !time.trim().isEmpty()) {
            try {
                for (String part : time.trim().split(":")) {
                    // Each part shifts the total by 60, so 01:02:03 gives 3723 s and a single part
                    // like 90 gives 90 s.
                    seconds = seconds * 60 + Long.parseLong(part.trim());
                }
            } catch (NumberFormatException e) {
                // Any part that is not a number makes the whole result 0, the same as null or
                // blank input.
                return 0;
            }
        }
        // Seconds to milliseconds: 3723 gives 3723000.
        return seconds * 1000;
    }

    /**
     * 秒转"mm:ss"，满一小时为"HH:mm:ss"
     */
    public static String formatTime(int seconds) {
        if (seconds >= 3600) {
            // 3725 s gives 01:02:05.
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Under an hour, minutes and seconds only: 125 gives 02:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 毫秒转"mm:ss"
     */
    public static String formatTimeRorLong(int ms) {
        // Drops the leftover milliseconds, so 1999 gives 00:01.
        return formatTime(ms / 1000);
    }
}
