package com.belrivo.framework.utils;

import java.util.Locale;

public class StringUtils {

    /**
     * True for null and for "". Whitespace counts as text.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Seconds as mm:ss, or HH:mm:ss from one hour on. For example, 75 gives "01:15" and 3725 gives
     * "01:02:05".
     */
    public static String conversionTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Bytes with one decimal in the largest unit that keeps the value at 1 or more, counting 1024
     * to a step. For example, 1536 gives "1.5KB".
     */
    public static String conversionFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1fGB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1fMB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1fKB", (float) size / kb);
        }
        return size + "B";
    }
}
