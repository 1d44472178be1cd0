/*
 * formatCount picks the unit by range, and oneDecimal cuts to one decimal without rounding. 99999
 * gives 9.9999, times 10 is 99.999, floor 99, so "9.9万"; 99999999 stays "9999.9万" and never
 * reaches 亿.
 */
package com.iflytek.ui.helper;

import java.util.Locale;

/**
 * Counts as display text: below 10000 as they are, then in 万 (10^4) and 亿 (10^8) with one
 * decimal, so 12345 reads "1.2万" and 30000 reads "3万".
 */
public class NumberFormatHelper {

    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return oneDecimal(count / 100000000.0) + "亿";
    }

    private static String oneDecimal(double value) {
        // Locale.US keeps the decimal point a dot whatever the device language.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
