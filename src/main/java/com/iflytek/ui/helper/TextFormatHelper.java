/*
 * The int is widened to long, so the text matches NumberFormatHelper exactly.
 */
package com.iflytek.ui.helper;

/**
 * The count formatter under the name the "who liked" list uses; see NumberFormatHelper.
 */
public class TextFormatHelper {

    public static String format(int count) {
        return NumberFormatHelper.formatCount(count);
    }
}
