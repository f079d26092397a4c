// Stand-in for the DateTimeUtils library's com.github.thunder413.datetimeutils.DateTimeUtils (not served
// here): the static calls the app makes. formatDate(String) parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"
// (null if neither fits), formatDate(long) turns milliseconds into a Date, formatWithPattern formats a Date.
// All in the device's time zone.
package com.github.thunder413.datetimeutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateTimeUtils() {
    }

    public static Date formatDate(String date) {
        if (date == null) {
            return null;
        }
        String s = date.trim();
        if (s.isEmpty()) {
            return null;
        }
        String pattern = s.indexOf(':') >= 0 ? DATE_TIME_PATTERN : DATE_PATTERN;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(s.replace('T', ' '));
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date formatDate(long timeInMillis) {
        return new Date(timeInMillis);
    }

    public static String formatWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
