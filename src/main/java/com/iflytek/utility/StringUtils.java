/*
 * Small string tests and a literal split, all of which accept null input.
 */
package com.iflytek.utility;

import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /** True for null and for "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Two nulls are equal; null and a string are not. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Splits on the literal separator (so "|" is not a regex) and keeps empty parts: "2||3" gives
     * three parts. Null text gives null.
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return null;
        }
        // Pattern.quote makes the separator literal, and limit -1 keeps trailing empty parts: "a|"
        // gives ["a", ""], and "" gives one empty part.
        return str.split(Pattern.quote(separator), -1);
    }
}
