/*
 * Parses decimal int and long text after trimming whitespace, and returns a default instead of
 * throwing.
 */
package com.iflytek.utility;

/**
 * Lenient number parsing: null, empty or malformed text gives 0 (or the given default) instead of
 * an exception.
 */
public class IntParser {

    public static int parse(String str) {
        return parse(str, 0);
    }

    public static int parse(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // " 42 " gives 42. "4.2", "" or a value past Integer.MAX_VALUE such as "3000000000"
            // throw NumberFormatException and give the default.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String str) {
        if (str == null) {
            // The long form takes no default argument and always falls back to 0.
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
