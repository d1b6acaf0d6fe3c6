package com.tormetra.publiccode.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as "yyyy-MM-dd HH:mm:ss" text and the difference between two of them.
 */
public class TimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The time the given number of days from now, as "yyyy-MM-dd HH:mm:ss". */
    public static String randomString(int days) {
        return new SimpleDateFormat(FORMAT, Locale.ROOT).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** The time left from "from" until "to", split into {days, hours, minutes, seconds}; all negative once "to" has passed. */
    public static long[] diffParts(String from, String to, String format) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ROOT);
            long seconds = (parser.parse(to).getTime() - parser.parse(from).getTime()) / 1000;
            return new long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
        } catch (Exception e) {
            return new long[4];
        }
    }
}
