/*
 * Parses time text with a SimpleDateFormat built fresh for each call, then compares the resulting
 * Dates with each other or with the current time.
 */
package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Compares time texts in a given pattern such as "yyyy-MM-dd HH:mm:ss". Text that does not parse
 * throws IllegalArgumentException.
 */
public class DateUtil {

    /** True when time a is after time b. */
    public static boolean isAfter(String pattern, String a, String b) {
        return parse(a, pattern).after(parse(b, pattern));
    }

    /** True when time a is before time b. */
    public static boolean isBefore(String pattern, String a, String b) {
        return parse(a, pattern).before(parse(b, pattern));
    }

    public static boolean isNowBetween(String start, String end, String pattern) {
        Date now = new Date();
        // Both ends are exclusive: a now equal to start or end gives false.
        return now.after(parse(start, pattern)) && now.before(parse(end, pattern));
    }

    public static boolean isNowAfter(String time, String pattern) {
        return new Date().after(parse(time, pattern));
    }

    private static Date parse(String time, String pattern) {
        if (time == null) {
            throw new IllegalArgumentException("time is null");
        }
        try {
            // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is
            // shared. Parsing starts at the beginning of the text and may ignore trailing
            // characters.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            // ParseException is checked, so it is wrapped, which keeps the public methods free of
            // throws clauses.
            throw new IllegalArgumentException(e);
        }
    }
}
